package vue.exam.driver.ui.generation.templating.model;

import java.awt.event.WindowListener;

import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogWindowListener;
import vue.exam.driver.ui.dialog.Tab;

/**
 * A dialog model whose dialog shows pages as tabs. The dialog is sized and placed by its placement
 * unless the candidate left it elsewhere before, and the tab selected then is selected again.
 *
 * @param <T> the component result
 */
public abstract class TabbedDialogModel<T> extends AbstractDialogModel<T> {

    /** How the dialog is sized and placed. */
    final DialogPlacement settings;
    /** The sizes, places and selected tabs of the dialogs, by title. */
    final DialogStateStore stateStore;
    /** The tabs the candidate has had selected. */
    final TabTracker tabTracker = new TabTracker();
    /** Logs the opening and closing of the dialog. */
    final WindowListener windowListener = new DialogWindowListener();
    /** The size and place the dialog was closed at before, or null. */
    DialogStateStore.SavedState savedState;
    /**
     * The title the state store keys the dialog's size, place and tab under.
     */
    private final String name;
    private final Tab[] tabs;

    protected TabbedDialogModel(final AppLog dialogHost, final boolean modal, final String name,
            final DialogPlacement settings, final DialogStateStore stateStore, final Tab... tabs) {
        // A tabbed dialog is always created visible.
        super(dialogHost, modal, true);
        this.name = name;
        this.settings = settings;
        this.stateStore = stateStore;
        // A copy, here and in getTabs, so no caller shares the array.
        this.tabs = tabs.clone();
    }

    /** The title the dialog's state is kept under. */
    public String getName() {
        return name;
    }

    public Tab[] getTabs() {
        return tabs.clone();
    }

    @Override
    public DialogAction createDialogComponent() {
        // Wraps the component the superclass makes, so the placement is laid over it.
        return new PositionedDialogFactory(this, super.createDialogComponent(), null);
    }
}
