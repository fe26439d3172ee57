/*
 * Wraps Joda-Time for java.util.Date values. Each method converts the Date to a DateTime in the
 * default time zone, then formats, parses, shifts or measures it there, and converts back. Nothing
 * is cached, so a formatter is rebuilt from the pattern on every call.
 */
package com.garvodor.myhome.utils.date;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {


    public static Date now() {
        return DateTime.now().toDate();
    }


    /**
     * Joda's parseDateTime throws IllegalArgumentException when dateStr does not match the whole
     * pattern.
     */
    public static Date createDate(String dateStr, String pattern) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
        DateTime dateTime = formatter.parseDateTime(dateStr);
        return dateTime.toDate();
    }


    public static String dateToString(Date date, String pattern) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);

        DateTime dateTime = new DateTime(date);

        return dateTime.toString(formatter);
    }


    /**
     * Only DAYS, HOURS, MINUTES, SECONDS and MILLISECONDS are handled, and any other unit returns
     * the very Date instance passed in. A negative num moves backwards. Days are calendar days in
     * the default zone, so across a daylight-saving change one day can span 23 or 25 hours.
     */
    public static Date datePlus(Date date, TimeUnit timeUnit, int num) {
        DateTime dateTime = new DateTime(date);

        if (TimeUnit.DAYS == timeUnit) {
            return dateTime.plusDays(num).toDate();
        } else if (TimeUnit.HOURS == timeUnit) {
            return dateTime.plusHours(num).toDate();
        } else if (TimeUnit.MINUTES == timeUnit) {
            return dateTime.plusMinutes(num).toDate();
        } else if (TimeUnit.SECONDS == timeUnit) {
            return dateTime.plusSeconds(num).toDate();
        } else if (TimeUnit.MILLISECONDS == timeUnit) {
            return dateTime.plusMillis(num).toDate();
        } else {
            return date;
        }
    }


    /**
     * Joda clamps to the last valid day, so the 31st of January plus one month gives the last day
     * of February.
     */
    public static Date datePlusMonth(Date date, int num) {
        DateTime dateTime = new DateTime(date);

        return dateTime.plusMonths(num).toDate();
    }


    /**
     * Mirrors datePlus, but an unhandled unit returns a Date built from the DateTime rather than
     * the argument itself.
     */
    public static Date dateMinus(Date date, TimeUnit timeUnit, int num) {
        DateTime dateTime = new DateTime(date);

        if (TimeUnit.DAYS == timeUnit) {
            return dateTime.minusDays(num).toDate();
        } else if (TimeUnit.HOURS == timeUnit) {
            return dateTime.minusHours(num).toDate();
        } else if (TimeUnit.MINUTES == timeUnit) {
            return dateTime.minusMinutes(num).toDate();
        } else if (TimeUnit.SECONDS == timeUnit) {
            return dateTime.minusSeconds(num).toDate();
        } else if (TimeUnit.MILLISECONDS == timeUnit) {
            return dateTime.minusMillis(num).toDate();
        } else {
            return dateTime.toDate();
        }
    }


    /**
     * withTimeAtStartOfDay gives the first valid instant of today in the default zone, usually
     * midnight.
     */
    public static Date startOfDay() {
        return new DateTime().withTimeAtStartOfDay().toDate();
    }


    public static Date startOfDay(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.withTimeAtStartOfDay().toDate();
    }


    public static Date endOfDay() {
        // Setting millis-of-day to its maximum puts the time at 23:59:59.999 of the current day.
        return new DateTime().millisOfDay().withMaximumValue().toDate();
    }


    public static Date endOfDay(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime.millisOfDay().withMaximumValue().toDate();
    }


    /**
     * Each Joda between call counts whole units, truncating any partial one, and is negative when
     * end is before start. For example, instants 90 minutes apart give 1 in HOURS and 90 in
     * MINUTES. A unit not listed leaves the result at 0.
     */
    public static int timeBetween(Date start, Date end, TimeUnit timeUnit) {
        DateTime startDateTime = new DateTime(start);

        DateTime endDateTime = new DateTime(new DateTime(end));

        int betweenTime = 0;
        if (TimeUnit.DAYS == timeUnit) {
            betweenTime = Days.daysBetween(startDateTime, endDateTime).getDays();
        } else if (TimeUnit.HOURS == timeUnit) {

            betweenTime = Hours.hoursBetween(startDateTime, endDateTime).getHours();
        } else if (TimeUnit.MINUTES == timeUnit) {
            betweenTime = Minutes.minutesBetween(startDateTime, endDateTime).getMinutes();
        } else if (TimeUnit.SECONDS == timeUnit) {
            betweenTime = Seconds.secondsBetween(startDateTime, endDateTime).getSeconds();
        } else if (TimeUnit.MILLISECONDS == timeUnit) {
            betweenTime = Seconds.secondsBetween(startDateTime, endDateTime).getSeconds() * 1000;
        }

        return betweenTime;

    }


    /**
     * The result is positive when date is in the future and negative when it is past, in whole
     * seconds, so a date 2.5 seconds ahead gives 2.
     */
    public static int compareNow(Date date) {
        DateTime dateTime = new DateTime(date);
        return Seconds.secondsBetween(new DateTime(), dateTime).getSeconds();
    }


    /**
     * Formats the date, then reads each pair of characters as one hexadecimal byte, so the digits
     * "12" become 0x12. The formatted text must contain only hex digits, or parseInt throws. A
     * trailing odd character is ignored because len rounds down.
     */
    public static byte[] bcdDate(Date date, String pattern) {

        String dateStr = new DateTime(date).toString(DateTimeFormat.forPattern(pattern));
        // two characters per byte
        int len = dateStr.length() >> 1;
        byte[] bcd = new byte[len];
        for (int i = 0, j = 0; i < len; i++) {
            j = i << 1;
            bcd[i] = (byte) (Integer.parseInt(dateStr.substring(j, j + 2), 16));
        }
        return bcd;
    }


}
