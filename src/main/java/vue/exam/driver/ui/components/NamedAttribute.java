/*
 * Swing text attribute key that counts as both a character and a font attribute, and prints as the
 * value it was built with.
 */
package vue.exam.driver.ui.components;

import javax.swing.text.AttributeSet;

public class NamedAttribute implements AttributeSet.CharacterAttribute, AttributeSet.FontAttribute {
    private final String value;

    NamedAttribute(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
