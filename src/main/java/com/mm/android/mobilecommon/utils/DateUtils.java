package com.mm.android.mobilecommon.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Server times travel as "yyyy-MM-dd HH:mm:ss" strings; strings ending in
 * a literal 'Z' are parsed in the phone's zone and callers add getTimeZoneOffset themselves.
 * Summer-time ranges are "MM-dd HH:mm" (day form) or "MM-W-D HH:mm" (month, week, weekday) on
 * screen, and the same with seconds on the device.
 */
public class DateUtils {

    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_RANGE_PATTERN = "MM-dd HH:mm";

    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static SimpleDateFormat createDateFormat(String pattern) {
        return getDateFormat(pattern);
    }

    public static String format(long millis, String pattern) {
        return getDateFormat(pattern).format(new Date(millis));
    }

    public static String format(Date date, String pattern) {
        return getDateFormat(pattern).format(date);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * The server form of a time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDateTime(long millis) {
        return format(millis, SERVER_PATTERN);
    }

    public static String formatTimestamp(long millis) {
        return formatDateTime(millis);
    }

    /**
     * A server time string made fit for display, in the same "yyyy-MM-dd HH:mm:ss" form; an
     * unreadable string is returned as it is.
     */
    public static String formatTime(String serverTime) {
        Date date = parseDate(serverTime, SERVER_PATTERN);
        return date == null ? serverTime : format(date, SERVER_PATTERN);
    }

    /**
     * The current time through a printf pattern taking year, month, day, hour, minute and second
     * in that order, e.g. "%04d%02d%02dT%02d%02d%02d" gives "20240301T120000".
     */
    public static String formatCurrentTime(String printfPattern) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, printfPattern, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
    }

    public static String format(String printfPattern) {
        return formatCurrentTime(printfPattern);
    }

    public static String getCurrentTime(String printfPattern) {
        return formatCurrentTime(printfPattern);
    }

    /**
     * null when the string is empty or does not match.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return getDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            LogUtils.e("DateUtils", "cannot parse " + text + " as " + pattern);
            return null;
        }
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /**
     * Milliseconds of a time in the given pattern; 0 when it cannot be read.
     */
    public static long parseToMillis(String text, String pattern) {
        Date date = parseDate(text, pattern);
        return date == null ? 0L : date.getTime();
    }

    public static long parseTimeMillis(String text, String pattern) {
        return parseToMillis(text, pattern);
    }

    public static long toMillisWithPattern(String text, String pattern) {
        return parseToMillis(text, pattern);
    }

    public static long toEpochMillisWithPattern(String text, String pattern) {
        return parseToMillis(text, pattern);
    }

    /**
     * Milliseconds of a server time string; 0 when it cannot be read.
     */
    public static long toMillis(String serverTime) {
        return parseToMillis(serverTime, SERVER_PATTERN);
    }

    public static long toEpochMillis(String serverTime) {
        return toMillis(serverTime);
    }

    public static long parseTime(String serverTime) {
        return toMillis(serverTime);
    }

    /**
     * Milliseconds of a client local time as the app sends it (e.g. "20181023T101530"); 0 when it
     * cannot be read.
     */
    public static long parseLocalTime(String localTime) {
        return parseToMillis(localTime, "yyyyMMdd'T'HHmmss");
    }

    /**
     * The phone's offset from UTC in seconds, summer time included.
     */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static int getTimeOffset() {
        return getTimeZoneOffset();
    }

    public static int currentTime() {
        return getTimeZoneOffset();
    }

    public static int getCurrentTime() {
        return getTimeZoneOffset();
    }

    /**
     * Moves a UTC wall time to the phone's wall time.
     */
    public static long toLocalTime(long utcMillis) {
        return utcMillis + getTimeZoneOffset() * 1000L;
    }

    /**
     * Today as yyyyMMdd, e.g. 20240301; it changes at local midnight.
     */
    public static int getDayStamp() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int dayStamp(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int monthStamp(Calendar c) {
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH);
    }

    public static boolean isToday(Calendar calendar) {
        return calendar != null && dayStamp(calendar) == getDayStamp();
    }

    public static boolean isBeforeToday(Calendar calendar) {
        return calendar != null && dayStamp(calendar) < getDayStamp();
    }

    /**
     * True for today and earlier days; later days cannot be picked.
     */
    public static boolean isEnabledDate(Calendar calendar) {
        return calendar != null && dayStamp(calendar) <= getDayStamp();
    }

    /**
     * True while the month is before the current one, so a later month may still be shown.
     */
    public static boolean isBeforeCurrentMonth(Calendar month) {
        return month != null && monthStamp(month) < monthStamp(Calendar.getInstance());
    }

    public static boolean isMonthLimit(Calendar month) {
        return isBeforeCurrentMonth(month);
    }

    /**
     * Today's times in timePattern, yesterday's as "yesterday" plus the time when a label is
     * given, older ones in datePattern.
     */
    public static String formatDisplayTime(Context context, long millis, String timePattern, String yesterdayLabel,
                                           String datePattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        if (isToday(calendar)) {
            return format(millis, timePattern);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (yesterdayLabel != null && dayStamp(calendar) == dayStamp(yesterday)) {
            return yesterdayLabel + " " + format(millis, timePattern);
        }
        return format(millis, datePattern);
    }

    public static String formatMessageTime(Context context, long millis, String timePattern, String yesterdayLabel,
                                           String datePattern) {
        return formatDisplayTime(context, millis, timePattern, yesterdayLabel, datePattern);
    }

    /**
     * A server time shown without seconds, "yyyy-MM-dd HH:mm".
     */
    public static String formatOfflineTime(String serverTime) {
        Date date = parseDate(serverTime, SERVER_PATTERN);
        return date == null ? (serverTime == null ? "" : serverTime) : format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Device form of a summer-time end ("... HH:mm:ss") shown without seconds.
     */
    public static String toTimeString(String deviceTime) {
        if (deviceTime == null) {
            return "";
        }
        String[] parts = deviceTime.trim().split(" ");
        if (parts.length == 2 && parts[1].split(":").length == 3) {
            return parts[0] + " " + parts[1].substring(0, parts[1].lastIndexOf(':'));
        }
        return deviceTime.trim();
    }

    public static String formatWeekTimeForDisplay(String deviceTime) {
        return toTimeString(deviceTime);
    }

    /**
     * Screen form of a summer-time end ("... HH:mm") made into the device form with seconds.
     */
    public static String toSummerTimeFormat(String displayTime) {
        if (displayTime == null) {
            return "";
        }
        String[] parts = displayTime.trim().split(" ");
        if (parts.length == 2 && parts[1].split(":").length == 2) {
            return displayTime.trim() + ":00";
        }
        return displayTime.trim();
    }

    public static String formatWeekTimeForDevice(String displayTime) {
        return toSummerTimeFormat(displayTime);
    }

    public static String formatForUpload(String displayTime) {
        return toSummerTimeFormat(displayTime);
    }

    /**
     * Milliseconds of a day-form range end ("MM-dd HH:mm") within the year, for comparing two ends.
     */
    public static long parseTimeMillis(String displayTime) {
        return parseToMillis(displayTime, DAY_RANGE_PATTERN);
    }

    public static long parseDayTimeMillis(String displayTime) {
        return parseTimeMillis(displayTime);
    }

    public static long parseToMillis(String displayTime) {
        return parseTimeMillis(displayTime);
    }
}
