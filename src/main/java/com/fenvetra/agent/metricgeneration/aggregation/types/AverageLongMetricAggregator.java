/*
 * Accumulates count, sum, min, max and most recent value for long reports, and on aggregate hands
 * them out as a DISTRIBUTION_LONG value and resets them. Reports and the snapshot-and-reset step
 * share the instance lock, so a report lands either wholly in one window or wholly in the next.
 */
package com.fenvetra.agent.metricgeneration.aggregation.types;

import com.fenvetra.agent.metricgeneration.GenericLongRawMetricValue;
import com.fenvetra.agent.metricgeneration.MetricType;
import com.fenvetra.agent.metricgeneration.aggregation.AMetricAggregator;
import com.fenvetra.agent.metricgeneration.aggregation.MetricAggregatorType;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple average aggregation based on reported long metric values.
 * <p>
 *
 */
public class AverageLongMetricAggregator extends AMetricAggregator<Long> {

	/**
	 * The current count N
	 */
	protected Long count;

	/**
	 * The current sum of the values
	 */
	protected Long sum;

	/**
	 * Starts at Long.MAX_VALUE so the first reported minimum replaces it.
	 */
	protected Long min;

	protected Long max;

	/**
	 * Value of the latest report in the current window.
	 */
	protected Long current;

	/**
	 * Integer average of the last aggregated window, read through getLastAggregatedValue.
	 */
	private AtomicLong lastAggregatedValue = new AtomicLong(0);


	public AverageLongMetricAggregator() {
		max = 0L;
		min = Long.MAX_VALUE;
		count = 0L;
		sum = 0L;
		current = 0L;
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
		return MetricAggregatorType.AVERAGE;
	}

	@Override
	public void reportNumber(Long value) {
		// A single value is a distribution of one, with itself as min and max.
		reportDistribution(value, 1L, value, value);
	}

	@Override
	public void reportDistribution(Long value, Long aCount, Long aMin, Long aMax) {
		// Marks the change before taking the lock; the sum below adds value, not value times
		// aCount, so value is taken as the sum of the distribution.
		setAsChanged();
		synchronized (this) {
			// N
			count += aCount;
			// SUM(X)
			sum += value;
			// Current
			current = value;
			//min
			min = aMin < min ? aMin: min;
			//max
			max = aMax > max ? aMax : max;
		}
	}

	@Override
	public GenericLongRawMetricValue aggregate() {
		long aCount;
		long aSum;
		long aMin;
		long aMax;
		long aCurrent;
		synchronized (this) {
			setAsUnchanged();
			aCount = count;
			aSum = sum;
			// If nothing was reported, min still holds Long.MAX_VALUE and is reported as 0.
			aMin = min == Long.MAX_VALUE ? 0L : min;
			aMax = max;
			aCurrent = current;
			count = 0L;
			sum = 0L;
			min = Long.MAX_VALUE;
			max = 0L;
			current = 0L;
		}

		// Integer division: sum 10 over count 4 gives 2; an empty window gives 0 instead of
		// dividing by zero.
		long avgValue = (aCount == 0) ? 0 : aSum / aCount;
		lastAggregatedValue.set(avgValue);
		return new GenericLongRawMetricValue(MetricType.DISTRIBUTION_LONG, aSum, aCount, aMin, aMax, aCurrent);
	}
}
