package com.vue.core.log;

import java.io.File;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Sets up the log4j appenders of the root logger: one console appender and one file appender at most.
 */
public final class LogAdapter
{
    private static final String CONSOLE = "console";
    private static final String FILE = "file";
    private static final String PATTERN = "%d{ISO8601} %-5p [%t] %c - %m%n";

    /**
     * Null until a file appender is added, and again after reset.
     */
    private static String fileAppenderLocation;

    private LogAdapter() {
    } // LogAdapter

    public static synchronized void addConsoleAppender() {
        Logger root = Logger.getRootLogger();
        // Looked up by name, so a second call adds no second console appender.
        if (null == root.getAppender(CONSOLE)) {
            Appender appender = new ConsoleAppender(new PatternLayout(PATTERN));
            appender.setName(CONSOLE);
            root.addAppender(appender);
        } // if
    } // addConsoleAppender

    public static synchronized void addFileAppender(File file) {
        Logger root = Logger.getRootLogger();
        // An earlier file appender is taken off and closed, so the root logger has one file
        // appender at most.
        Appender old = root.getAppender(FILE);
        if (null != old) {
            root.removeAppender(old);
            old.close();
        } // if
        // a file that can't be opened is reported by log4j itself, and the program goes on without it
        FileAppender appender = new FileAppender();
        appender.setName(FILE);
        appender.setLayout(new PatternLayout(PATTERN));
        appender.setFile(file.getAbsolutePath());
        appender.setAppend(true);
        // Opens the file with the options set above; they have no effect before this call.
        appender.activateOptions();
        root.addAppender(appender);
        fileAppenderLocation = file.getAbsolutePath();
    } // addFileAppender

    public static String getFileAppenderLocation() {
        return fileAppenderLocation;
    } // getFileAppenderLocation

    public static boolean isDebugEnabled() {
        return Logger.getRootLogger().isDebugEnabled();
    } // isDebugEnabled

    /**
     * Takes off every appender of the root logger, including any interceptor registered there.
     */
    public static synchronized void reset() {
        Logger.getRootLogger().removeAllAppenders();
        fileAppenderLocation = null;
    } // reset
}
