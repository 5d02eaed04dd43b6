/*
 * Holds shared date formats and does local-time arithmetic through Calendar: day and month
 * offsets, start of today, and strings for query ranges built from the current time.
 */
package com.valdanix.electricityplatform.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and date arithmetic in local time.
 */
public class MyDate {
    public static SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static SimpleDateFormat daySdf2 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    public static SimpleDateFormat longSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat hourSdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static SimpleDateFormat shortHourSdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Gateway clock text used in the BLE log-in.
     */
    public static SimpleDateFormat numSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    public static long getNow() {
        return System.currentTimeMillis();
    }

    /**
     * Start (00:00:00.000) of today.
     */
    public static long getToday() {
        // Calendar.getInstance uses the default time zone, so the result is local midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Adding through Calendar keeps the clock time across a daylight-saving change, where adding
     * 24 hours would not.
     */
    public static long addDay(long t, int days) {
        return add(t, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * Calendar months: Jan 31 plus one month is the last day of February.
     */
    public static long addMonth(long t, int months) {
        return add(t, Calendar.MONTH, months);
    }

    /**
     * Shared by addDay and addMonth; field is a Calendar field constant and amount may be
     * negative.
     */
    private static long add(long t, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    /**
     * The date `months` months from now as yyyy-MM-dd (used as a query start date).
     */
    public static String getMonthStr(int months) {
        return getMonthStr(months, daySdf);
    }

    public static String getMonthStr(int months, DateFormat f) {
        // getMonthStr(-3) gives the date three months back in the chosen format.
        return f.format(addMonth(getNow(), months));
    }

    /**
     * Today as yyyy-MM-dd (used as a query end date).
     */
    public static String getNowStr() {
        return getNowStr(daySdf);
    }

    public static String getNowStr(DateFormat f) {
        return f.format(getNow());
    }

    /**
     * Reads yyyy-MM-dd or yyyy/MM/dd (a time after the date is ignored); new Date(0) when the text
     * is neither.
     */
    public static Date parseDate(String s) {
        if (s != null) {
            // Turning '/' into '-' lets one pattern read both spellings; parse stops after the
            // date, so trailing time text is ignored.
            String day = s.trim().replace('/', '-');
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                // Non-lenient parsing rejects a month of 13 or a day of 32 instead of rolling them
                // into the next month or year.
                f.setLenient(false);
                return f.parse(day);
            } catch (Exception ignored) {
            }
        }
        // null and unreadable text both give the epoch, so callers must treat that value as no
        // date.
        return new Date(0);
    }

    public static boolean isToday(long t) {
        long today = getToday();
        // Half-open range: the next midnight is already outside today.
        return t >= today && t < addDay(today, 1);
    }

    /**
     * {now, three months ago}, both yyyy-MM-dd HH:mm:ss: [0] is the end, [1] the start.
     */
    public static String[] getThreeMonthData() {
        long now = getNow();
        // Uses calendar months, so the start keeps the current time of day and lands on a month
        // end when the day does not exist.
        return new String[]{longSdf.format(now), longSdf.format(addMonth(now, -3))};
    }
}
