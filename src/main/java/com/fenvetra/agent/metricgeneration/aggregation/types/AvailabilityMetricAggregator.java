package com.fenvetra.agent.metricgeneration.aggregation.types;

import com.fenvetra.agent.metricgeneration.GenericLongRawMetricValue;
import com.fenvetra.agent.metricgeneration.MetricType;
import com.fenvetra.agent.metricgeneration.aggregation.AMetricAggregator;
import com.fenvetra.agent.metricgeneration.aggregation.MetricAggregatorType;

/**
 * Creates Availability metric values, always reporting 100%.
 */
public class AvailabilityMetricAggregator extends AMetricAggregator<Long> {
	private static final long ONE_HUNDRED_PERCENT = 100L;


	/**
	 * A constant that does not depend on aggregate().
	 */
	@Override
	public Number getLastAggregatedValue() {
		return ONE_HUNDRED_PERCENT;
	}

	@Override
	public void resetLastAggregateValue() {
		/* No-op: this aggregator has no internal state */
	}

	@Override
	public MetricAggregatorType getType() {
		return MetricAggregatorType.AVAILABILITY;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Since there are no possible "value" events for an Availability metric
	 * this method performs no operation. See {@link #aggregate()} for details.
	 * 
	 */
	@Override
	public void reportNumber(Long value) {
		/*
		 * no-op: nothing interesting can be reported for Availability
		 */
	}

	@Override
	public void reportDistribution(Long value, Long count, Long min, Long max) {
		/*
		 * no-op: nothing interesting can be reported for Availability
		 */
	}

	/**
	 * A count of 1 with sum, min, max and current all 100 forms a single sample of 100%. Nothing
	 * calls setAsChanged, so isChanged is true only for the first five checks.
	 */
	@Override
	public GenericLongRawMetricValue aggregate() {
		// always 100%
		return new GenericLongRawMetricValue(MetricType.NUMBER_LONG, ONE_HUNDRED_PERCENT, 1L, ONE_HUNDRED_PERCENT, ONE_HUNDRED_PERCENT, ONE_HUNDRED_PERCENT);
	}

}
