/*
 * Identifies an exam component by the node's name and its optional version attribute, so
 * descriptors can serve as keys and log labels. Equality, hashing and text all treat a missing
 * version as its own case rather than as an empty string.
 */
package com.vue.exam.core.module;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * Names an exam component: its name and version.
 */
public final class ExamComponentDescriptor {

    private final String name;

    private final String version;

    private ExamComponentDescriptor(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /** @return the descriptor of the component the node describes */
    public static ExamComponentDescriptor fromNode(ContentNode node) {
        return new ExamComponentDescriptor(node.getName(), (String) node.getAttribute(AttributeKey.VERSION));
    } // fromNode

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExamComponentDescriptor)) {
            return false;
        }
        ExamComponentDescriptor other = (ExamComponentDescriptor) o;
        // The name must not be null, and a null version equals only another null version.
        return name.equals(other.name) && (version == null ? other.version == null : version.equals(other.version));
    } // equals

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + (version == null ? 0 : version.hashCode());
    } // hashCode

    @Override
    public String toString() {
        // Example: name "Calc" with version "2" prints "Calc 2", and with no version just "Calc".
        return version == null ? name : name + " " + version;
    } // toString
}
