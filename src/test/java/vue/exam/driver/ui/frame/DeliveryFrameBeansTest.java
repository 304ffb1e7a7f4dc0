/*
 * Builds the delivery's Spring context with DeliveryRegistry.make in a temporary folder and checks
 * the frame beans. One test asks for each bean in turn and follows the thrown exception to its
 * root cause, which must have passed through a given constructor or method. The other test queues
 * a message, pumps it, and reads it back from the live-region label on the main window. Each test
 * destroys its context when it ends.
 */
package vue.exam.driver.ui.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.init.DeliveryRegistry;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.frame.component.TimeRemainingLabel;

/**
 * The delivery frame and its accessibility parts as the delivery's bean registry makes them (delivery.xml).
 */
class DeliveryFrameBeansTest {

    @TempDir
    File folder;

    /** The bean fails where a hidden string stops it, inside the method of the class: its parts were given. */
    private static void assertStopsIn(GenericApplicationContext context, String bean, Class<?> type, String method) {
        Throwable cause = assertThrows(Exception.class, () -> context.getBean(bean));
        // Follows getCause to the end of the chain, so that layers wrapping the failure do not
        // hide the frame where it began.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(Arrays.stream(cause.getStackTrace()).anyMatch(
                e -> e.getClassName().equals(type.getName()) && e.getMethodName().equals(method)), bean + ": " + cause);
    }

    @Test
    void frameAndItsFocusCycleAndShortcutsAreMadeUpToTheirHiddenStringStops() throws Exception {
        GenericApplicationContext context = DeliveryRegistry.make(folder);
        // the page container refuses its layout constraint "" (PageContainer.java:131)
        for (String bean : new String[] { "pageContainer", "deliveryFrame", "focusCycleConfigurator", "shortcutManager" }) {
            // All four beans must fail inside PageContainer's constructor, which a stack trace
            // names <init>.
            assertStopsIn(context, bean, PageContainer.class, "<init>");
        }
        // the labels ask for a system property of a hidden name (FocusCycleConfigurator.java:96)
        assertStopsIn(context, "timeRemainingLabel", TimeRemainingLabel.TimeRemainingButton.class, "<init>");
        // Unlike the others, this bean's root cause lies in the isEnabled method rather than in a
        // constructor.
        assertStopsIn(context, "itemOrdinalLabel", FocusCycleConfigurator.class, "isEnabled");
        context.destroy();
    }

    @Test
    void messagesAreAnnouncedInTheLiveRegionOfTheWindowThatTheDialogsShare() throws Exception {
        GenericApplicationContext context = DeliveryRegistry.make(folder);
        JFrame window = (JFrame) context.getBean("deliveryWindow");
        MessagePump pump = (MessagePump) context.getBean("messagePump");

        pump.enqueue("Five minutes remain");
        // invokeAndWait runs pump on the event dispatch thread and blocks until it returns, so the
        // label is set before it is read.
        SwingUtilities.invokeAndWait(pump::pump);

        // The live region is taken to be the first JLabel among the layered pane's direct
        // children.
        JLabel liveRegion = (JLabel) Arrays.stream(window.getLayeredPane().getComponents())
                .filter(JLabel.class::isInstance).findFirst().get();
        assertEquals("Five minutes remain", liveRegion.getText());
        // The dialog manager's main frame must be the same window object in which the message was
        // announced.
        assertSame(window, ((AppLog) context.getBean("dialogManager")).getMainFrame());
        context.destroy();
    }
}
