package vue.exam.driver.control.providers.appstore;

/**
 * Listens to the messages of a native window, identified by the id of its process.
 */
public interface WindowMonitorListener {

    /**
     * @return the id of the process whose window is listened to.
     */
    int getProcessId();

    /**
     * @param netBiosName the NETBIOS name of the computer the message came from.
     */
    void onMessage(String netBiosName);

    /**
     * Called when the window is gone.
     */
    void onWindowCleared();
}
