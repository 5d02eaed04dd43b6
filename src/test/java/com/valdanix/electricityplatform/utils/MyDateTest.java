/*
 * Exercises MyDate's millisecond helpers: getToday as local midnight, isToday, addDay, addMonth
 * across month ends, getMonthStr against addMonth, the getThreeMonthData pair of longSdf strings,
 * and parseDate on both separators and on bad input. The results follow the default time zone and
 * the current clock.
 */
package com.valdanix.electricityplatform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** Dates and ranges sent to the server and read back from pickers. */
public class MyDateTest {

    @Test
    public void todayStartsAtMidnightAndCountsAsToday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(MyDate.getToday());
        // The sum is zero only when hour, minute and second are all zero.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));
        assertTrue(MyDate.isToday(MyDate.getNow()));
        // One day back from midnight is yesterday, which isToday must reject.
        assertTrue(!MyDate.isToday(MyDate.addDay(MyDate.getToday(), -1)));
    }

    @Test
    public void monthStepsFollowTheCalendar() throws Exception {
        long jan31 = MyDate.daySdf.parse("2024-01-31").getTime();
        // Jan 31 plus one month is clamped to the last day of February, the 29th in leap year
        // 2024.
        assertEquals("2024-02-29", MyDate.daySdf.format(MyDate.addMonth(jan31, 1)));
        // Three months back lands on Oct 31, which exists, so no clamping happens.
        assertEquals("2023-10-31", MyDate.daySdf.format(MyDate.addMonth(jan31, -3)));
        assertEquals(MyDate.daySdf.format(MyDate.addMonth(MyDate.getNow(), -3)), MyDate.getMonthStr(-3));
    }

    @Test
    public void threeMonthRangeEndsNowAndStartsThreeMonthsBefore() throws Exception {
        String[] range = MyDate.getThreeMonthData();
        // range[0] is the end (now) and range[1] the start.
        long end = MyDate.longSdf.parse(range[0]).getTime();
        long start = MyDate.longSdf.parse(range[1]).getTime();
        assertEquals(MyDate.longSdf.format(MyDate.addMonth(end, -3)), MyDate.longSdf.format(start));
    }

    @Test
    public void parseDateReadsBothSeparatorsAndNeverFails() {
        assertEquals(MyDate.parseDate("2024-05-01").getTime(), MyDate.parseDate("2024/05/01").getTime());
        assertEquals("2024-05-01", MyDate.daySdf.format(MyDate.parseDate("2024/05/01")));
        // Input that cannot be parsed gives time 0, the epoch, instead of an exception.
        assertEquals(0, MyDate.parseDate("--").getTime());
    }
}
