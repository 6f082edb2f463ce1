/*
 * Puts Log4j 2 loggers behind IADLogger. getLogger looks up the Log4j logger by name through
 * LogManager and wraps it in a new adapter on each call. The adapter passes debug, info and error
 * calls through unchanged, and the private constructor keeps the factory static-only.
 */
package com.fenvetra.ee.agent.util.log4j;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ADLoggerFactory {

    private ADLoggerFactory() {
    }

    public static IADLogger getLogger(String name) {
        return new Log4jLogger(LogManager.getLogger(name));
    }

    /**
     * Hands every call on to the Log4j 2 logger
     */
    private static class Log4jLogger implements IADLogger {

        private final Logger logger;

        Log4jLogger(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void debugParams(String message, Object[] params) {
            // The params array goes to Log4j's varargs debug, so its elements fill the
            // placeholders in order.
            logger.debug(message, params);
        }

        @Override
        public void info(String message) {
            logger.info(message);
        }

        @Override
        public void error(String message) {
            logger.error(message);
        }

        @Override
        public void error(String message, Throwable throwable) {
            logger.error(message, throwable);
        }
    }
}
