/*
 * Checked exception whose constructors forward their optional message and cause directly to
 * Exception.
 */
package com.fenvetra.agent.metricgeneration.exceptions;

public class MetricUnavailableException extends Exception
{
	/**
	 * Leaves message and cause unset, so both read back as null.
	 */
	public MetricUnavailableException()
	{

	}

	public MetricUnavailableException(String message)
	{
		super(message);
	}

	public MetricUnavailableException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public MetricUnavailableException(Throwable cause)
	{
		super(cause);
	}
}
