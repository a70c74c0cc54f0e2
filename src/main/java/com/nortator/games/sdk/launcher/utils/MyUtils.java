/*
 * Builds a SpannableString from privacy text in which titles equal to a configured link text open
 * their agreement page through DLLauncher.showPage. PrivacyConfig must already hold the texts,
 * since matching compares against them. Link clicks share PrivacyDialog's double-click guard.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyUtils {

    /**
     * Matches a single 《…》 title with no inner book-title marks, e.g. 《A》和《B》 gives two matches,
     * not one spanning both.
     */
    private static final Pattern LINK = Pattern.compile("《[^《》]+》");
    /**
     * Full-alpha ARGB colour for link text.
     */
    private static final int LINK_COLOR = 0xFF2F7CF6;

    /**
     * 文本中与协议链接文案相同的《…》变为可点击链接，打开对应页面；其他《…》保持原样
     */
    public static SpannableString getClickableSpan(final Activity activity, String text, final boolean underline) {
        SpannableString span = new SpannableString(text);
        Matcher matcher = LINK.matcher(text);
        while (matcher.find()) {
            // The match includes the 《》 marks, so a configured link text matches only if it
            // includes them too.
            final DLLauncherPageType type = pageType(matcher.group());
            if (type == null) {
                continue;
            }
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 与弹窗按钮共用连点判断
                    if (!PrivacyDialog.isFastDoubleClick()) {
                        DLLauncher.showPage(activity, type);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(LINK_COLOR);
                    // Only underlining is chosen by the caller; the colour is fixed.
                    ds.setUnderlineText(underline);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Checked in this order, so if two configured texts are equal the earlier one wins, e.g.
     * POLICY over PRIVACY_GUIDE.
     */
    private static DLLauncherPageType pageType(String link) {
        if (link.equals(PrivacyConfig.privacyAgreementText)) {
            return DLLauncherPageType.POLICY;
        } else if (link.equals(PrivacyConfig.privacyGuideText)) {
            return DLLauncherPageType.PRIVACY_GUIDE;
        } else if (link.equals(PrivacyConfig.privacyGuideChildText)) {
            return DLLauncherPageType.PRIVACY_CHILDREN;
        }
        return null;
    }
}
