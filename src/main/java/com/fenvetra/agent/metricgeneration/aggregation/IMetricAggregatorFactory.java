package com.fenvetra.agent.metricgeneration.aggregation;

import com.fenvetra.agent.metricgeneration.exceptions.MetricOverflowException;
import com.fenvetra.agent.metricgeneration.exceptions.MetricReporterTypeMismatchException;
import com.fenvetra.agent.metricgeneration.exceptions.MetricUnavailableException;

import java.util.Map;

/**
 * Factory for {@link IMetricAggregator} implementations.
 * <p>
 * Aggregators are registered with the factory under a unique identifier and
 * can be removed with {@link #unregisterAggregator(Object)}.
 * <p>
 * {@linkplain #aggregateAll() Aggregating all} metrics rolls up the values
 * of all registered aggregators.
 * <p>
 *
 */
public interface IMetricAggregatorFactory<K, V> {

	/**
	 * Returns an aggregator for the specified identifier, creating it if necessary.
	 * <p>
	 *
	 * @param identifier
	 *            The metric's unique identifier.
	 * @return The aggregator for the specified metric.
	 * @throws MetricReporterTypeMismatchException
	 *             if the given identified was previously registered with a
	 *             different aggregator instance
	 * @throws MetricOverflowException
	 *             when the maximum amount of metrics have already been
	 *             registered
	 */
	IMetricAggregator safeGetAggregator(K identifier) throws MetricReporterTypeMismatchException, MetricOverflowException;


	/**
	 * Registers a specific metric aggregator to be associated with the given identifier. If an instance was
	 * already registered, the old instance will be replaced with the new one.
	 * <p>
	 *
	 * @param metricId
	 *            The identifier for the metric instance.
	 * @param metricAggregator
	 *            The metric aggregator to register
	 * @return The aggregator that was previously registered, or <code>null</code> if this is the first registration.
	 */

	IMetricAggregator registerAggregator(K metricId, IMetricAggregator metricAggregator);

	/**
	 * Returns the metric aggregator registered for the specified identifier.
	 * <p>
	 *
	 * @param identifier
	 *            The metric identifier.
	 * @return The aggregator for the specified metric.
	 * @throws MetricUnavailableException
	 *             if the aggregator was not previously registered.
	 */
	IMetricAggregator getAggregator(K identifier)
			throws MetricUnavailableException;

	/**
	 * Returns rolled up aggregations of all currently tracked metrics as a map from
	 * the metric identifier to the rolled up value.
	 * <p>
	 * @return A Map with all registered metrics names and values
	 *
	 */
	Map<K, V> aggregateAll();

	/**
	 * Ensures that the given aggregator identifier is no longer available for this
	 * factory.
	 * <p>
	 *
	 * @param identifier
	 *            The identifier for the metric instance.
	 */
	void unregisterAggregator(K identifier);

	/**
	 * Ensures that the given aggregator is no longer available for this
	 * factory.
	 * <p>
	 *
	 * @param aggregator
	 *            The aggregator to remove.
	 */
	void unregisterAggregator(IMetricAggregator aggregator);

	/**
	 * Purge ALL information for all metrics maintained by this factory.
	 * <p>
	 */
	void purgeAll();

	/**
	 * Ensures that the given aggregator info is no longer available for this
	 * metric identifier.
	 * <p>
	 *
	 * @param identifier
	 *            The identifier for the metric instance.
	 */
	void purge(K identifier);

}
