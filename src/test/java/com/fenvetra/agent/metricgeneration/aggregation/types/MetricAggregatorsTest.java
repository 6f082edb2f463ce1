/*
 * Checks what the long aggregators return from aggregate after given reports, and how each type
 * resets or carries over between aggregations. Also checks the isChanged flag. Each value is
 * compared as its type plus sum, count, min, max and current.
 */
package com.fenvetra.agent.metricgeneration.aggregation.types;

import com.fenvetra.agent.metricgeneration.GenericRawMetricValue;
import com.fenvetra.agent.metricgeneration.MetricType;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MetricAggregatorsTest {

    private static void assertValue(GenericRawMetricValue<Long> value, MetricType type, long sum, long count, long min, long max, long current) {
        assertEquals(type, value.getMetricType());
        assertEquals(Arrays.asList(sum, count, min, max, current),
                Arrays.asList(value.getSum(), value.getCount(), value.getMin(), value.getMax(), value.getCurrent()));
    }

    @Test
    void aValueKeepsItsDataThroughSerialization() throws Exception {
        SumLongMetricAggregator sum = new SumLongMetricAggregator(MetricType.NUMBER_LONG);
        sum.reportNumber(7L);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The aggregated value must survive Java serialization with its type and all five fields.
        new ObjectOutputStream(bytes).writeObject(sum.aggregate());
        Object restored = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertValue((GenericRawMetricValue<Long>) restored, MetricType.NUMBER_LONG, 7, 1, 7, 7, 7);
    }

    @Test
    void averageGivesTheMinutesDistributionThenStartsAgain() {
        AverageLongMetricAggregator average = new AverageLongMetricAggregator();
        average.reportNumber(10L);
        average.reportNumber(30L);
        average.reportDistribution(20L, 2L, 5L, 15L);
        // Sum 60 is 10+30+20 and count 4 is 1+1+2; min is 5, max is 30, and the last aggregated
        // value 15 is 60/4.
        assertValue(average.aggregate(), MetricType.DISTRIBUTION_LONG, 60, 4, 5, 30, 20);
        assertEquals(15L, average.getLastAggregatedValue());

        // With no new reports, a second aggregate gives all zeros, so the average starts each
        // interval empty.
        assertValue(average.aggregate(), MetricType.DISTRIBUTION_LONG, 0, 0, 0, 0, 0);
        assertEquals(0L, average.getLastAggregatedValue());
    }

    @Test
    void sumStartsAgainAndGaugeKeepsTheLastValue() {
        SumLongMetricAggregator sum = new SumLongMetricAggregator(MetricType.NUMBER_LONG);
        sum.reportNumber(3L);
        sum.reportDistribution(4L, 2L, 1L, 3L);
        // The sum folds the number and the distribution into one value, 3+4=7, with count 1 and
        // min, max and current all 7.
        assertValue(sum.aggregate(), MetricType.NUMBER_LONG, 7, 1, 7, 7, 7);
        // After aggregating, the sum restarts at 0 but keeps a count of 1.
        assertValue(sum.aggregate(), MetricType.NUMBER_LONG, 0, 1, 0, 0, 0);

        GaugeLongMetricAggregator gauge = new GaugeLongMetricAggregator(MetricType.DISTRIBUTION_LONG);
        gauge.reportNumber(5L);
        gauge.reportNumber(9L);
        // A gauge gives only the latest value, 9, and repeats it when nothing new is reported.
        assertValue(gauge.aggregate(), MetricType.DISTRIBUTION_LONG, 9, 1, 9, 9, 9);
        assertValue(gauge.aggregate(), MetricType.DISTRIBUTION_LONG, 9, 1, 9, 9, 9);
    }

    @Test
    void availabilityAndDummyIgnoreReports() {
        AvailabilityMetricAggregator availability = new AvailabilityMetricAggregator();
        availability.reportNumber(5L);
        // Availability ignores the reported 5 and gives 100 with count 1.
        assertValue(availability.aggregate(), MetricType.NUMBER_LONG, 100, 1, 100, 100, 100);

        DummyMetricAggregator.getInstance().reportNumber(5L);
        // The shared dummy ignores reports and answers -1 in all five fields.
        assertValue(DummyMetricAggregator.getInstance().aggregate(), MetricType.NUMBER_LONG, -1, -1, -1, -1, -1);
    }

    @Test
    void isChangedForTheFirstFiveCallsThenOnlyAfterAReport() {
        SumLongMetricAggregator sum = new SumLongMetricAggregator(MetricType.NUMBER_LONG);
        // Each isChanged call uses up one of the first five true answers, so the sixth gives
        // false.
        for (int i = 0; i < 5; i++) {
            assertTrue(sum.isChanged());
        }
        assertFalse(sum.isChanged());
        sum.reportNumber(1L);
        assertTrue(sum.isChanged());
        // Aggregating clears the change from the report; resetReportedIntervals makes isChanged
        // true again.
        sum.aggregate();
        assertFalse(sum.isChanged());
        sum.resetReportedIntervals();
        assertTrue(sum.isChanged());
    }
}
