/*
 * Lays out a page's blocks in one column. Each visible block gets the full inner width and its own
 * preferred height, placed directly below the one before it. After all blocks are placed, every
 * Filler gets the space from the last block's bottom edge to the bottom inset. Preferred and
 * minimum sizes are the same: the widest block's width and the sum of the blocks' heights, plus
 * the insets.
 */
package vue.exam.driver.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Stacks the blocks of a page from top to bottom at the container's width and their preferred heights;
 * a {@link Filler} takes the height that is left.
 */
public class BlockPageLayout implements LayoutManager {

    /** The empty, transparent space below the blocks of a page. */
    public static class Filler extends JComponent {
        static final long serialVersionUID = 1L;

        public Filler() {
            setOpaque(false);
        }
    }

    /**
     * These do nothing, because layout and sizing read the container's children on every call.
     */
    @Override
    public void addLayoutComponent(final String name, final Component component) {
    }

    @Override
    public void removeLayoutComponent(final Component component) {
    }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        final Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component component : parent.getComponents()) {
            // Fillers and hidden blocks take up no preferred space. For example, blocks 200x50 and
            // 300x80 with zero insets give a 300x130 preferred size.
            if (component.isVisible() && !(component instanceof Filler)) {
                final Dimension size = component.getPreferredSize();
                width = Math.max(width, size.width);
                height += size.height;
            }
        }
        return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
    } // preferredLayoutSize

    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        // The minimum is the preferred size, so the column is never asked to shrink below the
        // blocks' full heights.
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(final Container parent) {
        final Insets insets = parent.getInsets();
        // A block's preferred width is ignored here, so every block is stretched or narrowed to
        // the inner width.
        final int width = parent.getWidth() - insets.left - insets.right;
        final int bottom = parent.getHeight() - insets.bottom;
        int y = insets.top;
        for (Component component : parent.getComponents()) {
            if (!component.isVisible() || component instanceof Filler) {
                continue;
            }
            final int height = component.getPreferredSize().height;
            component.setBounds(insets.left, y, width, height);
            y += height;
        }
        // This second pass runs after y has passed every block. Any Filler is placed whether or
        // not it is visible. If the blocks overflow the container, Math.max keeps the Filler's
        // height at 0, and several Fillers would share the same bounds.
        for (Component component : parent.getComponents()) {
            if (component instanceof Filler) {
                component.setBounds(insets.left, y, width, Math.max(0, bottom - y));
            }
        }
    } // layoutContainer
}
