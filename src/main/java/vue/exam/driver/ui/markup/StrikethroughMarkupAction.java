/*
 * Describes a strikethrough as a markup action. It checks the component it is given, then asks it
 * to add, change or remove a strikethrough over a region. It carries no state, so every instance
 * behaves alike and a copy is just a new object. It collides with every action except a highlight,
 * which lets a strikethrough and a highlight cover the same text together.
 */
package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

public final class StrikethroughMarkupAction implements MarkupAction {
    /**
     * A single message string serves every null check on the component, unlike the array the
     * highlight action keeps.
     */
    private static final String strings;
    private static final String MARKUP_ACTION_NAME;
    private static final long serialVersionUID = 1L;
    public StrikethroughMarkupAction() {
    }

    @Override
    public String getMarkupActionName() {
        return MARKUP_ACTION_NAME;
    }

    @Override
    public boolean addToCache() {
        // Applied strikethroughs are kept in the region chunk cache.
        return true;
    }

    @Override
    public boolean collidesWithMarkupAction(MarkupAction other) {
        // A newer strikethrough over an older one trims, splits or removes it. A null argument
        // also counts as colliding.
        return !(other instanceof HighlightMarkupAction);
    }

    @Override
    public MarkupAction newInstance() {
        return new StrikethroughMarkupAction();
    }

    @Override
    public void performMarkupAction(MarkupComponent component, MarkupRegion region) {
        Validator.notNull(strings, component);
        component.addStrikethrough(region);
    }

    @Override
    public void performModifyMarkup(MarkupComponent component, MarkupRegion oldRegion, MarkupRegion newRegion) {
        Validator.notNull(strings, component);
        component.changeStrikethrough(oldRegion, newRegion);
    }

    @Override
    public void performRemoveMarkup(MarkupComponent component, MarkupRegion region) {
        Validator.notNull(strings, component);
        component.removeStrikethrough(region);
    }

    @Override
    public String toString() {
        return getMarkupActionName();
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int charOffset = 0;
        while (charOffset < chars.length) {
            char newChar;
            switch (charOffset % 5) {
                case 0:
                    newChar = '|';
                    break;
                case 1:
                    newChar = 'z';
                    break;
                case 2:
                    newChar = '`';
                    break;
                case 3:
                    newChar = 'w';
                    break;
                default:
                    newChar = 'V';
            }
            chars[charOffset] = (char) (chars[charOffset] ^ newChar);
            charOffset++;
        }
        return new String(chars).intern();
    }

    static {
        strings = decode("");
        MARKUP_ACTION_NAME = decode("");
    }
}
