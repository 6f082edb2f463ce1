/*
 * Runs one aggregation pass per call, throttled to at most one pass every 15 seconds. Each pass
 * takes the aggregator factory and the reporter from the metric generation service, rolls up all
 * registered aggregators with aggregateAll, and hands the non-empty result to the reporter as a
 * MetricsForTimeSlice. The slice carries a timestamp one minute before the pass, rounded to the
 * minute. Any exception in a pass is logged rather than thrown, so the caller of run() never sees
 * it.
 */
package com.fenvetra.agent.metricgeneration.aggregation;

import com.fenvetra.agent.metricgeneration.IMetricGenerationService;
import com.fenvetra.agent.metricgeneration.MetricGenerationConstants;
import com.fenvetra.agent.metricgeneration.MetricGenerationLogId;
import com.fenvetra.agent.metricgeneration.MetricReporter;
import com.fenvetra.agent.metricgeneration.MetricsForTimeSlice;
import com.fenvetra.ee.agent.util.log4j.ADLoggerFactory;
import com.fenvetra.ee.agent.util.log4j.IADLogger;
import com.fenvetra.ee.util.clock.ClockUtils;
import com.fenvetra.agent.metricgeneration.common.ClockUtilsHelper;
import com.fenvetra.ee.util.javaspecific.threads.IAgentRunnable;

import java.util.Date;
import java.util.Map;

/**
 * Collects aggregated metrics and passes them to the {@link MetricReporter}
 * of the metric generation service.
 * <p>
 *
 */
public class AggregatedMetricsCollector<K, V> implements IAgentRunnable {

	/**
	 * Number of ms to adjust the date that is used for the metric timestamps
	 */
	private static final long METRIC_TIMESTAMP_ADJUSTMENT_FACTOR = 60 * 1000;

	/**
	 * Minimum gap between two passes; run() returns early when called sooner than this after the
	 * last pass.
	 */
	private static final int MIN_TIME_BETWEEN_AGGREGATION_IN_MILLIS = 15000;

	private static final IADLogger logger = ADLoggerFactory.getLogger(MetricGenerationConstants.METRIC_CONTEXT +
																			  AggregatedMetricsCollector.class.getSimpleName());

	/**
	 * Aggregation service that aggregates the processor metrics
	 */
	private final IMetricGenerationService<K, V> metricGenerationService;

	/**
	 * Starts at Long.MIN_VALUE so the throttle check lets the first call through; adding 15000 to
	 * it does not overflow.
	 */
	private long lastAggregatedTime = Long.MIN_VALUE;

	public AggregatedMetricsCollector(IMetricGenerationService<K, V> metricGenerationService) {
		this.metricGenerationService = metricGenerationService;
	}

	@Override
	public void run() {
		try {
			// Throttle check: with a last pass at time 100000, any call before 115000 does
			// nothing.
			if(ClockUtils.getCurrentTime() < lastAggregatedTime + MIN_TIME_BETWEEN_AGGREGATION_IN_MILLIS) {
				return;
			}
			IMetricAggregatorFactory<K, V> metricAggregatorFactory = metricGenerationService.getMetricAggregatorFactory();

			//Timestamp the slice with the previous minute, rounded to the minute.
			long currentTime = ClockUtils.getCurrentTime();
			// Recorded before the reporter check, so a pass with no reporter still counts toward
			// the throttle.
			lastAggregatedTime = currentTime;
			// Shifts the slice back one minute, e.g. a pass at 12:05:30 is labelled from 12:04:30,
			// rounded to the minute.
			long adjustedTimeSliceStartTimestamp = currentTime - METRIC_TIMESTAMP_ADJUSTMENT_FACTOR;
			Date timestamp = ClockUtilsHelper.getDateRoundedToMinute(adjustedTimeSliceStartTimestamp);

			MetricReporter metricReporter = metricGenerationService.getMetricReporter();
			if(metricReporter != null) {
				// aggregateAll is only called when a reporter exists.
				Map<K, V> aggregatedMetrics = metricAggregatorFactory.aggregateAll();
				// An empty map produces no time slice and no debug log.
				if(!aggregatedMetrics.isEmpty()) {
					metricReporter.collectMetrics(new MetricsForTimeSlice<K, V>(timestamp.getTime(), aggregatedMetrics));
					logger.debugParams(MetricGenerationLogId.MGS00007.getLogMessage(), new Object[]{timestamp});
				}
			} else {
				// Without a reporter, only the skipped slice timestamp is logged.
				logger.info(String.format(MetricGenerationLogId.MGS00008.getLogMessage(), timestamp));
			}
		} catch(Exception e) { //NOPMD
			logger.error(e.getMessage(), e);
		}
	}
}
