package com.fenvetra.agent.metricgeneration.aggregation;

/**
 * Interface for aggregating events into a tracked metric.
 * <p>
 * Metric aggregators perform the roll-up of multiple events into a single
 * metric value.
 * <p>
 *
 */
public interface IMetricAggregator<T> {

	/**
	 * Returns the current aggregation of events reported to this aggregator.
	 * <p>
	 * Implementations may reset their state at the end of this method call.
	 *
	 * @return The current aggregated value.
	 */
	T aggregate();

	/**
	 *
	 * @return true if the metric aggregator may have a new value to report since the last call to {@link #aggregate()}
	 */
	boolean isChanged();

	/**
	 * The value derived by the most recent aggregate() call. Stateless implementations return a
	 * constant.
	 */
	Number getLastAggregatedValue();

	/**
	 * Clears that value. Stateless implementations ignore this.
	 */
	void resetLastAggregateValue();
	/**
	 * Returns the type of this metric aggregator.
	 * <p>
	 *
	 * @return The type of metric aggregator.
	 */
	MetricAggregatorType getType();
}
