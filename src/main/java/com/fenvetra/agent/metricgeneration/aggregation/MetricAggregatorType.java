package com.fenvetra.agent.metricgeneration.aggregation;

/**
 * Metric aggregator types.
 * <p>
 *
 */
public enum MetricAggregatorType {
	/**
	 * Aggregator producing availability as a percentage.
	 */
	AVAILABILITY,
	/**
	 * Aggregator producing an average of observed numbers per metric value.
	 */
	AVERAGE,
	/**
	 * Aggregator producing count, sum, min, max, and average of observed metric values.
	 */
	ADVANCED_AVERAGE,
	/**
	 * Aggregator that sums metric values.
	 */
	SUM,
	/**
	 * Aggregator that simply takes a snapshot of the most recent metric value.
	 */
	GAUGE,
	/**
	 * Aggregator for monotonically increasing values.
	 */
	MONOTONIC_INCREASING,
	/**
	 * Aggregator that provides a response time distribution (percentile key count).
	 */
	PERCENTILE,
	/**
	 * Placeholder aggregator that only reports invalid values.
	 */
	DUMMY
}
