package com.fenvetra.agent.metricgeneration.common;

/**
 * Listens to Metric generator to enable/disable
 * 
 */
public interface IMetricDataLifecycleListener
{
    /**
     * to enable the data for collection
     */
    void hotEnable();

    /**
     * to disable the data for collection
     */
    void hotDisable();
}
