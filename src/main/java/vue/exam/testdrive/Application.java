/*
 * Starts a Swing application from one file argument: main checks for exactly one argument that
 * names a regular file, stores its absolute parent directory as the base directory, passes the
 * file to FileLoader and then calls initialize. The single shared instance keeps canvases by name,
 * window text and screen size limits, and resolveFile finds resources relative to the base
 * directory. initialize starts file logging, takes an exclusive lock on a file in the base
 * directory so that a second copy cannot run at the same time, checks the screen size, and opens
 * the frame. setBaseDir must run before resolveFile or initialize, and setFrame before initialize,
 * or those calls throw NullPointerException.
 */
package vue.exam.testdrive;

import com.vue.core.log.LogAdapter;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.testdrive.ui.AppCanvas;
import vue.exam.testdrive.ui.FrameCanvas;

public class Application
{
    private static final Category logger;
    private static final String defaultTitle;
    private static final String defaultCaption;
    private static final String defaultFooter;
    /**
     * Built eagerly in the static block, so getInstance never returns null once the class has
     * loaded.
     */
    private static final Application instance;
    /**
     * Static so that exit and showFatalError can release it without an instance; it stays non-null
     * while this process holds the single-instance lock.
     */
    private static FileLock lock;
    public static boolean trace;

    /**
     * Keyed by canvas name, so adding a second canvas with the same name replaces the first.
     */
    private final Map<String, AppCanvas> canvases = new HashMap<String, AppCanvas>();
    private File baseDir;
    private String title = defaultTitle;
    private File logFile;
    private FrameCanvas frame;
    /**
     * Null means the limit is not set; a check runs only when both its width and its height are
     * set.
     */
    private Integer minHeight;
    private Integer minWidth;
    private Integer requiredHeight;
    private Integer requiredWidth;
    private String caption = defaultCaption;
    private String footer = defaultFooter;

    public static void main(String[] args) {
        LogAdapter.addConsoleAppender();
        try {
            if (0 == args.length) {
                throw new IllegalArgumentException(strings[20]);
            } // if
            if (1 < args.length) {
                throw new IllegalArgumentException(strings[23]);
            } // if
            File file = new File(args[0]);
            if (!file.isFile()) {
                throw new IllegalArgumentException(strings[22]);
            } // if
            if (!file.exists()) {
                throw new IllegalArgumentException(strings[21]);
            } // if
            // getAbsoluteFile keeps the parent from being null for a bare name such as "exam.xml",
            // whose relative parent would be null.
            instance.setBaseDir(file.getAbsoluteFile().getParentFile());
            FileLoader.load(file);
            instance.initialize();
        } catch (Throwable e) {
            showFatalError(e);
        } // try
    } // main

    public void addCanvas(AppCanvas canvas) {
        canvases.put(canvas.getName(), canvas);
    } // addCanvas

    public static void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    } // runInBackground

    public static void exit() {
        try {
            // Frees the lock file before exit; if that fails, showFatalError exits with status 1
            // and the exit below is never reached.
            releaseLock();
        } catch (IOException e) {
            showFatalError(e);
        } // try
        System.exit(0);
    } // exit

    public static void showFatalError(Throwable e) {
        // Everything is caught so that, even if the dialog cannot be shown, the process still
        // reaches exit with status 1.
        try {
            releaseLock();
            logger.error(e);
            String text = strings[1] + e.getMessage() + '\n' + '(' + e.getClass().getName() + ')';
            // The log location is added only when a file appender exists, which is after
            // initialize has run.
            if (null != LogAdapter.getFileAppenderLocation()) {
                text += (strings[2] + LogAdapter.getFileAppenderLocation());
            } // if
            JOptionPane.showMessageDialog(null, text, strings[0], JOptionPane.ERROR_MESSAGE);
        } catch (Throwable ignore) {
        } // try
        System.exit(1);
    } // showFatalError

    /**
     * Private so that the static instance is the only one.
     */
    private Application() {
    } // Application

    public AppCanvas getCanvas(String name) {
        return canvases.get(name);
    } // getCanvas

    public String getTitle() {
        return title;
    } // getTitle

    public File resolveFile(String name) {
        boolean trace = Application.trace;
        if (null == name) {
            throw new IllegalArgumentException(strings[15]);
        } // if
        if (0 == name.length()) {
            throw new IllegalArgumentException(strings[14]);
        } // if
        // Joins the name to the base directory, so base "/opt/exam" and "img/a.png" give
        // "/opt/exam/img/a.png".
        File file = new File(baseDir.getPath() + File.separator + name);
        // Missing files and directories are reported as IllegalStateException, while a null or
        // empty name gives IllegalArgumentException.
        if (!file.exists()) {
            throw new IllegalStateException(strings[17] + name);
        } // if
        if (file.isDirectory()) {
            throw new IllegalStateException(strings[16] + name);
        } // if
        if (trace) {
            Event.counter++;
        } // if
        return file;
    } // resolveFile

    public static Application getInstance() {
        return instance;
    } // getInstance

    public File getLogFile() {
        return logFile;
    } // getLogFile

    public Frame getFrame() {
        return frame;
    } // getFrame

    public Integer getMinHeight() {
        return minHeight;
    } // getMinHeight

    public Integer getMinWidth() {
        return minWidth;
    } // getMinWidth

    public Integer getRequiredHeight() {
        return requiredHeight;
    } // getRequiredHeight

    public Integer getRequiredWidth() {
        return requiredWidth;
    } // getRequiredWidth

    public String getCaption() {
        return caption;
    } // getCaption

    public String getFooter() {
        return footer;
    } // getFooter

    private boolean isRunningElsewhere() throws IOException {
        boolean running = false;
        FileLock fileLock = null;
        RandomAccessFile raf = null;
        FileChannel channel = null;
        try {
            // The lock file lives in the base directory, so instances started from the same
            // directory block each other.
            File file = new File(baseDir + File.separator + strings[19]);
            raf = new RandomAccessFile(file, strings[18]);
            channel = raf.getChannel();
            // tryLock returns null when another process holds the lock, and it throws
            // OverlappingFileLockException when this JVM already holds one.
            fileLock = channel.tryLock();
            if (null == fileLock) {
                running = true;
                channel.close();
                raf.close();
                if (!trace) {
                    return running;
                } // if
            } // if
            // The channel stays open on success because closing it would drop the lock;
            // releaseLock closes it later.
            lock = fileLock;
        } catch (OverlappingFileLockException e) { // java.nio.channels.OverlappingFileLockException
            running = true;
            if (null != channel) {
                channel.close();
                raf.close();
            } // if
        } // try
        return running;
    } // isRunningElsewhere

    private static void releaseLock() throws IOException {
        // The null check and the reset make repeated calls harmless, since exit and showFatalError
        // may both call this.
        if (null != lock) {
            lock.release();
            lock.channel().close();
            lock = null;
        } // if
    } // releaseLock

    private void initialize() throws IOException {
        boolean trace = Application.trace;
        logFile = new File(baseDir + File.separator + strings[7]);
        LogAdapter.addFileAppender(logFile);
        LogAdapter.addConsoleAppender();
        // The screen size is read once and used for both the minimum and the required check.
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // If another instance holds the lock, the error dialog is shown and the frame is disposed
        // without ever being opened.
        if (isRunningElsewhere()) {
            String text = strings[9];
            JOptionPane.showMessageDialog(frame, strings[9], strings[11], JOptionPane.ERROR_MESSAGE);
            frame.dispose();
            if (!trace) {
                return;
            } // if
        } // if
        // A minimum of 1024x768 on a 1280x720 screen fails on height alone, so the warning is
        // shown and the frame is disposed.
        if ((null != minWidth) && (null != minHeight) &&
            ((dimension.width < minWidth) || (dimension.height < minHeight))) {
            String text = strings[13] + minWidth + strings[3] + minHeight + strings[8] +
                minWidth + strings[3] + minHeight + '.';
            JOptionPane.showMessageDialog(frame, text, strings[6], JOptionPane.WARNING_MESSAGE);
            frame.dispose();
            if (!trace) {
                return;
            } // if
        } // if
        // A mismatch in either dimension only warns, and the frame still opens below.
        if ((null != requiredWidth) && (null != requiredHeight) &&
            ((dimension.width != requiredWidth) || (dimension.height != requiredHeight))) {
            String text = strings[12] + dimension.width + strings[3] + dimension.height + strings[4] +
                requiredWidth + strings[3] + requiredHeight + strings[10];
            JOptionPane.showMessageDialog(frame, text, strings[5], JOptionPane.WARNING_MESSAGE);
        } // if
        frame.open();
    } // initialize

    public void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    } // setBaseDir

    public void setTitle(String title) {
        this.title = title;
    } // setTitle

    public void setFrame(FrameCanvas frame) {
        boolean trace = Application.trace;
        this.frame = frame;
        // A canvas already stored under the frame's name is kept and is not replaced.
        if (!canvases.containsKey(frame.getName())) {
            addCanvas(frame);
        } // if
        if (Event.counter != 0) {
            Application.trace = !trace;
        } // if
    } // setFrame

    /**
     * Boxing to Integer makes the field non-null, which turns on the matching size check in
     * initialize.
     */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    } // setMinHeight

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    } // setMinWidth

    public void setRequiredHeight(int requiredHeight) {
        this.requiredHeight = requiredHeight;
    } // setRequiredHeight

    public void setRequiredWidth(int requiredWidth) {
        this.requiredWidth = requiredWidth;
    } // setRequiredWidth

    public void setCaption(String caption) {
        this.caption = caption;
    } // setCaption

    public void setFooter(String footer) {
        this.footer = footer;
    } // setFooter

    /**
     * A message table read by index, with 24 entries filled in the static block.
     */
    private static final String strings[];

    static {
        defaultFooter = decode("");
        defaultCaption = decode("");
        defaultTitle = decode("");
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[24];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        } // for
        logger = Logger.getLogger(Application.class);
        // Created last because the instance field initializers copy defaultTitle, defaultCaption
        // and defaultFooter; created earlier, those fields would hold null.
        instance = new Application();
    } // static

    // Reverses the XOR encoding applied to the stored strings, using a key that repeats every five characters.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the position modulo 5, so index 7 uses the case-2 key, and
            // applying the same XOR twice gives back the input.
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 52;
                    break;
            } // switch
            chars[i] = (char) (chars[i] ^ key);
        } // for
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    } // decode
}
