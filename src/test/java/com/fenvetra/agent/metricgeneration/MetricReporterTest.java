/*
 * Drives MetricReporter by hand through its service. collectMetrics queues slices, and run sends
 * each queued slice through the current sender. The test then completes or fails the captured
 * callbacks itself. Reporter log lines are captured so the message codes can be checked.
 */
package com.fenvetra.agent.metricgeneration;

import com.fenvetra.agent.metricgeneration.aggregation.IMetricAggregatorFactory;
import com.fenvetra.agent.metricgeneration.common.AgentType;
import com.fenvetra.agent.metricgeneration.exceptions.MetricSendException;
import com.fenvetra.ee.util.spi.IAgentScheduledExecutorService;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

class MetricReporterTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own sender mock, service,
     * reporter and log buffer.
     */
    private final IMetricSender<String, Long> sender = mock(IMetricSender.class);
    private final MetricGenerationService<String, Long> service = new MetricGenerationService<String, Long>(AgentType.APP_AGENT,
            sender, mock(IMetricAggregatorFactory.class), mock(IAgentScheduledExecutorService.class));
    private final MetricReporter reporter = service.getMetricReporter();

    private final StringWriter log = new StringWriter();
    private final Logger logger = (Logger) LogManager.getLogger(MetricGenerationConstants.METRIC_CONTEXT + "MetricReporter");
    private Appender appender;

    @BeforeEach
    void captureLog() {
        // The %m%n layout writes only the message text, so the checks can search it for message
        // codes.
        appender = WriterAppender.newBuilder().setName("test").setTarget(log)
                .setLayout(PatternLayout.newBuilder().withPattern("%m%n").build()).build();
        appender.start();
        logger.addAppender(appender);
        logger.setLevel(Level.DEBUG);
        // Non-additive keeps the captured lines off the parent loggers' appenders.
        logger.setAdditive(false);
    }

    @AfterEach
    void releaseLog() {
        // Undoes each change to the shared logger for later tests; a null level makes it inherit
        // its level again.
        logger.removeAppender(appender);
        logger.setAdditive(true);
        logger.setLevel(null);
    }

    /**
     * Each slice holds one metric whose value equals its timestamp; the eq matchers rely on two
     * slices with the same timestamp being equal.
     */
    private static MetricsForTimeSlice<String, Long> slice(long timestamp) {
        return new MetricsForTimeSlice<String, Long>(timestamp, Collections.singletonMap("requests", timestamp));
    }

    @Test
    void sendsEveryQueuedSliceAndSendsFailedOnesAgain() {
        // A mock would answer false, and the reporter sends only through an initialized sender.
        when(sender.isInitialized()).thenReturn(true);
        reporter.collectMetrics(slice(60000L));
        reporter.collectMetrics(slice(120000L));
        reporter.run();

        ArgumentCaptor<IMetricSenderCallback> callbacks = ArgumentCaptor.forClass(IMetricSenderCallback.class);
        verify(sender, times(2)).sendMetrics(any(), callbacks.capture());
        // The callbacks are taken in send order: the first belongs to the 60000 slice and the
        // second to the 120000 slice.
        callbacks.getAllValues().get(0).completed(MetricStatusResponse.of(true));
        callbacks.getAllValues().get(1).failed(new MetricSendException("unreachable"));
        // The second run resends only the failed slice, giving one send for 60000 and two for
        // 120000.
        reporter.run();

        verify(sender, times(1)).sendMetrics(eq(slice(60000L)), any());
        verify(sender, times(2)).sendMetrics(eq(slice(120000L)), any());
        assertTrue(log.toString().contains("MGS00004: Metric Reporting successfully completed for [1] metrics with timestamp ["));
        assertTrue(log.toString().contains("MGS00005: Metric Reporting failed for metrics with timestamp [120000]"));
        // After one completed and one failed callback, exactly one callback is expected to remain
        // held.
        assertEquals(1, reporter.getMetricSenderCallbacks().size());
    }

    @Test
    void sendsNothingWithoutAnInitializedSenderUntilOneIsSet() {
        reporter.collectMetrics(slice(60000L));
        // Neither a null sender nor the uninitialized mock gets a send, and the log must show
        // MGS00003.
        service.setMetricSender(null);
        reporter.run();
        service.setMetricSender(sender);
        reporter.run();
        verify(sender, never()).sendMetrics(any(), any());
        assertTrue(log.toString().contains("MGS00003: Metric Sender is not initialized"));

        IMetricSender<String, Long> initialized = mock(IMetricSender.class);
        when(initialized.isInitialized()).thenReturn(true);
        // The slice held through the earlier runs is sent once an initialized sender is set.
        service.setMetricSender(initialized);
        reporter.run();
        verify(initialized).sendMetrics(eq(slice(60000L)), any());
    }

    @Test
    void keepsTheTwoNewestSlices() {
        when(sender.isInitialized()).thenReturn(true);
        reporter.collectMetrics(slice(60000L));
        reporter.collectMetrics(slice(120000L));
        // A third slice makes the reporter drop the oldest, 60000, with MGS00002; only 120000 and
        // 180000 are sent, in an order the test leaves open.
        reporter.collectMetrics(slice(180000L));
        reporter.run();

        ArgumentCaptor<MetricsForTimeSlice> sent = ArgumentCaptor.forClass(MetricsForTimeSlice.class);
        verify(sender, times(2)).sendMetrics(sent.capture(), any());
        List<MetricsForTimeSlice> slices = sent.getAllValues();
        assertTrue(slices.contains(slice(120000L)) && slices.contains(slice(180000L)));
        assertTrue(log.toString().contains("MGS00002: Dropping metrics for timestamp [60000] from the reporter queue"));
    }
}
