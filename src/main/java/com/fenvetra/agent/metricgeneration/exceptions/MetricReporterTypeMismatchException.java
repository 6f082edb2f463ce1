/*
 * Checked exception that offers the usual four constructor forms, all delegating to Exception.
 */
package com.fenvetra.agent.metricgeneration.exceptions;

public class MetricReporterTypeMismatchException extends Exception {

    public MetricReporterTypeMismatchException() {}

    public MetricReporterTypeMismatchException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public MetricReporterTypeMismatchException(String message) {
        super(message);
    }

    /**
     * Message is cause.toString() as with Throwable's cause constructor, except a null cause
     * yields an empty message instead of null.
     */
    public MetricReporterTypeMismatchException(Throwable cause) {
        super(cause == null ? "" : cause.toString(), cause);
    }
}
