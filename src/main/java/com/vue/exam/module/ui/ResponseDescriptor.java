package com.vue.exam.module.ui;

import com.vue.exam.module.ComponentState;

import java.util.List;

/**
 * A response field of a response component and the response it holds.
 */
public interface ResponseDescriptor {

    String getIdent();

    /** @return the response, its choices joined, or null if there is none */
    String getValue();

    /** @return the type the response is reported as */
    String getReportedType();

    List<String> getAllChoices();

    int getMinChoices();

    int getMaxChoices();

    ComponentState getStatus();
}
