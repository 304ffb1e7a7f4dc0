package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.ui.controller.MarkupController2;

public class RegionChunk implements Serializable {
    private static final String[] strings;
    private String itemIdent;
    private int componentIndex;
    private MarkupAction markupAction;
    private MarkupRegion region;
    private static final long serialVersionUID = 1L;
    public RegionChunk(String itemIdent, int componentIndex, MarkupAction markupAction, MarkupRegion region) {
        Validator.notNull(strings[1], itemIdent);
        Validator.notNull(strings[2], markupAction);
        Validator.notNull(strings[0], region);
        this.itemIdent = itemIdent;
        this.componentIndex = componentIndex;
        this.markupAction = markupAction;
        this.region = region;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public String getItemIdent() {
        return itemIdent;
    }

    public MarkupAction getMarkupAction() {
        return markupAction;
    }

    protected MarkupComponentWrapper getMarkupComponent(MarkupController2 markupController) {
        MarkupComponentWrapper wrapper = markupController.findMarkupComponent(getItemIdent(), getComponentIndex());
        if (wrapper == null) {
            throw new RuntimeException(strings[3] + getItemIdent() + strings[4] + getComponentIndex());
        }
        return wrapper;
    }

    public MarkupRegion getRegion() {
        return region;
    }

    public RegionChunk newInstance() {
        MarkupAction markupAction = null;
        if (getMarkupAction() != null) {
            markupAction = getMarkupAction().newInstance();
        }
        MarkupRegion region = new MarkupRegion(this.region.getStart(), this.region.getEnd());
        return new RegionChunk(getItemIdent(), getComponentIndex(), markupAction, region);
    }

    public void performMarkupAction(MarkupController2 c) {
        if (!c.getContext().isMarkupDisabled()) {
            MarkupComponentWrapper w = getMarkupComponent(c);
            getMarkupAction().performMarkupAction(w.getComponent(), getRegion());
        }
    }

    public void performModifyMarkup(MarkupController2 c, MarkupRegion newRegion) {
        if (!c.getContext().isMarkupDisabled()) {
            MarkupComponentWrapper w = getMarkupComponent(c);
            getMarkupAction().performModifyMarkup(w.getComponent(), getRegion(), newRegion);
        }
    }

    public void performRemoveMarkup(MarkupController2 c) {
        if (!c.getContext().isMarkupDisabled()) {
            MarkupComponentWrapper w = getMarkupComponent(c);
            getMarkupAction().performRemoveMarkup(w.getComponent(), getRegion());
        }
    }

    @Nullable
    public RegionChunk resolveAndApplyRegionChunk(MarkupController2 controller, RegionChunk otherChunk) {
        RegionChunk result = null;
        boolean collides = getMarkupAction().collidesWithMarkupAction(otherChunk.getMarkupAction());
        if (!collides) {
            return result;
        }
        MarkupRegion region = otherChunk.getRegion();
        int start = region.getStart();
        int end = region.getEnd();
        int regionStart = this.region.getStart();
        int regionEnd = this.region.getEnd();
        if (regionStart < end && regionEnd > start) {
            if (regionStart <= start && regionEnd >= end) {
                otherChunk.performRemoveMarkup(controller);
                return otherChunk;
            }
            if (regionStart > start && regionEnd < end) {
                MarkupRegion subregion = new MarkupRegion(start, regionStart);
                otherChunk.performModifyMarkup(controller, subregion);
                result = otherChunk.newInstance();
                otherChunk.getRegion().setEnd(regionStart);
                result.getRegion().setStart(regionEnd);
                result.getRegion().setEnd(end);
                return result;
            }
            if (regionStart <= start && regionEnd < end) {
                MarkupRegion subregion = new MarkupRegion(regionEnd, end);
                otherChunk.performModifyMarkup(controller, subregion);
                otherChunk.getRegion().setStart(regionEnd);
                return result;
            }
            if (regionStart > start && regionEnd >= end) {
                MarkupRegion subregion = new MarkupRegion(start, regionStart);
                otherChunk.performModifyMarkup(controller, subregion);
                otherChunk.getRegion().setEnd(regionStart);
                return result;
            }
        }
        return result;
    }

    public void setMarkupAction(MarkupAction markupAction) {
        this.markupAction = markupAction;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int charOffset = 0;
        while (charOffset < chars.length) {
            char newChar;
            switch (charOffset % 5) {
                case 0:
                    newChar = ';';
                    break;
                case 1:
                    newChar = '\u0006';
                    break;
                case 2:
                    newChar = ',';
                    break;
                case 3:
                    newChar = '_';
                    break;
                default:
                    newChar = '\u001d';
            }
            chars[charOffset] = (char) (chars[charOffset] ^ newChar);
            charOffset++;
        }
        return new String(chars).intern();
    }

    static {
        String[] result = new String[5];
        result[0] = decode("");
        result[1] = decode("");
        result[2] = decode("");
        result[3] = decode("");
        result[4] = decode("");
        strings = result;
    }
}
