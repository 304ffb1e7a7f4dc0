package vue.exam.driver.ui.components.essay;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.vue.exam.mathequation.MathRenderer;

/**
 * A double click on an equation of the essay makes it the equation that the next inserted MathML replaces.
 */
final class MathComponentMouseListener extends MouseAdapter {

    private final EssayDocument document;

    private final MathRenderer renderer;

    MathComponentMouseListener(final EssayDocument document, final MathRenderer renderer, final Object unused) {
        this.document = document;
        this.renderer = renderer;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Single clicks leave the active equation as it is.
        if (e.getClickCount() == 2) {
            // Nothing here clears it; a later double click on another equation replaces it.
            document.activeMathRenderer = renderer;
        }
    }
}
