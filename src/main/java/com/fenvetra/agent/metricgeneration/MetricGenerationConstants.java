/*
 * Holds the logger-name prefix for this package; the private constructor stops instantiation.
 */
package com.fenvetra.agent.metricgeneration;

public class MetricGenerationConstants {

	public static final String METRIC_CONTEXT="com.fenvetra.agent.metricgeneration.";
	private MetricGenerationConstants(){
		
	}
	
}
