/*
 * Routes response changes to registered handlers by ident: responseChanged finds each
 * ResponseHandler whose getName4 equals the response's ident and calls its process method.
 * Handlers live in one list that addListener and removeListener change, and all three methods
 * synchronize on the instance, so other threads cannot change the list during dispatch.
 * Construction is handed straight to ComponentStateForwarder. Log messages and validator labels
 * come from a string table that is built once when the class loads.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.module.ui.ResponseComponentListener;
import com.vue.exam.module.ui.ResponseDescriptor;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.module.services.ComponentServices;

public class ResponseComponentHandler extends ComponentStateForwarder implements ResponseComponentListener {
    private static final Logger logger = Logger.getLogger(ResponseComponentHandler.class);

    private final List<ResponseHandler> listeners = new ArrayList<>();

    /**
     * Filled once by the static initializer, each entry run through decode; call sites pick
     * entries by fixed index, so reordering the encoded array changes which text each site uses.
     */
    private static final String[] strings;

    static {
        final String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * Each character is XORed with one of five fixed keys, chosen by its index modulo 5, so the
     * key pattern repeats every five characters; the result is interned.
     */
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates the handler.
     */
    public ResponseComponentHandler(ComponentServices services, String view) {
        super(services, view);
    }

    /**
     * Forwards the response to the listeners registered for its ident.
     *
     * @param response the response descriptor
     */
    @Override
    public synchronized void responseChanged(ResponseDescriptor response) {
        // Read once, so the null check and the loop below both see the same mode.
        final boolean debugging = BaseInputComponent.debugMode;
        if (response == null) {
            logger.warn(strings[1]);
            if (!debugging) {
                return;
            }
        }

        // send these responses to specific form fields only

        String ident = response.getIdent();
        // An ident is required for routing, so a missing or empty one fails the call instead of
        // quietly matching no handler.
        if (ident == null || ident.isEmpty()) {
            throw new IllegalArgumentException(strings[2]);
        }

        // Every matching handler is processed in insertion order; several handlers may share an
        // ident, and a handler added twice receives the response twice.
        for (ResponseHandler listener : listeners) {
            if (ident.equals(listener.getName4())) {
                logger.debug(String.format(strings[3], response.getValue(), response.getIdent()));
                listener.process(response);
            }

            if (debugging) {
                break;
            }
        }
    }

    /**
     * Adds the response listener.
     *
     * @param listener the listener
     */
    public synchronized void addListener(ResponseHandler listener) {
        Validator.notNull(strings[0], listener);
        // No check for an existing entry is made, so duplicates are kept.
        listeners.add(listener);
    }

    /**
     * Removes the response listener. Unknown listeners are ignored.
     *
     * @param listener the listener to remove
     */
    public synchronized void removeListener(ResponseComponentListener listener) {
        Validator.notNull(strings[0], listener);
        // List.remove drops only the first equal entry, so a handler added twice stays registered
        // once.
        listeners.remove(listener);
    }

}
