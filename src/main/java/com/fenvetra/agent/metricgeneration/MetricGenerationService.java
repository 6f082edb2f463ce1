/*
 * Wires the metric pipeline together: the constructor creates a reporter and an aggregated-metrics
 * collector, gives both this service, and schedules them at once on the supplied executor. The
 * collector runs once per aggregation period, starting near the next minute boundary. The reporter
 * runs every 20 seconds and reads the sender and the queue limit from this service on each run.
 * The sender can be replaced at any time through the setter, and shutdown cancels both scheduled
 * jobs.
 */
package com.fenvetra.agent.metricgeneration;

import com.fenvetra.agent.metricgeneration.aggregation.AggregatedMetricsCollector;
import com.fenvetra.agent.metricgeneration.aggregation.IMetricAggregatorFactory;
import com.fenvetra.agent.metricgeneration.common.AgentType;
import com.fenvetra.ee.util.clock.ClockUtils;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.IAgentScheduledExecutorService;
import com.fenvetra.ee.util.spi.IAgentScheduledFuture;

import java.util.concurrent.atomic.AtomicInteger;

public class MetricGenerationService<K, V> implements IMetricGenerationService<K, V> {

    public static final int DEFAULT_MAX_METRICS = 5000;
    /**
     * Aggregation period in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static final int DEFAULT_AGGREGATION_FREQUENCY = 60 * 1000;
    /**
     * Default cap on the number of time slices the reporter keeps queued.
     */
    private static final int DEFAULT_METRIC_QUEUE_LENGTH = 2;
    private static final int DEFAULT_REPORTER_INTERVAL_MS = 20 * 1000;
    /**
     * Static and non-final, so every instance of this class shares one period.
     */
    private static int aggregationFrequencyInMillis = DEFAULT_AGGREGATION_FREQUENCY;
    private final AtomicInteger queueLength = new AtomicInteger(DEFAULT_METRIC_QUEUE_LENGTH);

    private final IMetricAggregatorFactory<K, V> metricAggregatorFactory;
    private final AgentType agentType;
    private final MetricReporter metricReporter;
    private final AggregatedMetricsCollector<K,V> aggregatedMetricsCollector;
    private IMetricSender<K,V> metricSender;

    private IAgentScheduledFuture metricReporterScheduledJob;
    private IAgentScheduledFuture metricsCollectorScheduledJob;

    public MetricGenerationService(AgentType agentType,
                                   IMetricSender<K,V> metricSender,
                                   IMetricAggregatorFactory<K, V> metricAggregatorFactory,
                                   IAgentScheduledExecutorService agentScheduledExecutorService) {
        this.agentType = agentType;
        this.metricSender = metricSender;
        this.metricAggregatorFactory = metricAggregatorFactory;
        this.metricReporter = new MetricReporter(this,agentType);
        this.aggregatedMetricsCollector = new AggregatedMetricsCollector<K,V>(this);
        // Scheduling runs inside the constructor, so the reporter and collector must be assigned
        // before this call. The jobs start even if the sender is null; the reporter then logs an
        // error and skips its run.
        createScheduleJobs(agentScheduledExecutorService);
    }

    @Override
    public IMetricSender<K, V> getMetricSender() {
        return metricSender;
    }

    @Override
    public void setMetricSender(IMetricSender<K, V> metricSender) {
        this.metricSender = metricSender;
    }

    @Override
    public IMetricAggregatorFactory<K, V> getMetricAggregatorFactory() {
        return metricAggregatorFactory;
    }

    @Override
    public MetricReporter getMetricReporter() {
        return metricReporter;
    }

    @Override
    public int getMaxPublishQueueLength() {
        // Stays at the default of 2, because no method here changes it.
        return queueLength.get();
    }

    @Override
    public boolean isMetricDataAggregationBlocked() {
        // Always false, so callers never see aggregation as blocked.
        return false;
    }

    @Override
    public void shutdown() {
        cancelScheduledJobs();
    }

    public AggregatedMetricsCollector<K,V> getAggregatedMetricsCollector() {
        return aggregatedMetricsCollector;
    }

    /**
     * Time left until the minute rolls over; if the clock reads 45.3 s past a minute, rounding up
     * gives 14700 ms.
     */
    private long timeToNextMinuteBoundary() {
        long now = ClockUtils.getCurrentTime();
        return ClockUtils.roundUpTimestampToNextMinute(now) - now;
    }

    public void createScheduleJobs(IAgentScheduledExecutorService agentScheduledExecutorService) {
        // Capping the delay at the aggregation period keeps the first collector run within one
        // period; with the one-minute default, the runs line up with minute boundaries.
        long aggregatorDelay = Math.min(timeToNextMinuteBoundary(), aggregationFrequencyInMillis);
        // The reporter first runs 20 s after construction and then every 20 s, which gives three
        // reporter runs per default aggregation period.
        metricReporterScheduledJob = agentScheduledExecutorService.scheduleAtFixedRate(this.metricReporter, DEFAULT_REPORTER_INTERVAL_MS, DEFAULT_REPORTER_INTERVAL_MS, AgentTimeUnit.MILLISECONDS);
        metricsCollectorScheduledJob = agentScheduledExecutorService.scheduleAtFixedRate(this.aggregatedMetricsCollector, aggregatorDelay, aggregationFrequencyInMillis, AgentTimeUnit.MILLISECONDS);
    }

    public void cancelScheduledJobs() {
        // Reached through shutdown; cancels the reporter job first, then the collector job.
        this.metricReporterScheduledJob.cancel(true);
        this.metricsCollectorScheduledJob.cancel(true);
    }

    IAgentScheduledFuture getMetricReporterScheduledJob() {
        return metricReporterScheduledJob;
    }

    IAgentScheduledFuture getMetricsCollectorScheduledJob() {
        return metricsCollectorScheduledJob;
    }
}
