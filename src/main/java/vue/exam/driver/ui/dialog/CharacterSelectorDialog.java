/*
 * Shows the symbols in a scrolling CharacterButtonPanel, which is given this dialog. The
 * package-private helpers below make and style the symbol buttons. Each button's label and action
 * command are its symbol. A click records the symbol in the strategy and then passes it to the
 * callback. Enter on a focused button clicks it, so keyboard and mouse share one path.
 */
package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import vue.exam.driver.ui.controller.DialogCallback;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;

/**
 * The symbol picker: a grid of symbol buttons; Enter or a click on a button picks its symbol, which goes to
 * the callback of the party that opened the picker.
 */
public class CharacterSelectorDialog extends RestorableDialog {

    static final long serialVersionUID = 1L;

    private final LookAndFeelController lookAndFeel;
    private final CharacterSelectorStrategy strategy;
    private final DialogCallback callback;

    public CharacterSelectorDialog(final JFrame owner, final LookAndFeelController lookAndFeel,
            final CharacterSelectorStrategy strategy, final List<Character> characters, final DialogCallback callback) {
        super(owner);
        this.lookAndFeel = lookAndFeel;
        this.strategy = strategy;
        this.callback = callback;
        getContentPane().add(new JScrollPane(new CharacterButtonPanel(characters, lookAndFeel, strategy, this)),
            BorderLayout.CENTER);
        // Sizes the dialog to the preferred size of the scroll pane and its grid.
        pack();
    }

    Color getDefaultContentTextColor() {
        return lookAndFeel.getContentForeground();
    }

    Font getZoomedFont() {
        // The text-entry font, scaled by the controller.
        return lookAndFeel.getScaledFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY));
    }

    JButton createButton(final String symbol) {
        final JButton button = new JButton(symbol);
        button.setActionCommand(symbol);
        button.addActionListener(e -> {
            // The strategy is set first, then the callback gets the same symbol string.
            strategy.setSymbol(symbol);
            callback.applyResult(symbol);
        });
        return button;
    } // createButton

    /** Enter on a symbol button picks its symbol. */
    void addSymbolButtonKeyListener(final JButton button) {
        button.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // doClick fires the same action listeners as a mouse click, so Enter goes
                    // through createButton's listener.
                    button.doClick();
                }
            }
        });
    } // addSymbolButtonKeyListener
}
