/*
 * Keeps only the most recently reported long and reports it as the gauge value with the metric
 * type given at construction. Reports overwrite the value and mark it changed; aggregate reads it
 * without clearing it, so a gauge with no new reports keeps returning the same value on later
 * windows.
 */
package com.fenvetra.agent.metricgeneration.aggregation.types;

import com.google.common.annotations.VisibleForTesting;
import com.fenvetra.agent.metricgeneration.GenericLongRawMetricValue;
import com.fenvetra.agent.metricgeneration.MetricType;
import com.fenvetra.agent.metricgeneration.aggregation.AMetricAggregator;
import com.fenvetra.agent.metricgeneration.aggregation.MetricAggregatorType;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple gauge-type aggregation based on reported long metric values.
 * <p>
 * Reports gauge metric values where the last reported value is considered to be the gauge value.
 * <p>
 *
 */
public class GaugeLongMetricAggregator extends AMetricAggregator<Long> {


	/**
	 * Latest reported value; starts at 0 and is never reset by aggregate.
	 */
	private AtomicLong value = new AtomicLong(0);

	/**
	 * Value returned by the last aggregate, read through getLastAggregatedValue.
	 */
	private AtomicLong lastAggregatedValue = new AtomicLong(0);
	
	/**
	 * Type placed on every produced value, chosen by whoever creates the aggregator.
	 */
	private final MetricType metricType;
	
	public GaugeLongMetricAggregator(MetricType metricType) {
		this.metricType = metricType;
	}
	
	@Override
	public Number getLastAggregatedValue() {
		return lastAggregatedValue.get();
	}

	@Override
	public void resetLastAggregateValue() {
		lastAggregatedValue.set(0);
	}

	@Override
	public MetricAggregatorType getType() {
		return MetricAggregatorType.GAUGE;
	}

	@Override
	public void reportNumber(Long aValue) {
		// Flags the change before storing the value.
		setAsChanged();
		value.set(aValue);
	}

	@Override
	public void reportDistribution(Long aValue, Long aCount, Long aMin, Long aMax) {
		// Only the value counts; count, min and max are dropped.
		reportNumber(aValue);
	}

	@Override
	public GenericLongRawMetricValue aggregate() {
		// Cleared before the read, so a report that arrives during aggregation sets the flag
		// again.
		setAsUnchanged();
		long lastValue = value.get();
		lastAggregatedValue.set(lastValue);

		// Fills every field with the gauge value and count 1, e.g. a gauge of 42 yields sum, min,
		// max and current of 42.
		return new GenericLongRawMetricValue(metricType, lastValue, 1L, lastValue, lastValue, lastValue);
	}
	
	/**
	 * Visible for test verification
	 */
	@VisibleForTesting
	public MetricType getMetricType() {
		return metricType;
	}
}
