package com.vue.core.ui.component;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

/**
 * A caret that is not painted; the text can still be selected.
 */
public class InvisibleCaret extends DefaultCaret {

    private static final long serialVersionUID = 1L;

    /**
     * Paints nothing, so no caret shows. The selection highlight is still painted.
     */
    @Override
    public void paint(Graphics g) {
    }

}
