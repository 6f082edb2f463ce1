package com.fenvetra.agent.metricgeneration.common;

/**
 * Agent type
 * 
 *
 */
public enum AgentType {
    /**
     * JAVA_APP_AGENT
     */
    APP_AGENT, 
    
    /**
     * Java-Machine-Agent
     */
    MACHINE_AGENT, 
    
    /**
     * Dot-net-Appagent
     */
    DOT_NET_APP_AGENT
}
