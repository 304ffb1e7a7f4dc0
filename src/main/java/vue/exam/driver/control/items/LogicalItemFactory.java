/*
 * Builds hotspot response models and their UI controllers. The constructor requires the response
 * store, UI controller, dialog factory and point-set model, and stores the driver context without
 * a check. createModel hands the one shared point-set model to every new HotspotItem, which binds
 * it to its own question. createController casts the model to HotspotItem and wraps it in a
 * HotSpotItemController. That controller also receives the model's maximum score and the stored
 * collaborators, and gets the driver context as its log sink.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.DriverContext;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.controllers.HotSpotItemController;
import vue.exam.driver.ui.dialog.DialogFactory;

public final class LogicalItemFactory implements ItemControlFactory {
    private final DialogFactory dialog;
    private final ResponseStore persistence;
    private final UiController controller;
    /**
     * One model object reused for every question this factory builds; each HotspotItem constructor
     * rebinds it with withNode and copies what it needs.
     */
    private final PointSetModel definition;
    /**
     * Not null-checked in the constructor; passed to setLogSink on each created controller.
     */
    private final DriverContext driver;
    /**
     * Message texts passed to the validators below, filled once by the static initializer.
     */
    private static final String[] strings;

    // Decodes the obfuscated message strings
    static {
        String[] decoded = new String[6];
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
                                key = 46;
                                break;
                            case 1:
                                key = 47;
                                break;
                            case 2:
                                key = 60;
                                break;
                            case 3:
                                key = 5;
                                break;
                            default:
                                key = 39;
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
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            stage = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            stage = 4;
                            continue decode;
                        case 4:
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

    public LogicalItemFactory(ResponseStore persistence, UiController controller, DialogFactory dialog,
                              PointSetModel definition, DriverContext driver) {
        // Fails fast on the four required collaborators, so later calls use them without further
        // checks.
        Validator.notNull(strings[4], persistence);
        Validator.notNull(strings[5], controller);
        Validator.notNull(strings[2], dialog);
        Validator.notNull(strings[3], definition);

        this.persistence = persistence;
        this.controller = controller;
        this.dialog = dialog;
        this.definition = definition;
        this.driver = driver;
    }

    @Override
    public ResponseModel createModel(ContentNode question) {
        // HotspotItem also validates this factory and the model, then binds the model to the
        // question.
        Validator.notNull(strings[0], question);

        return new HotspotItem(question, this, definition);
    }

    @Override
    public vue.exam.driver.ui.controllers.ResponseController createController(int index, ContentNode node, ResponseModel model) {
        Validator.notNull(strings[0], node);
        Validator.notNull(strings[1], model);
        // The cast requires a HotspotItem, such as one returned by createModel; any other model
        // type throws ClassCastException.
        HotSpotItemController c = new HotSpotItemController(index, definition.getMaxScore(),
                                                                                      (HotspotItem)model, persistence, controller, dialog);
        // Every controller built here gets the same driver context as its log sink.
        c.setLogSink(driver);
        return c;
    }
}
