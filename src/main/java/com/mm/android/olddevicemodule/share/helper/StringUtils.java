package com.mm.android.olddevicemodule.share.helper;

import com.mm.android.mobilecommon.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {
    /**
     * Returns a fixed 32-char array: longer encodings are cut at 32 and shorter ones are padded
     * with zeros. Bytes are signed, so any byte above 0x7F becomes a char from 0xFF80 to 0xFFFF.
     * An unsupported encoding name returns null.
     */
    public static char[] getBytesChars(String src, String desc) {
        try {
            byte[] bytes = src.getBytes(desc);
            char[] temp = new char[32];
            for (int i = 0; i < bytes.length && i < temp.length; i++) {
                temp[i] = (char) bytes[i];
            }
            return temp;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void copyBytes(String src, String desc, byte[] bytes) {
        if (src == null || src.isEmpty()) {
            return;
        }
        try {
            // The destination must hold at least the full encoded length, or arraycopy throws
            // IndexOutOfBoundsException. Null or empty input leaves the array untouched.
            System.arraycopy(src.getBytes(desc), 0, bytes, 0, src.getBytes(desc).length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static String bytesToString(byte[] bytes) {
        String srcStr = "";
        try {
            srcStr = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Cuts at the first NUL char, as in a zero-padded fixed buffer: the bytes "ab\0\0" give
        // "ab".
        int index = srcStr.indexOf(0);
        if (index != -1) {
            srcStr = srcStr.substring(0, index);
        }
        return srcStr;
    }

    public static String concatStrings(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String s : strings) {
            builder.append(s);
        }
        return builder.toString();
    }

    public static String stripNonAscii(String str) {
        int i = 0;
        while (i < str.length()) {
            String a = str.substring(i, (i + 1));
            // Each disallowed character is removed everywhere it occurs, then the scan restarts
            // from the start, so "a b" becomes "ab". Spaces, ; : & ' " and non-ASCII characters
            // are not in the allowed set.
            if (!a.matches("^[a-zA-Z0-9\\~\\`\\!\\@\\#\\$\\%\\^\\*\\(\\)\\-\\_\\+\\=\\{\\[\\}\\]\\|\\\\\\<\\>\\,\\.\\/\\?]+")) {
                return stripNonAscii(str.replace(a, ""));

            }
            i++;
        }
        return str;
    }

    public static String formatDate(Date date, String dateFormatString) {
        DateFormat dateFormat = DateUtils.getDateFormat(dateFormatString);
        return dateFormat.format(date);
    }

    public static Date parseDate(String dateString, String dateFormatString) {
        DateFormat dateFormat = DateUtils.getDateFormat(dateFormatString);
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input gives the date parsed from "1970-01-01 00:00:00" instead of null,
            // so callers never get null here.
            return StringUtils.parseDate("1970-01-01 00:00:00", "yyyy-MM-dd hh:mm:ss");
        }
    }

    //去除表情
    public static String removeEmoji(String string) throws PatternSyntaxException {

        // Removes only code points in these blocks; emoji and symbols outside them are left in
        // place.
        Pattern emoji = Pattern.compile("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]");

        Matcher emojiMatcher = emoji.matcher(string);

        return emojiMatcher.replaceAll("");
    }

    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");

        // Converts bytes to GiB with two decimals: 1073741824 gives "1.00" and 536870912 gives
        // "0.50". The decimal separator follows the default locale.
        float transSize = (float) size / (1024 * 1024 * 1024);
        return format.format(transSize);
    }
}
