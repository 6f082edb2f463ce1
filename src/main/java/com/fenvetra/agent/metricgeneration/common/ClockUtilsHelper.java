package com.fenvetra.agent.metricgeneration.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ClockUtilsHelper 
{
	private ClockUtilsHelper() 
    {        
    }
	 
    /**
     * Give date rounded off to minute value
     */
    public static Date getDateRoundedToMinute(long timeInMillis) {
        // Always truncates down: 12:34:59.999 stays in minute 12:34 and never becomes 12:35.
        return getCalendar(timeInMillis).getTime();
    }

    /*
     * Give date instance back to caller
     */
    public static Date convertMilliSecondsToDate(long timeInMillis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timeInMillis);
        return cal.getTime();
    }

    /*
     * Create a calendar instance based on time in mills
     */
    private static Calendar getCalendar(long timeInMillis)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timeInMillis);
        // Zeroing seconds and milliseconds floors the time to its minute, e.g. 12:34:56.789 UTC
        // becomes 12:34:00.000.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
