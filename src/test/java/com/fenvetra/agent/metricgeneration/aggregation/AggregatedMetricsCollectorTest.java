/*
 * Runs the AggregatedMetricsCollector and then the MetricReporter of one MACHINE_AGENT service,
 * against a mocked aggregator factory and sender. A collector run takes the map from aggregateAll
 * and queues it as one slice stamped with the start of the previous minute. The reporter then
 * sends that slice. An empty map, a second run straight after the first, and a throwing factory
 * must all leave nothing to send.
 */
package com.fenvetra.agent.metricgeneration.aggregation;

import com.appdynamics.edge.platform.proto.v1.Identifier;
import com.fenvetra.agent.metricgeneration.IMetricSender;
import com.fenvetra.agent.metricgeneration.MetricGenerationService;
import com.fenvetra.agent.metricgeneration.MetricIdentifier;
import com.fenvetra.agent.metricgeneration.MetricsForTimeSlice;
import com.fenvetra.agent.metricgeneration.common.AgentType;
import com.fenvetra.ee.util.spi.IAgentScheduledExecutorService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

class AggregatedMetricsCollectorTest {

    private final IMetricSender<MetricIdentifier, Long> sender = mock(IMetricSender.class);
    private final IMetricAggregatorFactory<MetricIdentifier, Long> factory = mock(IMetricAggregatorFactory.class);
    private final MetricGenerationService<MetricIdentifier, Long> service = new MetricGenerationService<MetricIdentifier, Long>(
            AgentType.MACHINE_AGENT, sender, factory, mock(IAgentScheduledExecutorService.class));

    @BeforeEach
    void initializeSender() {
        // With an initialized sender, the never() check in the second test shows that nothing was
        // queued, not merely that the sender was unready.
        when(sender.isInitialized()).thenReturn(true);
    }

    @Test
    void queuesTheAggregatedMetricsStampedWithThePreviousMinute() {
        Identifier host = new Identifier("host-1");
        Map<MetricIdentifier, Long> values = new HashMap<MetricIdentifier, Long>();
        values.put(new MetricIdentifier(host, "cpu", 1), 42L);
        when(factory.aggregateAll()).thenReturn(values);

        // before and after bracket the collector run, whose time sets the slice timestamp.
        long before = System.currentTimeMillis();
        service.getAggregatedMetricsCollector().run();
        long after = System.currentTimeMillis();
        service.getMetricReporter().run();

        ArgumentCaptor<MetricsForTimeSlice> slice = ArgumentCaptor.forClass(MetricsForTimeSlice.class);
        verify(sender).sendMetrics(slice.capture(), any());
        long timestamp = slice.getValue().getTimeSliceStartTimestamp();
        assertEquals(0L, timestamp % 60000L);
        // A run at time t is stamped with the start of the minute before t's minute, so the stamp
        // lies in (before-120000, after-60000]; e.g. a run at 125000 gives 60000.
        assertTrue(timestamp > before - 120000L && timestamp <= after - 60000L);

        Map<MetricIdentifier, Long> sent = slice.getValue().getMetricIdentifierToValueMap();
        // A freshly built but equal key must find the value, while changing the identifier, the
        // name or the number gives an unequal key.
        MetricIdentifier cpu = new MetricIdentifier(new Identifier("host-1"), "cpu", 1);
        assertEquals(Long.valueOf(42L), sent.get(cpu));
        assertNotEquals(cpu, new MetricIdentifier(new Identifier("host-2"), "cpu", 1));
        assertNotEquals(cpu, new MetricIdentifier(host, "memory", 1));
        assertNotEquals(cpu, new MetricIdentifier(host, "cpu", 2));
    }

    @Test
    void queuesNothingForAnEmptyMinuteARunTooSoonOrAFailure() {
        when(factory.aggregateAll()).thenReturn(Collections.<MetricIdentifier, Long>emptyMap());
        service.getAggregatedMetricsCollector().run();
        // The immediate second run must not call aggregateAll again, and the first run's empty map
        // must not be queued.
        service.getAggregatedMetricsCollector().run();
        verify(factory, times(1)).aggregateAll();

        when(factory.aggregateAll()).thenThrow(new IllegalStateException("factory closed"));
        // A new collector on the same service runs against the throwing factory, and the exception
        // must not escape run.
        assertDoesNotThrow(new AggregatedMetricsCollector<MetricIdentifier, Long>(service)::run);

        // Nothing reaches the sender, so neither the empty map nor the failed run left a slice
        // queued.
        service.getMetricReporter().run();
        verify(sender, never()).sendMetrics(any(), any());
    }
}
