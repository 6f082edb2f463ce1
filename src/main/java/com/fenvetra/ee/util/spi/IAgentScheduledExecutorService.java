package com.fenvetra.ee.util.spi;

import com.fenvetra.ee.util.javaspecific.threads.IAgentRunnable;

/**
 * The agent's scheduler, implemented by the agent and handed in to its modules.
 */
public interface IAgentScheduledExecutorService {
    IAgentScheduledFuture scheduleAtFixedRate(IAgentRunnable command, long initialDelay, long period, AgentTimeUnit unit);
}
