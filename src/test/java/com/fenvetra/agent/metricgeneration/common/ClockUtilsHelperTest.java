/*
 * getDateRoundedToMinute drops the 23456 ms past the minute, while convertMilliSecondsToDate keeps
 * the timestamp unchanged.
 */
package com.fenvetra.agent.metricgeneration.common;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ClockUtilsHelperTest {

    @Test
    void roundsDownToTheStartOfTheMinute() {
        // 2023-11-14T22:15:23.456Z
        assertEquals(1700000100000L, ClockUtilsHelper.getDateRoundedToMinute(1700000123456L).getTime());
        assertEquals(1700000123456L, ClockUtilsHelper.convertMilliSecondsToDate(1700000123456L).getTime());
    }
}
