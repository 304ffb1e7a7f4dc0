package com.vue.core.ui.text;

import com.vue.core.ui.component.InvisibleCaret;

/**
 * A caret that neither shows nor moves the selection: a text component with it shows no caret and can't have
 * its text selected by the user.
 */
public class EmptyCaret extends InvisibleCaret {

    private static final long serialVersionUID = 1L;

    @Override
    public void setSelectionVisible(boolean visible) {
        // Any request becomes false, so a selection never shows.
        super.setSelectionVisible(false);
    }

    /**
     * Mouse drags and clicks neither move the caret nor select text.
     */
    @Override
    protected void moveCaret(java.awt.event.MouseEvent e) {
    }

    @Override
    protected void positionCaret(java.awt.event.MouseEvent e) {
    }

}
