/*
 * Collects the content blocks of one split composite layout together with the component that shows
 * them. Blocks are added through addScrollBlock, and each block's scroll pane reports into the
 * layout's shared blockVisibility map and block tracker the first time it becomes showing.
 * registerThemeListener ties the component's background, and the tab pane's if one is set, to the
 * layout's look-and-feel controller; release detaches that listener and drops the blocks. Every
 * apply and revert call is forwarded to each block in the order the blocks were added.
 */
package vue.exam.driver.ui.layout;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import vue.exam.driver.ui.ComponentUpdate;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.ContentBlock;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.LayoutSpec;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.RenderHints;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;

/**
 * The result of a split composite layout: its component, its blocks (a block counts as shown once its
 * scroll pane is showing), and the look-and-feel values handed on to the blocks.
 */
final class LayoutHandle implements LayoutResult {

    private final SplitCompositeLayout layout;
    private final List<ContentBlock> blocks;
    private JComponent component;
    private JTabbedPane tabPane;
    private LookAndFeelListener themeListener;

    LayoutHandle(final SplitCompositeLayout layout, final int blockCount) {
        this.layout = layout;
        this.blocks = new ArrayList<ContentBlock>(blockCount + 1);
    }

    /**
     * Graphics blocks are tracked the same way as scroll blocks.
     */
    void addGraphicsBlock(final ContentBlock block, final JScrollPane pane) {
        addScrollBlock(block, pane);
    }

    /** Adds a block; it is marked shown in the block tracker once its pane is showing. */
    void addScrollBlock(final ContentBlock block, final JScrollPane pane) {
        blocks.add(block);
        // The identifier is read once and captured, so the listener marks the name the block had
        // when it was added.
        final String name = block.getIdentifier();
        pane.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(final HierarchyEvent e) {
                // Only a change to the showing state counts, and only when the pane is now
                // showing; becoming hidden again does not unmark a block.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && pane.isShowing()) {
                    layout.blockVisibility.put(name, Boolean.TRUE);
                    layout.blockTracker.setShown(name, true);
                }
            }
        });
    } // addScrollBlock

    void setTabPane(final JTabbedPane tabPane) {
        this.tabPane = tabPane;
    }

    void setComponent(final JComponent component) {
        this.component = component;
    }

    /** Recolours the component's background when the look and feel changes. */
    void registerThemeListener() {
        // This needs setComponent to have been called before the first look-and-feel change,
        // because the listener reads component without checking it.
        themeListener = new LookAndFeelListener() {
            @Override
            public void lookAndFeelChanged(final LookAndFeelController source) {
                component.setBackground(source.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
                if (tabPane != null) {
                    // The tab pane copies the component's new background, so both stay the same
                    // colour.
                    tabPane.setBackground(component.getBackground());
                }
            }
        };
        // The listener is registered on the controller the layout holds, and release is the only
        // place here that removes it.
        layout.lookAndFeel.addLookAndFeelListener(themeListener);
    } // registerThemeListener

    @Override
    public void release() {
        // Because the field is set to null, a second release removes nothing and only clears the
        // already empty list.
        if (themeListener != null) {
            layout.lookAndFeel.removeLookAndFeelListener(themeListener);
            themeListener = null;
        }
        // After release, getBlockNames returns an empty set and the apply and revert calls reach
        // no blocks.
        blocks.clear();
    } // release

    @Override
    public Set<String> getBlockNames() {
        // A LinkedHashSet keeps the order blocks were added in and drops repeated identifiers.
        final Set<String> names = new LinkedHashSet<String>();
        for (ContentBlock block : blocks) {
            names.add(block.getIdentifier());
        }
        return names;
    } // getBlockNames

    @Override
    public JComponent getComponent() {
        return component;
    }

    /** A split pane's divider can be moved. */
    @Override
    public boolean isAdjustable() {
        // Only a split pane reports itself adjustable; a tabbed pane or any other component does
        // not.
        return component instanceof JSplitPane;
    }

    @Override
    public void apply(final ColorSchemeHolder colorScheme) {
        // Each apply method forwards its argument to every block in the order they were added.
        for (ContentBlock block : blocks) {
            block.apply(colorScheme);
        }
    }

    @Override
    public void apply(final ComponentUpdate update) {
        for (ContentBlock block : blocks) {
            block.apply(update);
        }
    }

    @Override
    public void apply(final FontSpec fontSpec) {
        for (ContentBlock block : blocks) {
            block.apply(fontSpec);
        }
    }

    @Override
    public void apply(final HighlightDecoration highlightDecoration) {
        for (ContentBlock block : blocks) {
            block.apply(highlightDecoration);
        }
    }

    @Override
    public void apply(final LayoutSpec layoutSpec) {
        for (ContentBlock block : blocks) {
            block.apply(layoutSpec);
        }
    }

    @Override
    public void apply(final MediaHolder mediaHolder) {
        for (ContentBlock block : blocks) {
            block.apply(mediaHolder);
        }
    }

    @Override
    public void apply(final RenderHints hints) {
        for (ContentBlock block : blocks) {
            block.apply(hints);
        }
    }

    @Override
    public void apply(final ZoomEntry zoomEntry) {
        for (ContentBlock block : blocks) {
            block.apply(zoomEntry);
        }
    }

    @Override
    public void revert(final ComponentUpdate update) {
        // revert walks the blocks in the same order as apply.
        for (ContentBlock block : blocks) {
            block.revert(update);
        }
    }
}
