/*
 * Static date helpers: millisecond differences turned into whole minutes or hours, calendar-day
 * checks for today and yesterday in the default time zone, a null-aware comparison, and formatting
 * that shows time only for today and the full date otherwise.
 */
package com.zenrinex.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;

    /**
     * A null argument counts as the epoch, except that two nulls give 0. The result is d1 minus
     * d2, so it is negative when d1 is earlier.
     */
    public static long subInMilliseconds(Date d1, Date d2){
        if (d1 == null && d2 == null)
            return 0L;
        if (d1 == null)
            d1 = new Date(0);
        if (d2 == null)
            d2 = new Date(0);
        return d1.getTime() - d2.getTime();
    }

    public static long subInMinutes(Date d1, Date d2){
        // Integer division truncates toward zero: 119 seconds gives 1 minute, and -90 seconds
        // gives -1.
        return subInMilliseconds(d1, d2) / MINUTE;
    }

    public static long subInHours(Date d1, Date d2){
        return subInMilliseconds(d1, d2) / HOUR;
    }

    /**
     * Compares year, month and day of month in the default Calendar's time zone, ignoring time of
     * day, and stops at the first field that differs.
     */
    public static boolean isToday(Date date){
        if (date == null)
            return false;
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(new Date());
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);
        for(int f=0; f<3; f++){
            int[] fieldList = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE };
            int field = fieldList[f];
            if (calendarToday.get(field) != calendarDate.get(field))
                return false;
        }
        return true;
    }

    public static boolean isYesterday(Date date){
        if (date == null)
            return false;
        Calendar calendarYesterday = Calendar.getInstance();
        calendarYesterday.setTime(date);
        // Moves the date one day forward and tests it against today, so any time on the previous
        // calendar day counts; 23:59 yesterday becomes 23:59 today.
        calendarYesterday.add(Calendar.DATE, 1);
        return isToday(calendarYesterday.getTime());
    }

    /**
     * Null sorts before any date. Only -1, 0 or 1 is returned, taken from the sign of the long
     * difference, so it is never truncated to int.
     */
    public static int compare(Date d1, Date d2){
        if (d1 == null && d2 == null)
            return 0;
        if (d1 == null)
            return -1;
        if (d2 == null)
            return 1;
        long diff = d1.getTime() - d2.getTime();
        if (diff > 0)
            return 1;
        else if (diff < 0)
            return -1;
        return 0;
    }

    private static String dateFormat(Date date, String format){
        // A new SimpleDateFormat per call uses the default locale and time zone, and no instance
        // of this non-thread-safe class is shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String dateFormatShort(Date date){
        return dateFormat(date, "HH:mm");
    }

    public static String dateFormatLong(Date date){
        return dateFormat(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Returns an empty string for null, hours and minutes for today, and year-month-day plus time
     * otherwise.
     */
    public static String comfortDate(Date date){
        if (date == null){
            return "";
        } else if (isToday(date)){
            return dateFormatShort(date);
        } else
            return dateFormatLong(date);
    }

}
