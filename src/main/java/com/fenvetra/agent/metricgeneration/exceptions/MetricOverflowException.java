/*
 * Checked exception, so callers must catch or declare it; each constructor hands its arguments
 * straight to Exception.
 */
package com.fenvetra.agent.metricgeneration.exceptions;

public class MetricOverflowException extends Exception
{
    /**
     * No message or cause is set, so getMessage returns null.
     */
    public MetricOverflowException()
    {

    }

    public MetricOverflowException(String message)
    {
        super(message);
    }

    public MetricOverflowException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public MetricOverflowException(Throwable cause)
    {
        super(cause);
    }
}
