/*
 * Pairs a time slice's start timestamp with the map of metric values for that slice. The map is
 * stored as given, so later changes to it show through this object and alter its equals and
 * hashCode results.
 */
package com.fenvetra.agent.metricgeneration;

import java.util.Map;

public class MetricsForTimeSlice<K,V> {

    private final long timeSliceStartTimestamp;
    private final Map<K,V> metricIdentifierToValueMap;

    public MetricsForTimeSlice(long timeSliceStartTimestamp, Map<K,V> metricIdentifierToValueMap) {
        this.timeSliceStartTimestamp = timeSliceStartTimestamp;
        this.metricIdentifierToValueMap = metricIdentifierToValueMap;
    }

    public long getTimeSliceStartTimestamp() {
        return timeSliceStartTimestamp;
    }

    public Map<K,V> getMetricIdentifierToValueMap() {
        return metricIdentifierToValueMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MetricsForTimeSlice)) return false;

        MetricsForTimeSlice<?, ?> that = (MetricsForTimeSlice<?, ?>) o;

        // Equal when the timestamps match and the maps are equal (or both null); MetricReporter's
        // queue removal depends on this.
        if (timeSliceStartTimestamp != that.timeSliceStartTimestamp) return false;
        return !(metricIdentifierToValueMap != null ? !metricIdentifierToValueMap.equals(that.metricIdentifierToValueMap) : that.metricIdentifierToValueMap != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into 32 bits by XORing its halves; for example, 4294967297
        // (2^32 + 1) has halves 1 and 1, which give 0.
        int result = (int) (timeSliceStartTimestamp ^ (timeSliceStartTimestamp >>> 32));
        result = 31 * result + (metricIdentifierToValueMap != null ? metricIdentifierToValueMap.hashCode() : 0);
        return result;
    }
}
