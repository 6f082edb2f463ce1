/*
 * Adds up reported longs over a window and, on aggregate, returns the total and starts a new
 * window at 0. The running total is an AtomicLong, so reports need no lock, and aggregate swaps it
 * out in one atomic step.
 */
package com.fenvetra.agent.metricgeneration.aggregation.types;

import com.google.common.annotations.VisibleForTesting;
import com.fenvetra.agent.metricgeneration.GenericLongRawMetricValue;
import com.fenvetra.agent.metricgeneration.MetricType;
import com.fenvetra.agent.metricgeneration.aggregation.AMetricAggregator;
import com.fenvetra.agent.metricgeneration.aggregation.MetricAggregatorType;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple sum aggregation based on reported long metric values.
 * <p>
 *
 */
public class SumLongMetricAggregator extends AMetricAggregator<Long> {

	private final MetricType metricType;

	/**
	 * Running total for the current window.
	 */
	private AtomicLong sum = new AtomicLong(0);

	private AtomicLong lastAggregatedValue = new AtomicLong(0);
	
	public SumLongMetricAggregator(MetricType metricType) {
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
		return MetricAggregatorType.SUM;
	}

	@Override
	public void reportNumber(Long value) {
		setAsChanged();
		// Atomic add; concurrent reports do not lose updates.
		sum.addAndGet(value);
	}

	@Override
	public void reportDistribution(Long value, Long count, Long min, Long max) {
		// Only the value is added; count, min and max are dropped.
		reportNumber(value);
	}

	@Override
	public GenericLongRawMetricValue aggregate() {
		setAsUnchanged();
		// getAndSet reads and zeroes in one step, so a report can't slip between them; reports of
		// 3 and 4 yield 7 and leave 0.
		long lastSum = sum.getAndSet(0);
		lastAggregatedValue.set(lastSum);

		// Puts the total in every field with count 1, as GaugeLongMetricAggregator does.
		return new GenericLongRawMetricValue(metricType, lastSum, 1L, lastSum, lastSum, lastSum);
	}

	/**
	 * Visible for test verification
	 */
	@VisibleForTesting
	public MetricType getMetricType() {
		return metricType;
	}


}
