/*
 * Runs as one Robolectric test that reads a script from system properties, starts GameServer and
 * the activity, then runs each command and prints what it caused. Each line is split into words.
 * "tap" and "wait" are handled directly. Anything else is read as Class.method and called by
 * reflection, with short class names resolved through CLASSES. After launch and after every
 * command, the looper and pending requests are idled, and report prints only what is new. A
 * failing command is printed with "!" and the script goes on.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameServer;

/**
 * The start command: launches AppActivity as Android does, with every stand-in running, and plays
 * the game's Lua side. Calls come from -Dcalls (separated by ';' or new lines) or -Dcalls.file:
 * "PlatformFunction.copyText hello", "tap 同意", "wait 5" (seconds pass). It prints each return
 * value, each call that reaches Lua or the game's native side, and each dialog, toast and started
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Short names usable before the dot; a prefix not listed here is passed to Class.forName as a
     * fully qualified name.
     */
    private static final String[][] CLASSES = {
            {"PlatformFunction", "com.nortator.chinachess.PlatformFunction"},
            {"LuajHelper", "org.cocos2dx.lua.LuajHelper"},
            {"AdUtil", "com.nortator.sdk.ad.AdUtil"},
            {"ChannelSdkUtil", "com.nortator.sdk.channel.ChannelSdkUtil"},
    };

    /**
     * How many entries of each list report has already printed, kept across commands so each
     * report prints only the tail.
     */
    private int luaSeen, nativeSeen, dialogsSeen, toastsSeen;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "");
        String file = System.getProperty("calls.file");
        if (file != null) {
            // The file's lines follow -Dcalls after a newline, so both sources run, -Dcalls first.
            calls = calls + "\n" + new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        }
        GameServer.start();
        System.out.println("== start: AppActivity launched");
        // Unlike GameTestBase.startGame, nothing taps the privacy dialog here; a script needs its
        // own "tap 同意".
        GameTestBase.launch();
        report();
        // Lines are split before quotes are read, so a ';' cannot appear inside an argument, even
        // a quoted one.
        for (String line : calls.split("[;\n]")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                perform(line);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception | AssertionError e) {
                System.out.println("! " + e);
            }
            GameTestBase.idle();
            report();
        }
    }

    private void perform(String line) throws Exception {
        List<String> words = split(line);
        String command = words.remove(0);
        if (command.equals("tap")) {
            // Words are rejoined with single spaces, so "tap a  b" looks for "a b"; quote the text
            // to keep inner spacing.
            GameTestBase.click(String.join(" ", words));
        } else if (command.equals("wait")) {
            // Both clocks move: the app's timers, and the threads that download in the background.
            long millis = (long) (Double.parseDouble(words.get(0)) * 1000);
            // "wait 1.5" gives 1500 ms. The real sleep lets background threads progress, then the
            // looper's clock is moved by the same amount.
            Thread.sleep(millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        } else {
            // Splits at the last dot, so full names like com.x.Y.m work. With no dot, substring(0,
            // -1) throws, and the error is printed.
            int dot = command.lastIndexOf('.');
            String className = command.substring(0, dot);
            for (String[] known : CLASSES) {
                if (known[0].equals(className)) {
                    className = known[1];
                }
            }
            // Methods are matched by name and argument count only; parameter types come from the
            // method found.
            Method method = find(Class.forName(className), command.substring(dot + 1), words.size());
            Object[] args = new Object[words.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(method.getParameterTypes()[i], words.get(i));
            }
            Object result = method.invoke(null, args);
            // A non-void result is printed even when it is null, as "= null".
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
        }
    }

    private static Method find(Class<?> type, String name, int count) throws NoSuchMethodException {
        // Only public methods are searched. getMethods has no defined order, so with two static
        // overloads of equal arity, which one is picked is not fixed.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == count) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + count + " arguments");
    }

    // Lua hands Java plain values: strings, numbers and booleans.
    private static Object convert(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == boolean.class) {
            // Any word other than "true" (any case) gives false.
            return Boolean.parseBoolean(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        }
        // Parameters of any other type get the word unchanged.
        return word;
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        // Matches either a double-quoted run with backslash escapes or a run of non-spaces. For
        // example, copyText "a b" c gives copyText, a b and c.
        Matcher matcher = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
        while (matcher.find()) {
            // Group 1 is non-null for any quoted word, so "" yields an empty argument. A backslash
            // before any character is dropped, keeping the character.
            words.add(matcher.group(1) != null ? matcher.group(1).replaceAll("\\\\(.)", "$1") : matcher.group(2));
        }
        return words;
    }

    private void report() {
        List<ShadowLog.LogItem> lua = ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG);
        for (; luaSeen < lua.size(); luaSeen++) {
            System.out.println("  Lua <- " + lua.get(luaSeen).msg);
        }
        List<ShadowLog.LogItem> nativeCalls = ShadowLog.getLogsForTag(NativeGameSide.TAG);
        for (; nativeSeen < nativeCalls.size(); nativeSeen++) {
            System.out.println("  native <- " + nativeCalls.get(nativeSeen).msg);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            List<String> texts = new ArrayList<>();
            texts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts);
            System.out.println("  dialog: " + String.join(" | ", texts));
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        Intent started;
        // getNextStartedActivity removes what it returns, so each intent prints once without a
        // counter.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  activity started: " + started);
        }
    }

    private static void texts(View view, List<String> texts) {
        // Only the view's own visibility is checked, unlike GameTestBase.find's isShown; texts are
        // collected depth-first in child order, and empty ones are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
