/*
 * Buffers time slices of aggregated metrics and, on each scheduled run, hands every buffered slice
 * to the service's current sender with a fresh callback. A slice leaves the queue only when its
 * send completes or when collectMetrics evicts it to respect the service's queue limit, so failed
 * or cancelled slices are sent again on later runs. Pending callbacks are tracked in a list and
 * remove themselves on any outcome.
 */
package com.fenvetra.agent.metricgeneration;

import com.google.common.annotations.VisibleForTesting;
import com.fenvetra.agent.metricgeneration.common.AgentType;
import com.fenvetra.agent.metricgeneration.common.ClockUtilsHelper;
import com.fenvetra.ee.agent.util.log4j.ADLoggerFactory;
import com.fenvetra.ee.agent.util.log4j.IADLogger;
import com.fenvetra.ee.util.collections.CollectionHelper;
import com.fenvetra.ee.util.collections.bounded.SharedBoundedConcurrentLinkedQueue;
import com.fenvetra.ee.util.javaspecific.threads.IAgentRunnable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetricReporter implements IAgentRunnable {

    private static final IADLogger logger = ADLoggerFactory.getLogger
            (MetricGenerationConstants.METRIC_CONTEXT + MetricReporter.class.getSimpleName());

    private final IMetricGenerationService metricGenerationService;
    private final AgentType agentType;
    private final ConcurrentLinkedQueue<MetricsForTimeSlice> unprocessedMetrics;

    /**
     * Copy-on-write, so callbacks can remove themselves on other threads while run adds new ones,
     * without locking.
     */
    private List<MetricReporter.MetricSenderCallback> metricSenderCallbacks = new CopyOnWriteArrayList<MetricReporter.MetricSenderCallback>();

    public MetricReporter(IMetricGenerationService mgs, AgentType agentType) {
        unprocessedMetrics = new SharedBoundedConcurrentLinkedQueue(500);
        metricGenerationService = mgs;
        this.agentType = agentType;
    }

    /**
     * The limit is read from the service on every call; with a limit of 2 and two slices queued,
     * one eviction brings the size to 1, then the add restores 2.
     */
    public void collectMetrics(MetricsForTimeSlice metrics) {
        logger.debugParams(MetricGenerationLogId.MGS00001.getLogMessage(), new Object[]{metrics.getMetricIdentifierToValueMap().size(), ClockUtilsHelper.convertMilliSecondsToDate(metrics.getTimeSliceStartTimestamp())});
        // drop the oldest time slices until there is room for the new one
        while (CollectionHelper.queueSize(unprocessedMetrics) >= metricGenerationService.getMaxPublishQueueLength()) {
            MetricsForTimeSlice removed = unprocessedMetrics.remove();
            logger.info(String.format(MetricGenerationLogId.MGS00002.getLogMessage(), ClockUtilsHelper.convertMilliSecondsToDate(removed.getTimeSliceStartTimestamp())));
        }
        // Appended at the tail, so the head always holds the oldest slice and is the first one
        // evicted.
        unprocessedMetrics.add(metrics);
    }

    public void clearQueue() {
        unprocessedMetrics.clear();
    }

    public void run() {

        IMetricSender metricSender = metricGenerationService.getMetricSender();
        // Without a usable sender the run ends after logging, and every slice stays queued for the
        // next run.
        if (metricSender == null || !metricSender.isInitialized()) {
            logger.error(MetricGenerationLogId.MGS00003.getLogMessage());
            return;
        }

        // Iterates without removing; the queue's iterator is weakly consistent, so callbacks that
        // remove slices during the loop do not break it.
        Iterator<MetricsForTimeSlice> unprocessedMetricsIterator = unprocessedMetrics.iterator();

        while (unprocessedMetricsIterator.hasNext()) {
            MetricsForTimeSlice metricsForTimeSlice = unprocessedMetricsIterator.next();
            // A fresh callback is made per send, so a slice still waiting on an earlier send is
            // sent again and gets a second callback.
            MetricReporter.MetricSenderCallback metricSenderCallback = new MetricReporter.MetricSenderCallback(metricsForTimeSlice);
            metricSenderCallbacks.add(metricSenderCallback);
            metricSender.sendMetrics(metricsForTimeSlice, metricSenderCallback);
        }
    }

    @VisibleForTesting
    ConcurrentLinkedQueue<MetricsForTimeSlice> getUnprocessedMetricsQueue() {
        return unprocessedMetrics;
    }

    @VisibleForTesting
    List<MetricReporter.MetricSenderCallback> getMetricSenderCallbacks() {
        return metricSenderCallbacks;
    }

    public void clearMetricSenderCallbacks() {
        metricSenderCallbacks.clear();
    }

    class MetricSenderCallback implements IMetricSenderCallback {

        private MetricsForTimeSlice metricsForTimeSlice;

        public MetricSenderCallback(MetricsForTimeSlice metricsForTimeSlice) {
            this.metricsForTimeSlice = metricsForTimeSlice;
        }

        @Override
        public void completed(MetricStatusResponse response) {
            // Removal matches by equals, so it drops the first queued slice with the same
            // timestamp and map, which need not be this exact object.
            unprocessedMetrics.remove(metricsForTimeSlice);
            metricSenderCallbacks.remove(this);
            logger.debugParams(MetricGenerationLogId.MGS00004.getLogMessage(), new Object[]{metricsForTimeSlice.getMetricIdentifierToValueMap().size(), ClockUtilsHelper.convertMilliSecondsToDate(metricsForTimeSlice.getTimeSliceStartTimestamp())});
        }

        @Override
        public void failed(Exception exception) {
            // The slice stays queued, so the next run sends it again unless it is evicted first.
            metricSenderCallbacks.remove(this);
            logger.error(exception.getMessage(), exception);
            logger.error(String.format(MetricGenerationLogId.MGS00005.getLogMessage(), ClockUtilsHelper.convertMilliSecondsToDate(metricsForTimeSlice.getTimeSliceStartTimestamp())));
        }

        @Override
        public void cancelled() {
            // As on failure, the slice stays queued for the next run.
            metricSenderCallbacks.remove(this);
            logger.error(String.format(MetricGenerationLogId.MGS00006.getLogMessage(), ClockUtilsHelper.convertMilliSecondsToDate(metricsForTimeSlice.getTimeSliceStartTimestamp())));
        }
    }
}
