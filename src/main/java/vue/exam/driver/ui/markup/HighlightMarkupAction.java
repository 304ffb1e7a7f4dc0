/*
 * Describes a colored highlight as a markup action. It checks the component it is given, then asks
 * that component to add, change or remove a highlight of its own color over a region. Two
 * instances with equal colors are equal and hash alike. Each instance collides with every action
 * except a strikethrough, so the region chunk logic trims an older highlight under a newer one but
 * leaves a strikethrough on the same text alone.
 */
package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;

public final class HighlightMarkupAction implements MarkupAction {
    private static final String[] strings;
    private static final String MARKUP_ACTION_NAME;
    private final Color color;
    private static final long serialVersionUID = 1L;
    public HighlightMarkupAction(Color color) {
        // A null color is rejected here, so equals, hashCode and toString can dereference the
        // field without checks.
        Validator.notNull(strings[1], color);
        this.color = color;
    }

    @Override
    public MarkupAction newInstance() {
        // The copy shares the same Color object, which is safe to share because java.awt.Color is
        // immutable.
        return new HighlightMarkupAction(getColor());
    }

    @Override
    public boolean addToCache() {
        // Highlights stay in the region chunk cache after being applied, unlike selection and
        // remove actions.
        return true;
    }

    @Override
    public boolean collidesWithMarkupAction(MarkupAction other) {
        // A null argument also counts as colliding, since instanceof is false for null.
        return !(other instanceof StrikethroughMarkupAction);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HighlightMarkupAction)) {
            return false;
        }
        HighlightMarkupAction action = (HighlightMarkupAction) other;
        return color.equals(action.color);
    }

    public Color getColor() {
        return color;
    }

    @Override
    public String getMarkupActionName() {
        return MARKUP_ACTION_NAME;
    }

    @Override
    public int hashCode() {
        return color.hashCode();
    }

    @Override
    public void performMarkupAction(MarkupComponent component, MarkupRegion region) {
        Validator.notNull(strings[0], component);
        component.addHighlight(getColor(), region);
    }

    @Override
    public void performModifyMarkup(MarkupComponent component, MarkupRegion oldRegion, MarkupRegion newRegion) {
        Validator.notNull(strings[0], component);
        component.changeHighlight(getColor(), oldRegion, newRegion);
    }

    @Override
    public void performRemoveMarkup(MarkupComponent component, MarkupRegion region) {
        Validator.notNull(strings[0], component);
        component.removeHighlight(getColor(), region);
    }

    @Override
    public String toString() {
        return getMarkupActionName() + '(' + color.toString() + ')';
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int charOffset = 0;
        while (charOffset < chars.length) {
            char newChar;
            switch (charOffset % 5) {
                case 0:
                    newChar = '#';
                    break;
                case 1:
                    newChar = '$';
                    break;
                case 2:
                    newChar = ',';
                    break;
                case 3:
                    newChar = ')';
                    break;
                default:
                    newChar = 'S';
            }
            chars[charOffset] = (char) (chars[charOffset] ^ newChar);
            charOffset++;
        }
        return new String(chars).intern();
    }

    static {
        MARKUP_ACTION_NAME = decode("");
        String[] result = new String[2];
        result[0] = decode("");
        result[1] = decode("");
        strings = result;
    }
}
