/*
 * Reports whether Integer.parseInt accepts the text; null, blank, non-numeric or out-of-range
 * input gives false.
 */
package com.mm.android.logic.support;

public class NumberUtils {
    public NumberUtils() {
    }

    public static boolean isInteger(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
