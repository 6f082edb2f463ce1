package com.fenvetra.ee.agent.util.log4j;

public interface IADLogger {
    /**
     * Logs at debug level, filling the {} placeholders of the message with the params
     */
    void debugParams(String message, Object[] params);
    void info(String message);
    void error(String message);
    void error(String message, Throwable throwable);
}
