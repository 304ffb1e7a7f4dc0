/*
 * Checks that a LogInterceptor passes log4j events to its dispatcher only between register and
 * unregister.
 */
package com.vue.core.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class LogInterceptorTest {

    @Test
    void loggedEventsReachTheDispatcherWhileRegistered() {
        List<LoggingEvent> events = new ArrayList<LoggingEvent>();
        // events::add acts as the dispatcher and collects each event handed to it.
        LogInterceptor interceptor = new LogInterceptor(events::add, false);
        interceptor.register();
        Logger.getLogger("exam").info("started");
        interceptor.unregister();
        Logger.getLogger("exam").info("not seen");

        // Only the message logged while the interceptor was registered arrives.
        assertEquals(1, events.size());
        assertEquals("started", events.get(0).getMessage());
    }

}
