package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;

public final class SelectionMarkupAction implements MarkupAction {
    private static final String MARKUP_ACTION_NAME;
    static final long serialVersionUID = -5571816397818677374L;
    public SelectionMarkupAction() {
    }

    @Override
    public boolean addToCache() {
        return false;
    }

    @Override
    public MarkupAction newInstance() {
        return new SelectionMarkupAction();
    }

    @Override
    public boolean collidesWithMarkupAction(MarkupAction other) {
        return false;
    }

    @Override
    public String getMarkupActionName() {
        return MARKUP_ACTION_NAME;
    }

    @Override
    public void performMarkupAction(MarkupComponent component, MarkupRegion region) {
    }

    @Override
    public void performModifyMarkup(MarkupComponent component, MarkupRegion oldRegion, MarkupRegion newRegion) {
    }

    @Override
    public void performRemoveMarkup(MarkupComponent component, MarkupRegion region) {
    }

    @Override
    public String toString() {
        return getMarkupActionName();
    }

    static {
        // Decodes the obfuscated name with a repeating five-character XOR key.
        String string = "";
        char[] chars = string.toCharArray();
        int charOffset = 0;
        while (charOffset < chars.length) {
            char newChar;
            switch (charOffset % 5) {
                case 0:
                    newChar = '3';
                    break;
                case 1:
                    newChar = 'V';
                    break;
                case 2:
                    newChar = '\u000f';
                    break;
                case 3:
                    newChar = '2';
                    break;
                default:
                    newChar = '\u0019';
            }
            chars[charOffset] = (char) (chars[charOffset] ^ newChar);
            charOffset++;
        }
        MARKUP_ACTION_NAME = new String(chars).intern();
    }
}
