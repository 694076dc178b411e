/*
 * Maps a fixed set of string error codes to integer values through two arrays kept in step by
 * index. It also tests whether a code or a value is known.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

public class ErrorCodeMapper {
    private static String[] errorCodes = {
            "401",
            "1107",
            "2004",
            "1112",
            "11006",
            "11007",
            "11010",
            "11012",
            "12000",
            "12001",
            "12002"
    };

    // 与errorCodes按下标一一对应
    private static int[] errorCodeValues = {
            3,
            2008,
            13,
            2027,
            3,
            3,
            3,
            3,
            3,
            13,
            2027
    };

    public static boolean containsErrorCode(String errorCode) {
        for (String temErrorCode : errorCodes) {
            // No entry is null, so a null code never matches.
            if (TextUtils.equals(errorCode, temErrorCode)) {
                return true;
            }
        }
        return false;
    }
    public static boolean containsErrorValue(int errorValue) {
        int[] errorValues = errorCodeValues;
        // Several codes share a value; for example, six codes map to 3.
        for(int temValue : errorValues) {
            if (errorValue == temValue) {
                return true;
            }
        }
        return false;
    }
    public static int getErrorValue(String errorCode) {
        int index = 0;
        // The loop runs to the end, so the last match wins. An unknown code keeps index 0 and
        // returns 3. Example: "1112" sits at index 3 and gives 2027.
        for (int i=0; i<errorCodes.length; i++) {
            if (TextUtils.equals(errorCode, errorCodes[i])) {
                index = i;
            }
        }
        return errorCodeValues[index];
    }
}
