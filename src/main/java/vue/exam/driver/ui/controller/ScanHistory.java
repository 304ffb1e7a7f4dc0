package vue.exam.driver.ui.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, by scanner device, the page number and elapsed time of the last scan.
 */
public class ScanHistory {

	private final Map<String, Integer> pages = new HashMap<String, Integer>();
	private final Map<String, Long> elapsed = new HashMap<String, Long>();

	/**
	 * Both maps change under one lock, so a reader never pairs a page with another scan's time.
	 */
	public synchronized void save(String deviceId, int pageNumber, long elapsedMillis) {
		pages.put(deviceId, pageNumber);
		elapsed.put(deviceId, elapsedMillis);
	} // save

	/** The page number of the last scan of the device, 0 when none. */
	public synchronized int lastPage(String deviceId) {
		Integer page = pages.get(deviceId);
		// An unknown device gives 0.
		return page == null ? 0 : page;
	} // lastPage

	/** The elapsed milliseconds of the last scan of the device, 0 when none. */
	public synchronized long lastElapsed(String deviceId) {
		Long millis = elapsed.get(deviceId);
		return millis == null ? 0L : millis;
	} // lastElapsed
}
