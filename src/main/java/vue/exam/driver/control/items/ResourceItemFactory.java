/*
 * Builds free-form response models and the web controllers that present them. Both collaborators
 * are null-checked at construction. The resource container goes to every FreeformItem created by
 * createModel, and the response store goes to every WebResponseItemController. Each new model
 * receives this factory, so it can call back to obtain its controller. createController casts the
 * model to FreeformItem, so it accepts only models of that type.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controllers.WebResponseItemController;

public final class ResourceItemFactory implements ItemControlFactory {
    /**
     * Shared by every FreeformItem this factory creates.
     */
    private final ResourceContainer resources;
    /**
     * Handed to each controller created by createController.
     */
    private final ResponseStore persistence;
    /**
     * Message texts passed to the validators below, filled once by the static initializer.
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
                                key = 123;
                                break;
                            case 1:
                                key = 71;
                                break;
                            case 2:
                                key = 39;
                                break;
                            case 3:
                                key = 17;
                                break;
                            default:
                                key = 46;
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

    public ResourceItemFactory(ResourceContainer resources, ResponseStore persistence) {
        // Both arguments are required, so createModel and createController use the fields without
        // further checks.
        Validator.notNull(strings[3], resources);
        Validator.notNull(strings[2], persistence);

        this.resources = resources;
        this.persistence = persistence;
    }

    @Override
    public ResponseModel createModel(ContentNode node) {
        // Rejects a null node before the model is constructed.
        Validator.notNull(strings[0], node);
        return new FreeformItem(node, this, resources);
    }

    @Override
    public vue.exam.driver.ui.controllers.ResponseController createController(int index, ContentNode item,
                                                                              ResponseModel model) {
        Validator.notNull(strings[0], item);
        Validator.notNull(strings[1], model);
        // The index is passed through without a check; a model of any class other than
        // FreeformItem throws ClassCastException at this cast.
        return new WebResponseItemController(index, item, (FreeformItem) model, persistence);
    }
}
