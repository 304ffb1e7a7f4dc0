package com.vue.util;

/**
 * Facts about the running program.
 */
public final class Environment {

	private Environment() {
	}

	/** @return the version in the manifest of the program's jar, or "unknown" when not run from a jar */
	public static String getVersion() {
		// The package can be null, and its version is null unless the jar's manifest names one.
		String version = Environment.class.getPackage() == null ? null
				: Environment.class.getPackage().getImplementationVersion();
		return version == null ? "unknown" : version;
	}

}
