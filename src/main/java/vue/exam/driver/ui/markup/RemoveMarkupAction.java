package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;

public final class RemoveMarkupAction implements MarkupAction {
    private static final String MARKUP_ACTION_NAME;
    private static final long serialVersionUID = 1L;
    private Class<? extends MarkupAction> removeType;
    public RemoveMarkupAction(Class<? extends MarkupAction> removeType) {
        this.removeType = removeType;
    }

    @Override
    public boolean addToCache() {
        return false;
    }

    @Override
    public MarkupAction newInstance() {
        return new RemoveMarkupAction(removeType);
    }

    @Override
    public boolean collidesWithMarkupAction(MarkupAction other) {
        return (other.getClass() == removeType);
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
                    newChar = 'w';
                    break;
                case 1:
                    newChar = 'F';
                    break;
                case 2:
                    newChar = 'W';
                    break;
                case 3:
                    newChar = '\u0007';
                    break;
                default:
                    newChar = 'K';
            }
            chars[charOffset] = (char) (chars[charOffset] ^ newChar);
            charOffset++;
        }
        MARKUP_ACTION_NAME = new String(chars).intern();
    }
}
