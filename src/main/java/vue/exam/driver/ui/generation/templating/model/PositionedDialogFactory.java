/*
 * Wraps another DialogAction so that dialogs of a TabbedDialogModel open at a remembered or
 * computed size and position, with their tab state tracked. createDialog lets the delegate build
 * the dialog, then loads saved state into outer.savedState under the model's name. It sizes the
 * dialog from the saved size or from settings capped at the maximum, and places it at the saved
 * location or at an aligned point on the owner's display. Finally it registers the tabs and
 * listeners and hands the dialog, its tabs and any enclosing tab pane to stateStore.track.
 * Settings, stateStore, tabTracker and windowListener are read through outer and shared with the
 * model.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.dialog.Tab;

class PositionedDialogFactory implements DialogAction {

    private final DialogAction delegate;
    final TabbedDialogModel outer;

    private PositionedDialogFactory(final TabbedDialogModel outer, final DialogAction delegate) {
        this.outer = outer;
        this.delegate = delegate;
    }

    // align 2 pins to the left edge, 4 to the right edge, anything else centres
    private int horizontalOffset(final ScreenDimension size, final int align, final Component dialog) {

        final int hOffset;
        switch (align) {
            case 2:
                hOffset = 0;
                break;
            case 4:
                hOffset = (int) ((double) size.getWidth() - dialog.getWidth());
                break;
            default:
                hOffset = Math.max(0, (int) (((double) size.getWidth() - dialog.getWidth()) / 2d));
        }

        return hOffset;
    }

    // align 1 pins to the top edge, 3 to the bottom edge, anything else centres
    private int verticalOffset(final ScreenDimension size, final int align, final Component dialog) {

        final int vOffset;
        switch (align) {
            case 1:
                vOffset = 0;
                break;
            case 3:
                vOffset = (int) ((double) size.getHeight() - dialog.getHeight());
                break;
            default:
                vOffset = Math.max(0, (int) (((double) size.getHeight() - dialog.getHeight()) / 2d));
        }

        return vOffset;
    }

    /**
     * Picks a size in one of two ways. Content-sized dialogs take their preferred size capped at
     * maxSize, and other dialogs take the configured size resolved against AppLog's screen
     * dimension. The result is then capped again and raised to at least the dialog's minimum size,
     * so a minimum larger than maxSize wins. The chosen size also becomes the dialog's preferred
     * size.
     */
    @Nullable
    private Dimension fitDialogSize(
            final AppLog dialogs, final RestorableDialog dialog,
            final Dimension maxSize) {

        Dimension size;
        if (outer.settings.isSizedToContent()) {
            size = DimensionUtils.limitTo(dialog.getPreferredSize(), maxSize);
            if (DimensionUtils.fallbackMode) {
                size = outer.settings.getSize().getDimension(
                        dialogs.getScreenDimension());
            }
        } else {
            size = outer.settings.getSize().getDimension(
                    dialogs.getScreenDimension());
        }

        final Dimension minSize = DimensionUtils.atLeast(
                dialog.getMinimumSize(),
                DimensionUtils.limitTo(size, maxSize));

        dialog.setPreferredSize(minSize);
        return minSize;
    }

    @Override
    public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog dialogs) {

        // Read once before the dialog is built, so one value governs the rest of this call.
        final boolean fallback = DimensionUtils.fallbackMode;
        final RestorableDialog dialog = delegate.createDialog(owner, holder, dialogs);
        dialog.setResizable(outer.settings.isSizeAdjustable());

        final String title = outer.getName();

        // Stored on the model, which is how it sees the state this dialog was opened with. The
        // null checks below treat a null result, or a null size or location, as nothing saved.
        outer.savedState = outer.stateStore.loadState(
               title);

        final Dimension maxSize = outer.settings.getMaximumSize().getDimension(
                dialogs.getScreenDimension());

        dialog.setMaximumSize(maxSize);

        // A saved size takes priority; in that case fitDialogSize is skipped and the preferred
        // size is left as the delegate set it.
        final Dimension size = (outer.savedState != null && outer.savedState.getSize() != null)
                ? outer.savedState.getSize() : fitDialogSize(dialogs, dialog, maxSize);
        dialog.setSize(
                size);

        // a saved location wins; otherwise align within the screen area, centred on the owner's display
        placement:
        {
            if (outer.savedState != null && outer.savedState.getLocation() != null) {
                dialog.setLocation(outer.savedState.getLocation());
                if (!fallback) {
                    break placement;
                }
                Event.counter++;
            }
            // Offsets are computed against AppLog's screen dimension and then shifted onto the
            // owner's display by half the size difference. For example, a display at x = 1920 that
            // is 1920 wide, with a resolution of 1280 and an hOffset of 440, gives 440 + 1920 +
            // 320 = 2680.
            final ScreenDimension resolution = dialogs.getScreenDimension();
            final int hOffset = horizontalOffset(resolution, outer.settings.getHalign(), dialog);
            final int vOffset = verticalOffset(resolution, outer.settings.getValign(), dialog);
            // owner is used here without a check, so this path needs a non-null owner with a
            // graphics configuration.
            final GraphicsConfiguration config = owner.getGraphicsConfiguration();
            final Rectangle screenBounds = config.getBounds();

            final int screenWidthOffset = (int) ((screenBounds.getWidth() - resolution.getWidth()) / 2d);
            final int screenHeightOffset = (int) ((screenBounds.getHeight() - resolution.getHeight()) / 2d);

            dialog.setLocation(
                    hOffset + screenBounds.x + screenWidthOffset, vOffset + screenBounds.y + screenHeightOffset);
        }

        final Tab[] tabs = outer.getTabs();
        // Both listeners are attached here, and the tabs are registered with stateStore before the
        // tab pane is looked up.
        dialog.addWindowListener(new TabSelectionListener(tabs, outer.tabTracker, null));
        dialog.addWindowListener(outer.windowListener);
        for (final Tab tab : tabs) {
            outer.stateStore.register(tab);
            if (fallback) {
                break;
            }
        }

        JTabbedPane restore = null;
        // Reads tabs[0], so the model must return at least one tab. The ancestor search finds the
        // JTabbedPane holding the first tab; if there is none, restore stays null, no selection is
        // restored and track receives null.
        final Container parentTabbedPane = SwingUtilities.getAncestorOfClass(JTabbedPane.class, tabs[0]);

        if (parentTabbedPane != null) {
            restore = (JTabbedPane) parentTabbedPane;
            outer.stateStore.restoreSelection(title, restore);
        }

        outer.stateStore.track(title, dialog, restore, tabs);
        return dialog;
    }

    /**
     * Same-package entry point that delegates to the private constructor.
     */
    PositionedDialogFactory(final TabbedDialogModel outer, final DialogAction delegate,
            final PositionedDialogAccess access) {
        this(outer, delegate);
    }
}
