package com.vue.exam.module.ui;

import java.util.List;

/**
 * An exam component that takes responses.
 */
public interface ResponseComponent extends UIComponent {

    /** @return the responses the component holds, one for each of its response fields */
    List<ResponseDescriptor> getResponses();

    void setResponse(String ident, String value);

    void setInputEnabled(boolean enabled);

    boolean isViewedCompletely();

    boolean isReleased();
}
