/*
 * Input filter for text fields that caps content by an estimated byte count, where each character
 * outside 0x00-0xFF counts as three bytes and every other character as one. On each edit it
 * compares the incoming text with the existing text minus the span being replaced, and trims the
 * incoming text when the total would go over the limit.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制EditText输入最大字节数的过滤器
 */
public class MaxBytesInputFilter implements InputFilter {
    private final int maxLength;

    public MaxBytesInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        int sourceLength = byteLength(source.toString());
        // Subtracting the bytes of the replaced span means a replacement counts only its net
        // growth.
        int destLength = byteLength(dest.toString())
                - byteLength(dest.subSequence(dstart, dend).toString());
        if (sourceLength + destLength > maxLength) {
            // filterLength is the byte budget left over for the inserted text.
            int filterLength = maxLength - destLength;
            String filter = "";
            int index = 0;
            /**
             * 复制source中的字符到filter中直到其字节数不小于filterLength停止
             */
            while (filterLength > byteLength(filter)) {
                filter += source.charAt(index++);
            }

            // A last copied character that overshoots the budget is dropped. For example, with
            // maxLength 10 and 9 bytes already present, the budget is 1: typing "中" reaches 3
            // bytes and inserts nothing, while typing "ab" stops at "a", which is exactly 1 byte,
            // and keeps it.
            return filterLength == byteLength(filter) ? source.subSequence(start, index) :
                    source.subSequence(start, index - 1);
        } else {
            // Returning the source unchanged accepts the edit as typed.
            return source;
        }
    }

    /**
     * 计算String的字节数
     *
     * @param string 需要计算字节数的字符串
     * @return string的字节数
     */
    private int byteLength(String string) {
        if (string == null) {
            return 0;
        }

        // Each character outside 0x00-0xFF is replaced by three asterisks, so the length of the
        // result is the byte estimate; for example, "a中" counts as 4.
        return string.replaceAll("[^\\x00-\\xff]", "***").length();
    }
}
