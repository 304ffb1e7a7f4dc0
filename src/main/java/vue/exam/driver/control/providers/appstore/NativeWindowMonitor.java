package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Monitors native windows, identified by their process IDs, through a native
 * module.
 * 
 *
 */
public class NativeWindowMonitor {

    /**
     * Listens to the specified window, represented by its SUT process ID.
     * 
     * @param processId
     *            the process ID to check for.
     * @return a non-zero value if the listener was attached, <code>0</code> if
     *         not.
     */
    private static native int listen_to(int processId);

    /**
     * Stops polling the specified window.
     * 
     * @param processId
     *            the process ID for which to stop polling.
     * @return a non-zero value if listening to the specified SUT was stopped.
     */
    private static native int stop_listening_to(int processId);

    /**
     * Initializes the native module
     */
    private static native void init_module();

    /**
     * Polls through all windows
     */
    static native void poll_windows();

    /**
     * Delivers a message to all listeners attached to {@code processId}
     * 
     * @param processId
     *            the SUT process ID of the window.
     * @param netBiosName
     *            the NETBIOS name of the SUT computer.
     */
    protected static void dispatch(int processId, String netBiosName) {
        Validator.notNull(messages[0], netBiosName);
        for (WindowMonitorListener dispatch : monitorsFor(processId)) {
            dispatch.onMessage(netBiosName);
        }
    }

    /**
     * Unregisters the passed in {@link WindowMonitorListener}.
     * 
     * @param monitor
     *            the listener to remove.
     * @return <code>true</code> if the listener was successfully removed from this
     *         {@link NativeWindowMonitor}.
     * @throws ValidationException
     *             if monitor is <code>null</code>.
     */
    public static boolean unregister(WindowMonitorListener monitor) {
        Validator.notNull(messages[1], monitor);
        // Try to remove the listener, then unregister from polling
        Set<WindowMonitorListener> monitors = monitorsFor(monitor.getProcessId());
        boolean removedListener = monitors.remove(monitor);
        boolean stoppedListening =
                stopListening(monitor.getProcessId()) & removedListener;
        if (monitors.isEmpty()) {
            monitorsByWindow.remove(monitor.getProcessId());
        }
        return stoppedListening;
    }

    /**
     * Initializes the native module.
     */
    private static void initNative() {
        init_module();
    }

    /**
     * Starts listening on the specified SUT.
     * 
     * @param processId
     *            the SUT process ID.
     * @return <code>true</code> if the listener could be attached to the specified
     *         SUT.
     */
    private static boolean startListening(int processId) {
        boolean success = listen_to(processId) != 0;
        if (success && !pollingActive.get()) {
            // Start polling from the native side
            pollingActive.getAndSet(true);
            startPolling();
        }
        return success;
    }

    /**
     * Attaches a {@link WindowMonitorListener}.
     * 
     * @param monitor
     *            the {@link WindowMonitorListener} to attach.
     * @throws IllegalArgumentException
     *             if <code>monitor</code> is <code>null</code> or passed in an
     *             invalid process id to {@link WindowMonitorListener#getProcessId()}
     *             .
     */
    public static void register(WindowMonitorListener monitor) {
        Validator.notNull(messages[1], monitor);
        int processId = monitor.getProcessId();
        if (processId <= 0) {
            throw new IllegalArgumentException(
                    String.format(messages[2], processId));
        }

        Set<WindowMonitorListener> monitors = monitorsByWindow.get(processId);
        if (monitors == null) {
            monitors = new HashSet<WindowMonitorListener>();
            monitorsByWindow.put(processId, monitors);
        }
        // Add the monitor if it's not already being listened to
        if (!monitors.contains(monitor)) {
            monitors.add(monitor);
            startListening(monitor.getProcessId());
        }
    }

    /**
     * Stops listening to the specified window.
     * 
     * @param processId
     *            the process ID to stop listening to.
     * @return <code>true</code> if the specified window was stopped.
     */
    private static boolean stopListening(int processId) {
        boolean stop = stop_listening_to(processId) != 0;
        logInfo(messages[3] + stop);
        if (stop && pollingActive.get() && monitorsByWindow.keySet().stream().allMatch(id -> id == processId)) {
            pollingActive.set(false);
            logInfo(messages[4]);
        }
        return stop;
    }

    /**
     * Returns all the listeners attached to {@code processId}
     * 
     * @param processId
     *            the process ID of the SUT.
     * @return the Set of {@link WindowMonitorListener} associated with
     *         <code>processId</code>
     */
    private static Set<WindowMonitorListener> monitorsFor(int processId) {
        Set<WindowMonitorListener> listeners = monitorsByWindow.get(processId);
        return listeners == null ? EMPTY_MONITORS : listeners;
    }

    /**
     * Clears the set of {@link WindowMonitorListener} instances listening to
     * <code>processId</code>. Polling stops when no window is monitored any
     * more.
     * 
     * @param processId
     *            cleared window.
     */
    protected static void clearWindow(int processId) {
        for (WindowMonitorListener dispatch : monitorsFor(processId)) {
            dispatch.onWindowCleared();
        }
        monitorsByWindow.remove(processId);
        if (monitorsByWindow.isEmpty()) {
            pollingActive.set(false);
        }
    }

    /**
     * Logs an error message.
     * 
     * @param msg
     *            the message to output.
     */
    public static void logError(String msg) {
        LOGGER.error(msg);
    }

    /**
     * Logs a debug message.
     * 
     * @param msg
     *            the message to output.
     */
    public static void logDebug(String msg) {
        LOGGER.debug(msg);
    }

    /**
     * Logs an informative message.
     * 
     * @param msg
     *            the message to output.
     */
    public static void logInfo(String msg) {
        LOGGER.info(msg);
    }

    /**
     * Starts the polling thread.
     */
    private static void startPolling() {
        new Thread(new PollingTask()).start();
    }

    private NativeWindowMonitor() {
        // Hide default
    }

    private static final Map<Integer, Set<WindowMonitorListener>> monitorsByWindow =
            Collections
            .synchronizedMap(new HashMap<Integer, Set<WindowMonitorListener>>(
                    10));

    /**
     * A flag specifying whether the polling background thread for native window
     * messaging is running
     */
    static final AtomicBoolean pollingActive = new AtomicBoolean(false);

    private static final Object LOCK = new Object();
    private static final Set<WindowMonitorListener> EMPTY_MONITORS =
            Collections.emptySet();
    static final Logger LOGGER = Logger.getLogger(NativeWindowMonitor.class);
    private static final String[] messages;
    static {
        String[] str = new String[5];
        int idx = 0;
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$
        str[idx++] = ""; //$NON-NLS-1$

        for (int i = 0; i < str.length; i++) {
            str[i] = decodeChars(prepareChars(str[i]));
        }

        messages = str;
    }

    /**
     * Converts the encoded text into characters; a text of a single character
     * has that character XOR-ed with a fixed key first.
     * 
     * @param text
     *            the encoded text.
     * @return the characters to decode.
     */
    private static char[] prepareChars(String text) {
        char[] ch = text.toCharArray();
        if (ch.length == 1) {
            ch[0] ^= 0x45;
        }
        return ch;
    }

    /**
     * XORs each character with a key cycling through five values.
     * 
     * @param ch
     *            the characters to decode.
     * @return the decoded, interned text.
     */
    private static String decodeChars(char[] ch) {
        for (int j = 0; j < ch.length; j++) {
            switch (j % 5) {
            case 0:
                ch[j] = (char) (ch[j] ^ 37);
                break;
            case 1:
                ch[j] = (char) (ch[j] ^ 70);
                break;
            case 2:
                ch[j] = (char) (ch[j] ^ 94);
                break;
            case 3:
                ch[j] = (char) (ch[j] ^ 119);
                break;
            default:
                ch[j] = (char) (ch[j] ^ 69);
                break;
            }
        }
        return new String(ch).intern();
    }

    static {
        System.loadLibrary(decodeChars(prepareChars(""))); //$NON-NLS-1$
        initNative();
    };
};
