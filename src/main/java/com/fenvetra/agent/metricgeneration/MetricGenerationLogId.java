/*
 * Catalogue of log message templates; each message is prefixed with its constant's name, so every
 * log line carries a stable identifier.
 */
package com.fenvetra.agent.metricgeneration;

public enum MetricGenerationLogId {
    MGS00001("Adding [{}] metrics for timestamp [{}] in the reporter queue"),
    /**
     * Templates with %tQ are filled by String.format, which prints a date or time value as epoch
     * milliseconds; the templates with {} go to parameterized debug logging instead.
     */
    MGS00002("Dropping metrics for timestamp [%tQ] from the reporter queue"),
    MGS00003("Metric Sender is not initialized"),
    MGS00004("Metric Reporting successfully completed for [{}] metrics with timestamp [{}]"),
    MGS00005("Metric Reporting failed for metrics with timestamp [%tQ]"),
    MGS00006("Metric Reporting cancelled for metrics with timestamp [%tQ]"),
    MGS00007("Successfully added metrics to Metric Reporter Queue for timestamp [{}]"),
    MGS00008("Unable to added metrics to Metric Reporter Queue for timestamp [%tQ]"),
    ;

    private final String logDescription;

    MetricGenerationLogId(String msg) {
        this.logDescription = msg;
    }

    public String getLogMessage() {
        return name() + ": " + logDescription;
    }
}
