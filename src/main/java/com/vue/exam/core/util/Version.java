/*
 * Holds a three-part version number and orders versions part by part, major first. The equals and
 * lessThan methods both rest on that one ordering.
 */
package com.vue.exam.core.util;

/**
 * A version number: major, minor and build, compared in that order.
 */
public final class Version implements Comparable<Version> {
    private final int major;
    private final int minor;
    private final int build;

    public Version(int major, int minor, int build) {
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public boolean lessThan(Version other) {
        return compareTo(other) < 0;
    }

    public int compareTo(Version other) {
        // A later part decides only when all earlier parts are equal, so 1.9.9 is less than 2.0.0.
        if (major != other.major)
            return Integer.compare(major, other.major);
        if (minor != other.minor)
            return Integer.compare(minor, other.minor);
        return Integer.compare(build, other.build);
    } // compareTo

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        // Equal versions have equal parts, so they always hash alike.
        return (major * 31 + minor) * 31 + build;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + build;
    }
}
