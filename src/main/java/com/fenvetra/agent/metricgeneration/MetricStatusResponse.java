/*
 * Immutable success flag for a send result; of returns one of two shared instances, so equal flags
 * give the same object and no object is created per response.
 */
package com.fenvetra.agent.metricgeneration;

public class MetricStatusResponse {
    private final static MetricStatusResponse TRUE = new MetricStatusResponse(true);
    private final static MetricStatusResponse FALSE = new MetricStatusResponse(false);
    private final boolean success;

    private MetricStatusResponse(boolean success) {
        this.success = success;
    }

    public static MetricStatusResponse of(boolean success){
        return success ? TRUE : FALSE;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StatusResponse{");
        sb.append("success=").append(success);
        sb.append('}');
        return sb.toString();
    }
}
