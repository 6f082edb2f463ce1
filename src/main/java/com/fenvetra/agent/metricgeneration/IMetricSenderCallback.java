/*
 * Receives the outcome of one send: completion with a response, failure with an exception, or
 * cancellation.
 */
package com.fenvetra.agent.metricgeneration;

public interface IMetricSenderCallback {
    void completed(MetricStatusResponse response);
    void failed(Exception exception);
    void cancelled();
}
