/*
 * Models a single on/off response whose stored value is one of two strings taken from the content
 * node. The constructor checks the node type and the factory, reads the checked and unchecked
 * strings, throws if either is absent, and then applies any non-empty initial response through
 * setResponse. After that, the boolean checked flag is the only mutable state. setChecked and
 * setValue change it, and getValue maps it back to whichever of the two strings applies.
 * Controller creation is handed back to the factory that built the item, with this model passed
 * along.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;

public final class FlagItem extends BaseResponseModel {
    /**
     * String reported by getValue while checked is true; it comes from FLAG_RESPONSE_CHECKED and
     * is never null once the constructor returns.
     */
    private final String checkedValue;
    private final ItemControlFactory factory;
    /**
     * Starts false, so an item built without an initial response reports uncheckedValue.
     */
    private boolean checked;
    private final String uncheckedValue;
    /**
     * Message texts passed to the validators and exceptions below, filled once by the static
     * initializer.
     */
    private static final String[] strings;

    // Decodes the obfuscated message strings
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int stage = -1;
        decode: while (true) {
            int current = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 114;
                                break;
                            case 1:
                                key = 124;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 95;
                                break;
                            default:
                                key = 96;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            stage = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            stage = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    public FlagItem(ContentNode node, ItemControlFactory factory) {
        super(node, ResponseType.LOGICAL_IDENTIFIER);
        // Rejects a node of any type other than FLAG_ITEM before any attribute is read.
        Validator.isEqual(strings[1], NodeType.FLAG_ITEM, node.getType());
        Validator.notNull(strings[0], factory);
        this.factory = factory;
        checkedValue = (String)node.getAttribute(AttributeKey.FLAG_RESPONSE_CHECKED);
        uncheckedValue = (String)node.getAttribute(AttributeKey.FLAG_RESPONSE_UNCHECKED);
        // Both values are required because getValue, isValidResponse and setValue use them without
        // null checks.
        if (checkedValue == null) {
            throw new IllegalStateException(strings[3]);
        }
        if (uncheckedValue == null) {
            throw new IllegalStateException(strings[2]);
        }
        // An absent or empty initial response leaves checked at false; otherwise the value goes
        // through the inherited setResponse.
        String initial = (String)node.getAttribute(AttributeKey.INITIAL_RESPONSE);
        if (!StringUtil.isEmpty(initial)) {
            setResponse(initial);
        }
    }

    @Override
    public int getChoiceCount() {
        return 1;
    }

    @Override
    public int getMaxResponses() {
        return 1;
    }

    /**
     * Zero responses are required, and getInputState reports COMPLETE unconditionally, so an
     * untouched flag counts as answered in its unchecked state.
     */
    @Override
    public int getMinResponses() {
        return 0;
    }

    @Override
    List<String> getResponses() {
        // Wraps the single current response in a mutable one-element list; Arrays.asList alone
        // would give a fixed-size view.
        List<String> l = new ArrayList<>(Arrays.asList(getCurrentResponse()));
        return l;
    }

    @Override
    public String getResultTypeId() {
        return ItemResultType.SINGLE.getID();
    }

    @Override
    public InputState getInputState() {
        return InputState.COMPLETE;
    }

    @Override
    public String getValue() {
        // For example, with checkedValue "Y" and uncheckedValue "N", this returns "Y" after
        // setValue("Y") and "N" after any other setValue argument.
        return checked ? checkedValue : uncheckedValue;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean allowsSkip() {
        return false;
    }

    @Override
    public boolean allowsMultiple() {
        return false;
    }

    @Override
    public boolean isValidResponse(String response) {
        // Only the two configured strings are accepted; equals returns false for a null argument,
        // so null is rejected.
        return checkedValue.equals(response) || uncheckedValue.equals(response);
    }

    @Override
    public vue.exam.driver.ui.controllers.ResponseController createController(int index, ContentNode item) {
        // The factory receives this model so the controller it builds can read and update the
        // flag.
        return factory.createController(index, item, this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void setValue(String response) {
        // Any string other than checkedValue clears the flag instead of being refused, including
        // uncheckedValue, null or an unknown value.
        checked = checkedValue.equals(response);
    }
}
