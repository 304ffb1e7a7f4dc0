/*
 * Tests NavigatorDialogModel's item table and its jump. The dialog, opened through an AppLog,
 * lists journal entries with title, status and check-mark columns. A double click on a row fires a
 * DefaultJumpEvent for that entry and closes the dialog, while a click below the rows fires
 * nothing and leaves it open. The sequencer, journal, state machine, resources and entries are all
 * built by the proxy helper, each answering only the methods named in its callback and null for
 * the rest. Events fired at the state machine are collected in fired.
 */
package vue.exam.driver.ui.generation.templating.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.EntryJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalEntry.CompleteStatus;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.table.JTableNavigator;

class NavigatorDialogTest {

    /**
     * JUnit 5 makes a new test instance per test method, so each test starts with an empty list.
     */
    private final List<Event> fired = new ArrayList<Event>();

    @Test
    void listsTheItemsWithTheirFlagsAndJumpsToTheOneChosen() throws Exception {
        // Entry 2 is flagged and entry 3 commented, and the three statuses differ, so each column
        // can be told apart.
        final ItemJournalEntry[] entries = {
            entry("1", CompleteStatus.COMPLETE, false, false),
            entry("2", CompleteStatus.INCOMPLETE, true, false),
            entry("3", CompleteStatus.UNSEEN, false, true) };
        final AppLog dialogs = new AppLog(new JFrame());
        final NavigatorDialogModel navigator = navigator(dialogs, entries);

        SwingUtilities.invokeAndWait(navigator::activate);
        final JDialog dialog = dialogs.getDialog(navigator.getName());
        final JTableNavigator table = find(dialog, JTableNavigator.class);

        assertEquals(3, table.getRowCount());
        assertEquals("2", text(table, 1, 0));
        assertEquals("INCOMPLETE", text(table, 1, 1));
        // The flagged row shows a check mark in column 2; the unflagged first row shows an empty
        // string.
        assertEquals("\u2714", text(table, 1, 2));
        assertEquals("", text(table, 0, 2));
        assertEquals("\u2714", text(table, 2, 4));
        // Moves the view's column 2 to index 0, so the flag column is read at column 0 afterwards.
        SwingUtilities.invokeAndWait(() -> table.moveColumn(2, 0));
        assertEquals("\u2714", text(table, 1, 0), "a column dragged to the front keeps its renderer");

        SwingUtilities.invokeAndWait(() -> {
            // A double click with button 1, one pixel inside the corner of row 2, column 0.
            final Rectangle cell = table.getCellRect(2, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                cell.x + 1, cell.y + 1, 2, false, MouseEvent.BUTTON1));
        });

        assertEquals(1, fired.size());
        assertTrue(fired.get(0) instanceof DefaultJumpEvent);
        // The journal answers indexOfEntry with 10 plus the entry's position, so the third entry
        // gives 12, not its row number 2.
        assertEquals(12, ((DefaultJumpEvent) fired.get(0)).getEntryIndex());
        // The dialog is disposed once the jump fires.
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void aClickOutsideTheRowsJumpsNowhere() throws Exception {
        final AppLog dialogs = new AppLog(new JFrame());
        final NavigatorDialogModel navigator = navigator(dialogs,
            new ItemJournalEntry[] { entry("1", CompleteStatus.SEEN, false, false) });

        SwingUtilities.invokeAndWait(navigator::activate);
        final JDialog dialog = dialogs.getDialog(navigator.getName());
        final JTableNavigator table = find(dialog, JTableNavigator.class);
        // The y coordinate is five row heights down, well below the single row.
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, 1, table.getRowHeight() * 5, 2, false, MouseEvent.BUTTON1)));

        assertTrue(fired.isEmpty());
        assertTrue(dialog.isDisplayable());
        // Nothing else disposes the dialog in this test, so it is disposed here.
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    private NavigatorDialogModel navigator(final AppLog dialogs, final ItemJournalEntry[] entries) {
        final EntryJournal journal = proxy(EntryJournal.class, (method, args) -> {
            if (method.equals("getShownEntries")) {
                return entries;
            }
            if (method.equals("indexOfEntry")) {
                // indexOf finds the entry through the proxy's identity equals.
                return 10 + Arrays.asList(entries).indexOf(args[0]);
            }
            return null;
        });
        final Sequencer sequencer = proxy(Sequencer.class,
            (method, args) -> method.equals("getItemJournal") ? journal : null);
        final StateMachine stateMachine = proxy(StateMachine.class, (method, args) -> {
            if (method.equals("fireEvent")) {
                fired.add((Event) args[0]);
                // fireEvent records the event and reports it as accepted.
                return Boolean.TRUE;
            }
            return null;
        });
        final ResourceContainer resources = proxy(ResourceContainer.class, (method, args) -> null);
        final LookAndFeelController lookAndFeel = new LookAndFeelController();
        return new NavigatorDialogModel(dialogs, sequencer, new UiController(resources, null, lookAndFeel),
            lookAndFeel, resources, stateMachine, new LanguageCodeFactory(LanguageCode.ENGLISH_US));
    }

    private static ItemJournalEntry entry(final String title, final CompleteStatus status, final boolean flagged,
            final boolean commented) {
        // Each entry answers its title, status, flag and comment getters and reports its comment
        // as not reviewable; any other method returns null.
        return proxy(ItemJournalEntry.class, (method, args) -> {
            switch (method) {
                case "getTitle":
                    return title;
                case "getCompleteStatus":
                    return status;
                case "isFlagged":
                    return flagged;
                case "hasComment":
                    return commented;
                case "isCommentReviewable":
                    return false;
                default:
                    return null;
            }
        });
    }

    interface Answer {
        /**
         * Gets the name of the method called and its arguments, and returns the value the proxy
         * hands back.
         */
        Object answer(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(final Class<T> type, final Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
            // equals and hashCode work on identity, so proxies can be found in lists; every other
            // call goes to the answer.
            if (method.getName().equals("equals")) {
                return self == args[0];
            }
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(self);
            }
            return answer.answer(method.getName(), args);
        });
    }

    /** Renders a cell on the event thread, whose painting shares the renderer. */
    private static String text(final JTableNavigator table, final int row, final int column) throws Exception {
        // A one-element array lets the lambda hand the text back out.
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(() ->
            text[0] = ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText());
        return text[0];
    }

    private static <T> T find(final Container root, final Class<T> type) {
        // Depth first, in component order, so the first match found wins.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                final T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no component of the type lies anywhere under root.
        return null;
    }
}
