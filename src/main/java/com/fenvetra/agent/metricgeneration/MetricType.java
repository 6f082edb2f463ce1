/*
 * Kinds of metric value: single numbers or distributions in long or double form, plus histograms.
 */
package com.fenvetra.agent.metricgeneration;

public enum MetricType {
    NUMBER_LONG,
    NUMBER_DOUBLE,
    DISTRIBUTION_LONG,
    DISTRIBUTION_DOUBLE,
    HISTOGRAM;
}
