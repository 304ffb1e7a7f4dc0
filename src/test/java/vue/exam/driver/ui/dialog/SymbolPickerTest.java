/*
 * Builds the delivery context, then shows a CharacterSelectorStrategy through the context's
 * dialogManager bean, with a proxy resource container that supplies two symbols and a
 * TextInsertion into a text field. The test clicks the pi button and checks that pi is inserted at
 * the caret. The windowManager's table model for dialogs is read while the picker is open and
 * after it is disposed, to check that the picker is listed and then removed.
 */
package vue.exam.driver.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.init.DeliveryRegistry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.TextInsertion;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;
import vue.exam.driver.ui.controller.windows.WindowManager;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;

/** The symbol picker, opened through the delivery's dialog manager (delivery.xml). */
class SymbolPickerTest {

    /**
     * JUnit creates this folder before the test and removes it afterwards; the registry is made
     * over it.
     */
    @TempDir
    File folder;

    /**
     * Searches depth first in component order and returns the first JButton whose text equals the
     * given text, or null.
     */
    private static JButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            // A JButton is also a Container, so a button whose text does not match is still
            // searched for children.
            if (child instanceof Container && button((Container) child, text) != null) {
                return button((Container) child, text);
            }
        }
        return null;
    }

    @Test
    void pickedSymbolIsTypedIntoTheAnswerAndTheOpenPickerIsListedWithTheDialogs() throws Exception {
        GenericApplicationContext context = DeliveryRegistry.make(folder);
        AppLog dialogs = (AppLog) context.getBean("dialogManager");
        // The model is read again later, so its row count follows the dialogs opened and closed.
        TableModel listed = ((WindowManager) context.getBean("windowManager"))
                .getTableModel(WindowDescriptor.WindowType.DIALOG);
        // the exam's symbols for the picker (its resources keep them under the picker's identifier)
        ResourceContainer symbols = (ResourceContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ResourceContainer.class },
                (proxy, method, args) -> "getPropertyResource".equals(method.getName()) ? "\u03c0 \u2264" : null);
        JTextField answer = new JTextField("r = 2");
        // The caret goes to the end of "r = 2", at position 5, so the symbol is added after the
        // text.
        answer.setCaretPosition(answer.getText().length());
        CharacterSelectorStrategy picker = new CharacterSelectorStrategy(dialogs,
                (LookAndFeelController) context.getBean("lookAndFeelController"), symbols,
                new LanguageCodeFactory(LanguageCode.ENGLISH_US), new TextInsertion(answer));

        SwingUtilities.invokeAndWait(picker::showNow);
        JDialog dialog = dialogs.getDialog(picker.getIdentifier());
        // The open picker is listed as one dialog.
        assertEquals(1, listed.getRowCount());

        // the button's action as a click fires it, without painting the dialog
        JButton pi = button(dialog.getContentPane(), "\u03c0");
        SwingUtilities.invokeAndWait(() -> pi.getModel().setPressed(true));
        SwingUtilities.invokeAndWait(() -> pi.getModel().setArmed(true));
        // A default button model fires its action when it is released while armed, so press, arm
        // and release act like a click.
        SwingUtilities.invokeAndWait(() -> pi.getModel().setPressed(false));
        // pi is inserted at the caret, after "r = 2".
        assertEquals("r = 2\u03c0", answer.getText());

        SwingUtilities.invokeAndWait(dialog::dispose);
        // An empty task lets the events that dispose queued run before the row count is read.
        SwingUtilities.invokeAndWait(() -> { });
        // After the picker is disposed, no dialog is listed.
        assertEquals(0, listed.getRowCount());
        // Destroying the context closes it at the end of the test.
        context.destroy();
    }
}
