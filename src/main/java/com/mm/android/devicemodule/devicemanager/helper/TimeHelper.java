package com.mm.android.devicemodule.devicemanager.helper;

import java.util.Calendar;
import java.util.List;

/**
 * Time slice strings ("HH:mm:ss", "THHmmss" or "HHmm") and small input filters of the settings
 * screens.
 */
public class TimeHelper {

    public static String formatBeginTime(int hour, int minute) {
        return String.format("%02d:%02d:00", hour, minute);
    }

    public static String formatEndTime(int hour, int minute) {
        return String.format("%02d:%02d:59", hour, minute);
    }

    /**
     * Today at the hour, minute and second the string holds.
     */
    public static Calendar parseTime(String time) {
        int[] hms = split(time);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hms[0]);
        calendar.set(Calendar.MINUTE, hms[1]);
        calendar.set(Calendar.SECOND, hms[2]);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar toCalendar(String time) {
        return parseTime(time);
    }

    /**
     * Minutes since midnight.
     */
    public static long toMinutes(String time) {
        int[] hms = split(time);
        return hms[0] * 60L + hms[1];
    }

    private static int[] split(String time) {
        int[] hms = new int[3];
        if (time == null) {
            return hms;
        }
        String digits = time.replaceAll("[^0-9]", "");
        for (int i = 0; i < 3 && digits.length() >= (i + 1) * 2; i++) {
            hms[i] = Integer.parseInt(digits.substring(i * 2, i * 2 + 2));
        }
        return hms;
    }

    /**
     * Keeps only printable ASCII characters, the ones a Wi-Fi password can hold.
     */
    public static String filterInput(String input) {
        if (input == null) {
            return "";
        }
        return input.replaceAll("[^\\x20-\\x7E]", "");
    }

    /**
     * The entry of the list that names the same province, else the province as given.
     */
    public static String filterProvince(String province, List<String> provinces) {
        if (province == null || provinces == null) {
            return province;
        }
        for (String item : provinces) {
            if (item != null && item.length() > 0 && (province.startsWith(item) || item.startsWith(province))) {
                return item;
            }
        }
        return province;
    }
}
