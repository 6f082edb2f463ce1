/*
 * Wires up the caller's side of the metric generation library and runs it once. A single-thread
 * Java scheduler is adapted to IAgentScheduledExecutorService. A sender prints each slice it
 * receives and releases a latch. A map-backed factory holds one aggregator per metric identifier.
 * All three go to the MetricGenerationService constructor. The main thread then reports three
 * numbers to each of two metrics through the factory's aggregators and waits on the latch for up
 * to 90 seconds, then shuts down the service and after it the executor.
 */
import com.appdynamics.edge.platform.proto.v1.Identifier;
import com.fenvetra.agent.metricgeneration.GenericRawMetricValue;
import com.fenvetra.agent.metricgeneration.IMetricReporter;
import com.fenvetra.agent.metricgeneration.IMetricSender;
import com.fenvetra.agent.metricgeneration.IMetricSenderCallback;
import com.fenvetra.agent.metricgeneration.MetricGenerationService;
import com.fenvetra.agent.metricgeneration.MetricIdentifier;
import com.fenvetra.agent.metricgeneration.MetricStatusResponse;
import com.fenvetra.agent.metricgeneration.MetricType;
import com.fenvetra.agent.metricgeneration.MetricsForTimeSlice;
import com.fenvetra.agent.metricgeneration.aggregation.IMetricAggregator;
import com.fenvetra.agent.metricgeneration.aggregation.IMetricAggregatorFactory;
import com.fenvetra.agent.metricgeneration.aggregation.types.AverageLongMetricAggregator;
import com.fenvetra.agent.metricgeneration.aggregation.types.SumLongMetricAggregator;
import com.fenvetra.agent.metricgeneration.common.AgentType;
import com.fenvetra.agent.metricgeneration.exceptions.MetricOverflowException;
import com.fenvetra.agent.metricgeneration.exceptions.MetricUnavailableException;
import com.fenvetra.ee.util.javaspecific.threads.IAgentRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.IAgentScheduledExecutorService;
import com.fenvetra.ee.util.spi.IAgentScheduledFuture;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * What a caller of the library writes: the scheduler, the sender and the aggregator factory
 * that MetricGenerationService takes, then a service that reports two metrics until one slice is sent.
 */
public class MetricGenerationExample {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // One thread runs every scheduled task, so tasks handed in through the adapter below never
        // run at the same time as each other.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        IAgentScheduledExecutorService scheduler = new IAgentScheduledExecutorService() {
            @Override
            public IAgentScheduledFuture scheduleAtFixedRate(IAgentRunnable command, long initialDelay, long period, AgentTimeUnit unit) {
                // The agent time unit is mapped to java.util.concurrent.TimeUnit by constant name,
                // and Enum.valueOf throws IllegalArgumentException for a name with no matching
                // TimeUnit constant. The returned future exposes only cancel, which delegates to
                // the real scheduled future.
                final ScheduledFuture<?> future = executor.scheduleAtFixedRate(command, initialDelay, period, TimeUnit.valueOf(unit.name()));
                return new IAgentScheduledFuture() {
                    @Override
                    public boolean cancel(boolean mayInterruptIfRunning) {
                        return future.cancel(mayInterruptIfRunning);
                    }
                };
            }
        };
        // The sender counts this down, so main can tell whether a slice arrived before its wait
        // ran out. Counting down an already released latch has no effect.
        final CountDownLatch sent = new CountDownLatch(1);
        IMetricSender<MetricIdentifier, GenericRawMetricValue<?>> sender = new IMetricSender<MetricIdentifier, GenericRawMetricValue<?>>() {
            @Override
            public void sendMetrics(MetricsForTimeSlice<MetricIdentifier, GenericRawMetricValue<?>> slice, IMetricSenderCallback callback) {
                System.out.println("Slice for minute " + new Date(slice.getTimeSliceStartTimestamp()));
                // Prints each identifier in the slice with the sum, count, min, max and current
                // values of its raw value.
                for (Map.Entry<MetricIdentifier, GenericRawMetricValue<?>> entry : slice.getMetricIdentifierToValueMap().entrySet()) {
                    GenericRawMetricValue<?> value = entry.getValue();
                    System.out.println("  " + entry.getKey() + ": sum=" + value.getSum() + " count=" + value.getCount()
                            + " min=" + value.getMin() + " max=" + value.getMax() + " current=" + value.getCurrent());
                }
                // Success is acknowledged before the latch is released, so the callback has been
                // answered before main can start shutting the service down.
                callback.completed(MetricStatusResponse.of(true));
                sent.countDown();
            }

            @Override
            public boolean isInitialized() {
                // Always reports itself ready, because this sender needs no setup.
                return true;
            }
        };
        MapMetricAggregatorFactory factory = new MapMetricAggregatorFactory();

        // The factory is shared: the service is handed it here, while main keeps reporting through
        // the same instance below.
        MetricGenerationService<MetricIdentifier, GenericRawMetricValue<?>> service =
                new MetricGenerationService<MetricIdentifier, GenericRawMetricValue<?>>(AgentType.MACHINE_AGENT, sender, factory, scheduler);
        MetricIdentifier requests = new MetricIdentifier(new Identifier("host-1"), "requests", 1);
        MetricIdentifier latency = new MetricIdentifier(new Identifier("host-1"), "latency-ms", 1);
        // This must come before the reporting loop, because getAggregator finds only existing
        // entries and throws MetricUnavailableException otherwise.
        factory.registerAggregator(requests, new SumLongMetricAggregator(MetricType.NUMBER_LONG));
        // The cast to IMetricReporter<Long> is unchecked, hence the annotation on main. It
        // requires the aggregator to accept Long reports.
        for (long value : new long[]{3, 4, 5}) {
            ((IMetricReporter<Long>) factory.getAggregator(requests)).reportNumber(value);
        }
        // Latency is not registered. safeGetAggregator creates an AverageLongMetricAggregator on
        // the first value and reuses it for the next two.
        for (long value : new long[]{120, 80, 100}) {
            ((IMetricReporter<Long>) factory.safeGetAggregator(latency)).reportNumber(value);
        }
        System.out.println("Reported 3 numbers to each metric; waiting for the next minute's slice (up to 80 s)");

        // This is false when 90 seconds pass without the sender running. Either way the service is
        // shut down before the executor that runs its tasks.
        boolean done = sent.await(90, TimeUnit.SECONDS);
        service.shutdown();
        executor.shutdown();
        System.out.println(done ? "Done" : "No slice was sent");
    }

    /**
     * Keeps one aggregator for each metric identifier; new ones average what is reported.
     */
    static class MapMetricAggregatorFactory implements IMetricAggregatorFactory<MetricIdentifier, GenericRawMetricValue<?>> {

        /**
         * The map is concurrent so the scheduler's thread can iterate it in aggregateAll while
         * main adds aggregators. Iteration sees a weakly consistent view.
         */
        private final Map<MetricIdentifier, IMetricAggregator> aggregators = new ConcurrentHashMap<MetricIdentifier, IMetricAggregator>();

        @Override
        public synchronized IMetricAggregator safeGetAggregator(MetricIdentifier identifier) throws MetricOverflowException {
            // Synchronized so the lookup, limit check and insert run as one step among callers of
            // this method, and two threads asking for the same new identifier share one
            // aggregator. registerAggregator does not take the lock or check the limit.
            IMetricAggregator aggregator = aggregators.get(identifier);
            if (aggregator == null) {
                // Once DEFAULT_MAX_METRICS entries are present, each further new identifier is
                // refused, while identifiers already held are still returned.
                if (aggregators.size() >= MetricGenerationService.DEFAULT_MAX_METRICS) {
                    throw new MetricOverflowException("Too many metrics, refusing " + identifier);
                }
                aggregator = new AverageLongMetricAggregator();
                aggregators.put(identifier, aggregator);
            }
            return aggregator;
        }

        @Override
        public IMetricAggregator registerAggregator(MetricIdentifier metricId, IMetricAggregator metricAggregator) {
            // Returns the aggregator previously mapped to the identifier, or null. A second
            // registration replaces the first.
            return aggregators.put(metricId, metricAggregator);
        }

        @Override
        public IMetricAggregator getAggregator(MetricIdentifier identifier) throws MetricUnavailableException {
            IMetricAggregator aggregator = aggregators.get(identifier);
            if (aggregator == null) {
                throw new MetricUnavailableException("No aggregator for " + identifier);
            }
            return aggregator;
        }

        @Override
        public Map<MetricIdentifier, GenericRawMetricValue<?>> aggregateAll() {
            Map<MetricIdentifier, GenericRawMetricValue<?>> values = new HashMap<MetricIdentifier, GenericRawMetricValue<?>>();
            for (Map.Entry<MetricIdentifier, IMetricAggregator> entry : aggregators.entrySet()) {
                // Only changed aggregators enter the result, so the map is empty when nothing was
                // reported. Each aggregate() result is cast, which throws ClassCastException if it
                // is not a GenericRawMetricValue.
                if (entry.getValue().isChanged()) {
                    values.put(entry.getKey(), (GenericRawMetricValue<?>) entry.getValue().aggregate());
                }
            }
            return values;
        }

        @Override
        public void unregisterAggregator(MetricIdentifier identifier) {
            aggregators.remove(identifier);
        }

        @Override
        public void unregisterAggregator(IMetricAggregator aggregator) {
            Iterator<IMetricAggregator> iterator = aggregators.values().iterator();
            while (iterator.hasNext()) {
                // Compares by identity, so it removes every key mapped to this same instance but
                // not to an equal one.
                if (iterator.next() == aggregator) {
                    iterator.remove();
                }
            }
        }

        @Override
        public void purgeAll() {
            // Drops registered aggregators too, so getAggregator throws for them until they are
            // registered again.
            aggregators.clear();
        }

        @Override
        public void purge(MetricIdentifier identifier) {
            aggregators.remove(identifier);
        }
    }
}
