package com.vue.core.log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A log4j appender on the root logger that hands every event logged to a {@link LogDispatcher}.
 */
public class LogInterceptor extends AppenderSkeleton
{
    private final LogDispatcher dispatcher;

    private final boolean exclusive;

    /**
     * @param dispatcher receives the events
     * @param exclusive true to take the other appenders off the root logger on {@link #register()}, so that
     *            the events go to the dispatcher only
     */
    public LogInterceptor(LogDispatcher dispatcher, boolean exclusive) {
        this.dispatcher = dispatcher;
        this.exclusive = exclusive;
        // A fixed name, so the root logger can find the interceptor with
        // getAppender("interceptor").
        setName("interceptor");
    } // LogInterceptor

    /** Adds the interceptor to the root logger. */
    public void register() {
        Logger root = Logger.getRootLogger();
        if (exclusive) {
            // This also removes the console and file appenders, and unregister doesn't put them
            // back.
            root.removeAllAppenders();
        } // if
        root.addAppender(this);
    } // register

    /** Takes the interceptor off the root logger. */
    public void unregister() {
        Logger.getRootLogger().removeAppender(this);
    } // unregister

    @Override
    protected void append(LoggingEvent event) {
        dispatcher.dispatch(event);
    } // append

    @Override
    public void close() {
        // Only marks the appender closed. AppenderSkeleton then passes no more events to append;
        // the dispatcher is left alone.
        closed = true;
    } // close

    @Override
    public boolean requiresLayout() {
        // Events go to the dispatcher unformatted, so no layout is needed.
        return false;
    } // requiresLayout
}
