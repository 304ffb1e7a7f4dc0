package vue.exam.driver.ui.generation.templating.model;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.CharacterSelectorDialog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.RestorableDialog;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * Builds the symbol picker of a {@link CharacterSelectorStrategy}: the symbols are the characters of the
 * property that the strategy's resources keep for the symbol picker under the dialog's identifier; a picked
 * symbol goes to the strategy's callback.
 */
class SymbolPickerDialogAction implements DialogAction {

    private final CharacterSelectorStrategy strategy;

    SymbolPickerDialogAction(final CharacterSelectorStrategy strategy, final CharacterSelectorStrategy selection,
            final Object access) {
        this.strategy = strategy;
    }

    @Override
    public RestorableDialog createDialog(final JFrame owner, final Container holder, final AppLog dialogs) {
        // The property's group is the strategy's identifier, and its key is the symbol picker's
        // template type name.
        final String symbols = strategy.resources.getPropertyResource(strategy.getIdentifier(),
            TemplateType.SYMBOL_PICKER_DIALOG.name());
        final List<Character> characters = new ArrayList<Character>();
        // A missing property yields no symbols, so the dialog opens with an empty list.
        for (char c : (symbols == null ? "" : symbols).toCharArray()) {
            // Whitespace is dropped so the property may space or wrap its symbols. For example, "a
            // b\nc" gives a, b and c.
            if (!Character.isWhitespace(c)) {
                characters.add(Character.valueOf(c));
            }
        }
        final CharacterSelectorDialog dialog = new CharacterSelectorDialog(owner, strategy.lookAndFeel, strategy,
            characters, strategy.callback);
        dialog.getContentPane().add(holder, BorderLayout.SOUTH);
        // Only packed; it is not placed here.
        dialog.pack();
        return dialog;
    } // createDialog
}
