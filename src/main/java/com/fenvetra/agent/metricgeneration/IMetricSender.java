/*
 * Sends one time slice of aggregated metrics and reports its outcome through a callback.
 */
package com.fenvetra.agent.metricgeneration;

public interface IMetricSender<K,V> {

	public abstract void sendMetrics(MetricsForTimeSlice<K,V> aggregatedMetrics, IMetricSenderCallback callback);

	boolean isInitialized();

}
