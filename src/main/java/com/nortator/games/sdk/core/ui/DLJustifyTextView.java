/*
 * TextView that justifies its lines and paints every occurrence of registered strings in the link
 * colour. Registration only records a string; the colouring happens inside setText, so it affects
 * only text set afterwards.
 */
package com.nortator.games.sdk.core.ui;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两端对齐的 TextView；addSpecialString 登记的文字以链接色显示
 */
public class DLJustifyTextView extends TextView {

    /**
     * Null until the first addSpecialString; it never holds duplicates or empty strings.
     */
    private List<String> specialStrings;

    public DLJustifyTextView(Context context) {
        this(context, null);
    }

    public DLJustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // API 35 adds justification between characters, which also spreads text that has no
        // spaces; API 26 to 34 spreads only between words, and older versions keep normal
        // alignment.
        if (Build.VERSION.SDK_INT >= 35) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    // 登记需要突出显示的文字(如协议名)，对之后设置的文本生效
    public void addSpecialString(String special) {
        if (TextUtils.isEmpty(special)) {
            return;
        }
        if (specialStrings == null) {
            specialStrings = new ArrayList<>();
        }
        if (!specialStrings.contains(special)) {
            specialStrings.add(special);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // 父类构造时 specialStrings 尚未初始化
        if (specialStrings == null || TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String plain = text.toString();
        // The link colour when one is set, otherwise the current text colour.
        int color = getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : getCurrentTextColor();
        for (String special : specialStrings) {
            // Matches do not overlap because the search resumes after each match, so "aa" in "aaa"
            // is coloured once, at 0 to 2; spans already present in text are kept, because the
            // builder copies them.
            int index = plain.indexOf(special);
            while (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), index, index + special.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = plain.indexOf(special, index + special.length());
            }
        }
        super.setText(builder, type);
    }
}
