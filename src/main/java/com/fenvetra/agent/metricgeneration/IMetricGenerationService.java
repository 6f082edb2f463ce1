/*
 * Contract for a service that owns a metric sender, an aggregator factory and a reporter, exposes
 * the reporter's queue limit, and stops its work on shutdown.
 */
package com.fenvetra.agent.metricgeneration;

import com.fenvetra.agent.metricgeneration.aggregation.IMetricAggregatorFactory;

public interface IMetricGenerationService<K,V> {
	IMetricSender<K,V> getMetricSender();
	void setMetricSender(IMetricSender<K,V> metricSender);
	IMetricAggregatorFactory<K,V> getMetricAggregatorFactory();
	MetricReporter getMetricReporter();
	int getMaxPublishQueueLength();
	boolean isMetricDataAggregationBlocked();
	void shutdown();
}
