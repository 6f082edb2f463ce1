/*
 * Receives metric values either as one number or as distribution statistics.
 */
package com.fenvetra.agent.metricgeneration;

public interface IMetricReporter<T> {
	void reportNumber(T value);
	void reportDistribution(T sum, T count, T min, T max);
}
