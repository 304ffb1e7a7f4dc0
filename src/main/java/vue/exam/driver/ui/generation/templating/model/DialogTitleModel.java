/*
 * Supplies dialog title text from a ResourceContainer: each getter asks for a property under one
 * shared LOCATION using its own key. The static block turns nine stored strings into the
 * null-check message, the location and seven keys, assigned by position, so reordering the array
 * or the assignments changes which getter reads which key.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import vue.exam.core.resource.ResourceContainer;

public class DialogTitleModel {

    private static final String LOCATION;

    private static final String COMMENT;

    private static final String EQUATION_EDITOR;

    private static final String HELP;

    private static final String IMAGE_VIEWER;

    private static final String SCRATCH_PAD;

    private static final String SOLUTION;

    private static final String WINDOW_MANAGER;

    private final ResourceContainer container;

    private static final String nullMessage;

    static {
        final int[] key = { 24, 77, 125, 106, 59 };
        // Each entry is XORed character by character with key[index % 5] and interned; values[0]
        // becomes nullMessage and values[1] becomes LOCATION.
        final String[] masked = { "", "", "", "", "", "", "", "", "" };
        final String[] values = new String[masked.length];
        for (int position = 0; position < masked.length; position++) {
            final char[] chars = masked[position].toCharArray();
            int index = 0;
            while (index < chars.length) {
                chars[index] ^= key[index % 5];
                index++;
            }
            values[position] = new String(chars).intern();
        }
        nullMessage = values[0];
        LOCATION = values[1];
        WINDOW_MANAGER = values[2];
        HELP = values[3];
        SCRATCH_PAD = values[4];
        COMMENT = values[5];
        EQUATION_EDITOR = values[6];
        SOLUTION = values[7];
        IMAGE_VIEWER = values[8];
    }

    public DialogTitleModel(final ResourceContainer container) {
        super();
        // Rejects a null container so every getter can call it directly.
        Validator.notNull(nullMessage, container);

        this.container = container;
    }

    public String getComment() {
        // All seven getters follow this pattern and differ only in the key argument.
        return container.getPropertyResource(LOCATION, COMMENT);
    }

    public String getEquationEditor() {
        return container.getPropertyResource(LOCATION, EQUATION_EDITOR);
    }

    public String getHelp() {
        return container.getPropertyResource(LOCATION, HELP);
    }

    public String getImageViewer() {
        return container.getPropertyResource(LOCATION, IMAGE_VIEWER);
    }

    public String getScratchPad() {
        return container.getPropertyResource(LOCATION, SCRATCH_PAD);
    }

    public String getSolution() {
        return container.getPropertyResource(LOCATION, SOLUTION);
    }

    public String getWindowManager() {
        return container.getPropertyResource(LOCATION, WINDOW_MANAGER);
    }
}
