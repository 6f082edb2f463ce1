/*
 * Checks which jobs MetricGenerationService schedules when it is built. The reporter runs every 20
 * seconds after a 20-second delay. The collector runs every minute and starts on a whole minute.
 * Shutdown cancels both returned futures with interruption allowed.
 */
package com.fenvetra.agent.metricgeneration;

import com.fenvetra.agent.metricgeneration.aggregation.AggregatedMetricsCollector;
import com.fenvetra.agent.metricgeneration.aggregation.IMetricAggregatorFactory;
import com.fenvetra.agent.metricgeneration.common.AgentType;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.IAgentScheduledExecutorService;
import com.fenvetra.ee.util.spi.IAgentScheduledFuture;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

class MetricGenerationServiceTest {

    @Test
    void schedulesReporterAndCollectorAndShutdownCancelsBoth() {
        IAgentScheduledExecutorService scheduler = mock(IAgentScheduledExecutorService.class);
        IAgentScheduledFuture reporterJob = mock(IAgentScheduledFuture.class);
        IAgentScheduledFuture collectorJob = mock(IAgentScheduledFuture.class);
        // any(Class) also checks the runtime type, so each scheduling call gets its own future and
        // the cancel checks below can tell them apart.
        when(scheduler.scheduleAtFixedRate(any(MetricReporter.class), anyLong(), anyLong(), any())).thenReturn(reporterJob);
        when(scheduler.scheduleAtFixedRate(any(AggregatedMetricsCollector.class), anyLong(), anyLong(), any())).thenReturn(collectorJob);

        // before and after bracket the construction, because the test cannot fix the clock that
        // the collector delay depends on.
        long before = System.currentTimeMillis();
        MetricGenerationService<String, Long> service = new MetricGenerationService<String, Long>(AgentType.APP_AGENT,
                mock(IMetricSender.class), mock(IMetricAggregatorFactory.class), scheduler);
        long after = System.currentTimeMillis();

        verify(scheduler).scheduleAtFixedRate(service.getMetricReporter(), 20000L, 20000L, AgentTimeUnit.MILLISECONDS);
        ArgumentCaptor<Long> delay = ArgumentCaptor.forClass(Long.class);
        // The delay is captured rather than matched because it depends on when the service was
        // built; the check allows a full 60000 for a build exactly on a minute.
        verify(scheduler).scheduleAtFixedRate(same(service.getAggregatedMetricsCollector()), delay.capture(), eq(60000L), eq(AgentTimeUnit.MILLISECONDS));
        // the collector starts at the next whole minute
        assertTrue(delay.getValue() > 0 && delay.getValue() <= 60000L);
        // If the service was built at time t, then t+delay is a whole minute between before+delay
        // and after+delay, so rounding after+delay down to a minute cannot fall below
        // before+delay; e.g. before=after=90000 gives delay 30000 and 120000 >= 120000.
        assertTrue((after + delay.getValue()) / 60000L * 60000L >= before + delay.getValue());

        service.shutdown();
        verify(reporterJob).cancel(true);
        verify(collectorJob).cancel(true);
    }
}
