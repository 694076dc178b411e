package com.mm.android.logic.support;

import com.company.NetSDK.NET_TIME;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of local media files and of device SDK records. Local media file names start with their
 * creation time, "yyyyMMddHHmmss" followed by more digits or by "_" and ".".
 */
public class FileTimeUtils {

    private static final String NAME_TIME_FORMAT = "yyyyMMddHHmmss";

    /**
     * Picture file names are returned as they are. For other files the time in the name is given
     * as "yyyy-MM-dd HH:mm:ss", or the last-modified time when the name holds none. Returns null
     * for a null path.
     */
    public static String getFileTime(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        if (name.endsWith(".jpg")) {
            return name;
        }
        Date date = parseNameTime(name);
        if (date == null) {
            date = new Date(file.lastModified());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * The time part "HH:mm:ss" of the time in a file name, or "" when the name holds none.
     */
    public static String getTimeFromFileName(String fileName) {
        Date date = parseNameTime(new File(fileName).getName());
        return date == null ? "" : new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
    }

    public static NET_TIME toNetTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        NET_TIME time = new NET_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }

    public static Date toDate(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        return calendar.getTime();
    }

    /**
     * Negative, zero or positive as first is earlier than, equal to or later than second.
     */
    public static int compare(NET_TIME first, NET_TIME second) {
        return toDate(first).compareTo(toDate(second));
    }

    private static Date parseNameTime(String name) {
        if (name.length() < NAME_TIME_FORMAT.length()) {
            return null;
        }
        String digits = name.substring(0, NAME_TIME_FORMAT.length());
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                return null;
            }
        }
        try {
            return new SimpleDateFormat(NAME_TIME_FORMAT, Locale.US).parse(digits);
        } catch (ParseException e) {
            return null;
        }
    }
}
