package vue.exam.driver.ui.dialog;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

import vue.exam.driver.ui.controller.windows.DialogWindow;
import vue.exam.driver.ui.controller.windows.WindowManager;
import vue.exam.driver.ui.generation.swix.SwixPanelFactory;

/**
 * The dialog manager: opens the dialog of a {@link DialogPage} over the main frame, keeps the open
 * dialogs by their page's identifier (listed in the window manager, when it has one), closes them, and logs
 * the dialog events.
 */
public class AppLog {

    public static final Logger logger = Logger.getLogger(AppLog.class);

    private final JFrame mainFrame;
    /**
     * This map's lock also guards pages; both change together and are keyed by the page
     * identifier.
     */
    private final Map<String, JDialog> openDialogs = new HashMap<String, JDialog>();
    private final Map<String, DialogPage> pages = new HashMap<String, DialogPage>();
    private SwixPanelFactory panelFactory;
    private WindowManager windowManager;

    public AppLog(final JFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /** The factory that renders a page's template into its content panel. */
    public void setPanelFactory(final SwixPanelFactory panelFactory) {
        this.panelFactory = panelFactory;
    }

    /** The window manager that lists the open dialogs. */
    public void setWindowManager(final WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public JFrame getMainFrame() {
        return mainFrame;
    }

    /** Whether the main frame that owns the dialogs is showing. */
    public boolean getOwner() {
        return mainFrame != null && mainFrame.isShowing();
    }

    public ScreenDimension getScreenDimension() {
        // Measures the screen the frame is on while it shows; otherwise the default screen.
        final Dimension screen = mainFrame != null && mainFrame.isShowing()
            ? mainFrame.getGraphicsConfiguration().getBounds().getSize()
            : Toolkit.getDefaultToolkit().getScreenSize();
        return new ScreenDimension(screen.width, screen.height);
    } // getScreenDimension

    /**
     * Builds the page's dialog around its content panel (a persistent page's dialog is built once and
     * shown again) and shows it when asked; a modal dialog returns once it is closed.
     */
    public JDialog openDialog(final DialogPage page, final boolean visible) {
        return openDialog(page, visible, true);
    }

    /** Opens the page's dialog; a launched page's dialog action builds it whole, so it is not configured. */
    private JDialog openDialog(final DialogPage page, final boolean visible, final boolean configure) {
        final String id = page.getIdentifier();
        // Only persistent pages reuse a kept dialog; any other page builds a new one, which
        // replaces the entry under the same identifier.
        final JDialog kept = page.isPersistent() ? getDialog(id) : null;
        if (kept != null) {
            // Never hides: visible=false leaves an already shown dialog showing.
            kept.setVisible(visible || kept.isVisible());
            return kept;
        }
        final OptionDialogPanel holder = new OptionDialogPanel();
        holder.setLayout(new BorderLayout());
        // Without a factory the holder stays empty but still forwards option selections to the
        // page.
        if (panelFactory != null) {
            final Container content = panelFactory.createPanel(page);
            if (content != null) {
                holder.add(content, BorderLayout.CENTER);
            }
        }
        holder.addOptionSelectedListener(page::optionSelected);
        // The page must supply a dialog action; the default chain in DialogPage ends in null.
        final RestorableDialog dialog = page.createDialogComponent().createDialog(mainFrame, holder, this);
        // A null dialog is neither registered, listed nor logged.
        if (dialog == null) {
            return null;
        }
        if (configure) {
            page.configureDialog(dialog);
        }
        // Registered before showing, so getDialog and dismissDialog find it while a modal show
        // below blocks.
        synchronized (openDialogs) {
            openDialogs.put(id, dialog);
            pages.put(id, page);
        }
        // The same wrapper goes to the window manager on open and on close.
        final DialogWindow listed = new DialogWindow(dialog);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent e) {
                synchronized (openDialogs) {
                    // Two-argument remove: when an older dialog closes, a newer one under the same
                    // identifier stays registered.
                    if (openDialogs.remove(id, dialog)) {
                        pages.remove(id);
                    }
                }
                if (windowManager != null) {
                    windowManager.windowClosed(id, listed);
                }
            }
        });
        if (windowManager != null) {
            windowManager.windowOpened(id, listed);
        }
        logger.info(id);
        // Shown last, since setVisible(true) on a modal dialog blocks until it closes.
        if (visible) {
            dialog.setVisible(true);
        }
        return dialog;
    } // openDialog

    /**
     * modal and resizable are not read here; the page's dialog action decides them.
     */
    public JDialog open(final DialogPage page, final boolean modal, final boolean resizable) {
        return openDialog(page, true);
    }

    /**
     * Skips configureDialog; modal and resizable are not read here.
     */
    public JDialog launchDialog(final DialogPage page, final boolean modal, final boolean resizable) {
        return openDialog(page, true, false);
    }

    /**
     * modal is not read here; the page's dialog action decides it.
     */
    public JDialog show(final DialogPage page, final boolean modal) {
        return openDialog(page, true);
    }

    /** The open dialog of the page identifier, or null. */
    public JDialog getDialog(final String id) {
        synchronized (openDialogs) {
            return openDialogs.get(id);
        }
    } // getDialog

    /** Closes the dialog of the page identifier, if open; a persistent page's dialog is only hidden. */
    public void dismissDialog(final String id) {
        final JDialog dialog;
        synchronized (openDialogs) {
            final DialogPage page = pages.get(id);
            // A persistent dialog stays in both maps, only hidden, so openDialog can show it
            // again.
            if (page != null && page.isPersistent()) {
                dialog = openDialogs.get(id);
                if (dialog != null) {
                    dialog.setVisible(false);
                }
                return;
            }
            dialog = openDialogs.remove(id);
            pages.remove(id);
        }
        // Disposed outside the lock; the windowClosed listener takes the same lock and finds the
        // entry already gone.
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    } // dismissDialog

    /** Closes every open dialog, as {@link #dismissDialog(String)} closes one. */
    public void closeAll() {
        final List<String> ids;
        synchronized (openDialogs) {
            // Copies the keys so dismissDialog can remove entries without touching the set being
            // iterated.
            ids = new ArrayList<String>(openDialogs.keySet());
        }
        for (final String id : ids) {
            // Persistent dialogs are only hidden here, so they remain in the maps afterwards.
            dismissDialog(id);
        }
    } // closeAll

    public void close(final String id) {
        dismissDialog(id);
    }

    public void closeDialog(final String id) {
        dismissDialog(id);
    }

    public void logEvent(final String event) {
        logger.info(event);
    }
}
