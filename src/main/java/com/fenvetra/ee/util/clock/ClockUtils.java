package com.fenvetra.ee.util.clock;

public class ClockUtils {

    private static final long ONE_MINUTE_IN_MILLIS = 60 * 1000;

    private ClockUtils() {
    }

    /**
     * The current time in milliseconds
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The first whole minute after the given timestamp
     */
    public static long roundUpTimestampToNextMinute(long timeInMillis) {
        return (timeInMillis / ONE_MINUTE_IN_MILLIS + 1) * ONE_MINUTE_IN_MILLIS;
    }
}
