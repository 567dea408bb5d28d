/*
 * Builds text with an underline over its full length.
 */
package com.weldatra.paysdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

public class StrUtil {
    /** 带下划线的文字 */
    public static SpannableString addLine(String text) {
        SpannableString spannable = new SpannableString(text);
        // The span runs from 0 to length, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // end from being underlined.
        spannable.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
