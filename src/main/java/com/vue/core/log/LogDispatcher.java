package com.vue.core.log;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Receives the log4j events that a {@link LogInterceptor} catches and hands them on to their listener.
 */
public interface LogDispatcher
{
    /**
     * Called for each event on the thread that logged it.
     */
    void dispatch(LoggingEvent event);
}
