/*
 * Writes one report of the host machine to the log at info level: the operating system, the Java
 * runtime, the processor count and memory, then each screen's resolution, or a headless note in
 * place of the screens.
 */
package com.vue.sysinfo;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;

import org.apache.log4j.Logger;

/**
 * Logs the facts of the machine that a delivery runs on.
 */
public final class SystemInformation {

	private static final Logger LOG = Logger.getLogger(SystemInformation.class);

	private SystemInformation() {
	}

	/** Logs the operating system, the Java runtime, the memory, the processors and the screens. */
	public static void logSystemInfo() {
		LOG.info("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + ")");
		LOG.info("Java: " + System.getProperty("java.version") + " " + System.getProperty("java.vendor"));
		Runtime rt = Runtime.getRuntime();
		// Divides byte counts by 1048576 to give whole megabytes, truncating, so 1572864 bytes is
		// logged as 1 MB.
		LOG.info("Processors: " + rt.availableProcessors() + ", memory: max " + rt.maxMemory() / 1048576
				+ " MB, total " + rt.totalMemory() / 1048576 + " MB, free " + rt.freeMemory() / 1048576 + " MB");
		// Screen devices can't be queried without a display, so the note is logged and the method
		// stops here.
		if (GraphicsEnvironment.isHeadless()) {
			LOG.info("Screens: none (headless)");
			return;
		}
		try {
			for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
				LOG.info("Screen " + device.getIDstring() + ": " + device.getDisplayMode().getWidth() + "x"
						+ device.getDisplayMode().getHeight());
			}
		} catch (HeadlessException e) {
			LOG.info("Screens: none (headless)");
		}
	}

}
