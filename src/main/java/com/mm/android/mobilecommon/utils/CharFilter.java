/*
 * InputFilter that deletes every character matching a regular expression from typed or pasted
 * text, and keeps spans when the source carries them.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class CharFilter implements InputFilter {
    private String filterPattern = "[^a-zA-Z0-9\\-_@.]";

    public CharFilter(String filterPattern) {
        this.filterPattern = filterPattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 移除匹配过滤规则的字符
        String speChat = filterPattern;
        Pattern pattern = Pattern.compile(speChat);
        String sourceStr = source.subSequence(start, end).toString();

        // The pattern describes what to remove. Example: with "[^a-zA-Z0-9\\-_@.]", typing "a b#"
        // becomes "ab".
        String result = sourceStr.replaceAll(pattern.pattern(), "");

        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(result);
            // Spans are copied from the source, starting at start and covering as many characters
            // as the filtered text has.
            TextUtils.copySpansFrom((Spanned) source, start, start + result.length(), null, sp, 0);
            return sp;
        } else {
            return result;
        }
    }
}
