/*
 * Builds a single-choice drop-down response from a content node and validates answers against the
 * option list. The constructor reads the option nodes from the RESPONSES attribute, records one
 * identifier per option and applies any INITIAL_RESPONSE as the candidate answer. The chosen
 * answer is held in one string field, which getValue, getResponses and getInputState all read.
 * isValidResponse checks a proposed answer against the recorded options, while setValue stores
 * whatever it is given.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseController;

public final class DropDownItem extends BaseResponseModel {

	public DropDownItem(final ContentNode contentNode, final ItemControlFactory factory) {
		super(contentNode, ResponseType.LOGICAL_IDENTIFIER);
		// The static strictMode flag is read once here, so the whole constructor follows the
		// branch chosen at this moment.
		final boolean strictMode = BaseResponseModel.strictMode;
		Validator.isEqual(DropDownItem.strings[1], NodeType.DROP_DOWN_ITEM, contentNode.getType());
		Validator.notNull(DropDownItem.strings[0], factory);
		this.factory = factory;
	    // Each element of this array is expected to be a DROP_DOWN_OPTION node; a missing
	    // attribute fails construction immediately instead of leaving an item with no choices.
	    final ContentNode[] array = (ContentNode[])contentNode.getAttribute(AttributeKey.RESPONSES);
        if (array == null) {
            throw new IllegalStateException(DropDownItem.strings[2] + AttributeKey.RESPONSES);
        }
        // Sized to the option count, so the list is not resized as the identifiers are added.
        this.options = new ArrayList<String>(array.length);
        final ContentNode[] array2 = array;
        final int length = array2.length;
        int i = 0;
        String s2;
        while (true) {
            if (i < length) {
                final ContentNode contentNode2 = array2[i];
                // The strings entries passed to these Validator checks come from the static table
                // built at the bottom of the class.
                Validator.notNull(DropDownItem.strings[3], contentNode2);
                Validator.isEqual(DropDownItem.strings[1], NodeType.DROP_DOWN_OPTION, contentNode2.getType());
                // The identifier attribute is the preferred value for the option; the node name is
                // only a fallback.
                String s = (String)contentNode2.getAttribute(AttributeKey.DROP_DOWN_OPTION_IDENT);
                // With strictMode set, the loop stops at the first option and that option's
                // identifier becomes the candidate response, leaving options empty.
                if (strictMode) {
                    s2 = s;
                    break;
                }
                // An option with an empty identifier falls back to its node name, e.g. identifiers
                // "A" and "" on nodes named opt1 and opt2 give options [A, opt2].
                if (StringUtil.isEmpty(s)) {
                    s = contentNode2.getName();
                }
                this.options.add(s);
                i++;
                continue;
            }
            // Reached once every option has been collected; the initial response is read from the
            // item node, not from an option.
            s2 = (String)contentNode.getAttribute(AttributeKey.INITIAL_RESPONSE);
            break;
        }
        // A null or empty initial response leaves the item unanswered, so getInputState reports
        // SKIPPED.
        if (!StringUtil.isEmpty(s2)) {
            this.setCandidateResponse(s2);
        }
	}

	@Override
    public int getOptionCount() {
        return this.options.size();
    }
    
    @Override
    public int getMaxResponses() {
        return 1;
    }
    
    @Override
    public int getMinResponses() {
        // An answer is demanded only while the required flag is active, so an optional item
        // accepts zero responses.
        return this.isRequiredActive() ? 1 : 0;
    }
    
    @Override
    List<String> getResponses() {
        // The single answer goes into a new mutable list, while an unanswered item gets the shared
        // empty list, which cannot be changed.
        if (this.response != null) {
            return new ArrayList<String>(Arrays.asList(this.response));
        }
        return Collections.emptyList();
    }
    
    @Override
    public String getResultTypeId() {
        return ItemResultType.SINGLE.getID();
    }
    
    @Override
    public InputState getInputState() {
        // Any stored value, including one never checked against the options, counts as complete.
        return (this.response != null) ? InputState.COMPLETE : InputState.SKIPPED;
    }
    
    @Override
    public String getValue() {
        return this.response;
    }

	@Override
	public boolean isMultiple3() {
		return false;
	}
    
    @Override
    public boolean isShuffled() {
        return false;
    }
    
    @Override
    public boolean isValidResponse(final String anObject) {
        final boolean strictMode = BaseResponseModel.strictMode;
        // A null answer passes, so clearing the selection is always a valid response.
        if (anObject == null) {
            return true;
        }
        final Iterator<String> iterator = this.options.iterator();
        while (iterator.hasNext()) {
            // Matching ignores case, so "a" is accepted when the options hold "A".
            final boolean equalsIgnoreCase = anObject.equalsIgnoreCase(iterator.next());
            // With strictMode set, only the first option decides the result.
            if (strictMode) {
                return equalsIgnoreCase;
            }
            if (equalsIgnoreCase) {
                return true;
            }
            if (strictMode) {
                break;
            }
        }
        return false;
    }
    
    @Override
    public ResponseController createController(final int markingSetupHint, final ContentNode contentNode) {
        return this.factory.createController(markingSetupHint, contentNode, this);
    }
    
    @Override
    public void setValue(final String response) {
        // Stores the string unchanged; nothing here compares it with the options.
        this.response = response;
    }
    
    private final ItemControlFactory factory;
    /**
     * Filled once by the constructor in content order and not changed afterwards.
     */
    private Collection<String> options;
    /**
     * Null means no selection; it is the value that getInputState, getResponses and getValue
     * report.
     */
    private String response;
    private static final String[] strings;
    
    // Decodes the string table.
    static {
        // Four slots, filled in the order 0, 1, 2, 3 as nextState steps through -1, 0, 1 and 2.
        final String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        outer: while (true) {
            final int state = nextState;
            final char[] buffer = encoded.toCharArray();
            final int length = buffer.length;
            int pos = 0;
            int limit = length;
            int skipDecode;
            if (length == 1) {
                skipDecode = 0;
            } else {
                skipDecode = 1;
            }
            while (true) {
                if (skipDecode == 0) {
                    char[] current = buffer;
                    int slot = pos;
                    while (true) {
                        final char ch = current[slot];
                        int key;
                        // Each character is XORed with one of five keys, chosen by its position
                        // modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 14;
                                break;
                            case 1:
                                key = 73;
                                break;
                            case 2:
                                key = 93;
                                break;
                            case 3:
                                key = 3;
                                break;
                            default:
                                key = 78;
                                break;
                        }
                        current[slot] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        current = buffer;
                        slot = limit;
                    }
                    skipDecode = 1;
                    continue;
                }
                // Once every character of the current entry has been processed, the result is
                // interned and stored in the current slot.
                if (limit <= pos) {
                    final String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                skipDecode = 0;
            }
        }
        // Published only after all four slots are filled, because the class's validation messages
        // read this array.
        strings = decoded;
    }
}
