/*
 * Specializes the raw metric value holder to Long fields and lets each instance carry its own
 * metric type, set once at construction.
 */
package com.fenvetra.agent.metricgeneration;

public final class GenericLongRawMetricValue extends GenericRawMetricValue<Long> {

    private static final long serialVersionUID = 1L;
    private final MetricType metricType;

    public GenericLongRawMetricValue(MetricType metricType, Long aSum, Long aCount, Long aMin, Long aMax, Long aCurrent) {
        super(aSum, aCount, aMin, aMax, aCurrent);
        this.metricType=metricType;
    }

    @Override
    public MetricType getMetricType() {
        return metricType;
    }
}
