/*
 * Single shared aggregator that ignores every report and always aggregates to -1 for value, count,
 * min, max and current. Since nothing ever marks it changed, its inherited isChanged counter,
 * shared by every user of the single instance, gives true only for the first five calls and false
 * after that, until resetReportedIntervals is called.
 */
package com.fenvetra.agent.metricgeneration.aggregation.types;

import com.fenvetra.agent.metricgeneration.GenericLongRawMetricValue;
import com.fenvetra.agent.metricgeneration.MetricType;
import com.fenvetra.agent.metricgeneration.aggregation.AMetricAggregator;
import com.fenvetra.agent.metricgeneration.aggregation.MetricAggregatorType;

public class DummyMetricAggregator extends AMetricAggregator<Long>  {

    private static final long INVALID_VALUE = -1L;

    /**
     * The one instance, created eagerly.
     */
    private static final DummyMetricAggregator INSTANCE = new DummyMetricAggregator();

    /**
     * Private so getInstance is the only way to obtain the aggregator.
     */
    private DummyMetricAggregator() {
    }

    public static DummyMetricAggregator getInstance() {
        return INSTANCE;
    }

    @Override
    public Number getLastAggregatedValue() {
        // Matches the constant values built in aggregate.
        return INVALID_VALUE;
    }

    @Override
    public void resetLastAggregateValue() {
        /* No-op: the invalid value is always reported */
    }

    @Override
    public MetricAggregatorType getType() {
        return MetricAggregatorType.DUMMY;
    }

    @Override
    public void reportNumber(Long value) {
        /* no-op: nothing interesting can be reported */
    }

    @Override
    public void reportDistribution(Long value, Long count, Long min, Long max) {
        /* no-op: nothing interesting can be reported */
    }

    /**
     * Count is -1 here too, unlike the count of 1 used by the other constant aggregators.
     */
    @Override
    public GenericLongRawMetricValue aggregate() {
        // constant invalid value
        return new GenericLongRawMetricValue(MetricType.NUMBER_LONG, INVALID_VALUE, -1L, INVALID_VALUE, INVALID_VALUE, INVALID_VALUE);
    }

}
