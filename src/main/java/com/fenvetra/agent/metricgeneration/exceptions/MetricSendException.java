/*
 * Checked exception; each constructor passes its message and cause unchanged to Exception, so
 * callers must handle it.
 */
package com.fenvetra.agent.metricgeneration.exceptions;

public class MetricSendException extends Exception
{
    public MetricSendException()
    {

    }

    public MetricSendException(String message)
    {
        super(message);
    }

    public MetricSendException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Per Throwable, the message becomes cause.toString(), or null when cause is null.
     */
    public MetricSendException(Throwable cause)
    {
        super(cause);
    }
}
