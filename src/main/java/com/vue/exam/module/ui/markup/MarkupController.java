package com.vue.exam.module.ui.markup;

import java.util.List;

/**
 * Hears the text the candidate selects in a markup component.
 */
public interface MarkupController {

    /** A selection begins. */
    void beginSelection();

    /** The selection is made of these regions. */
    void setSelection(List<MarkupRegion> regions);
}
