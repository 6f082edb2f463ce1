/*
 * Holds an immutable snapshot of one metric's aggregate figures (sum, count, minimum, maximum and
 * current value) in a generic numeric type, and leaves the metric type to subclasses.
 */
package com.fenvetra.agent.metricgeneration;

import java.io.Serializable;

public abstract class GenericRawMetricValue<T> implements Serializable {

    /**
     * Count is Long whatever T is, so a Double metric still counts its samples as a whole number.
     */
    private final Long count;
    private final T sum,min,max,current;

    public GenericRawMetricValue(T aSum, Long aCount, T aMin, T aMax, T aCurrent) {
        this.count = aCount;
        this.sum = aSum;
        this.min = aMin;
        this.max = aMax;
        this.current = aCurrent;
    }

    public Long getCount() {
        return count;
    }

    public T getSum() {
        return sum;
    }

    public T getMin() {
        return min;
    }

    public T getMax() {
        return max;
    }

    public T getCurrent() {
        return current;
    }
    abstract public MetricType getMetricType();
}
