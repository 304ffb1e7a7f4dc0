/*
 * Holds a hot key, a label, an index and a copy of an integer array behind the BoundInputComponent
 * interface, and always reports itself as unbound. Its only changeable state is the BooleanInput,
 * which either setInput overload replaces. The display methods do nothing, and containsComponent
 * and simulateInput throw IllegalStateException.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ZoomableBorder;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputListener;

/**
 * Unbound control carrying a hot key, a label, an index and a set of values.
 * It contains no components and cannot simulate input.
 */
final class HotKeyControl
    implements BoundInputComponent {

    private final char hotKey;
    private final String label;
    private final int index;
    private final int[] values;

    /**
     * Starts as an unset BooleanInput until setInput replaces it.
     */
    private BooleanInput input = new BooleanInput(false);

    HotKeyControl(final char hotKey,
                  final String label,
                  final int index,
                  final Integer[] values) {

        this.hotKey = hotKey;
        this.label = label;
        this.index = index;

        // The values array and every element must be non-null, because each Integer is unboxed
        // into the int copy.
        this.values = new int[values.length];

        for (int v = 0, len = this.values.length; v < len; ++v) {
            this.values[v] = values[v];
        }
    }

    @Override
    public
    boolean containsComponent(final Object aComponent) {

        // Throws whatever the argument is.
        throw new IllegalStateException(message);
    }

    @Override
    public
    ZoomableBorder getBorder() {

        // Has no border.
        return null;
    }

    @Override
    public
    char getHotKey() {
        return this.hotKey;
    }

    @Override
    public
    BooleanInput getInput() {
        return this.input;
    }

    int getIndex() {

        return this.index;
    }

    @Override
    public
    String getLabel() {
        return this.label;
    }

    int[] getValues() {

        // Returns a clone, so callers cannot change the stored values.
        return this.values.clone();
    }

    @Override
    public
    boolean isBound() {
        return false;
    }

    @Override
    public
    void release() {
    }

    @Override
    public
    void lockControl() {
    }

    @Override
    public
    void setInput(final BooleanInput state) {

        this.input = state;
    }

    @Override
    public
    void setInput(final BooleanInput state,
                  final boolean useFocus) {
        // The useFocus flag is ignored; only the state is stored.
        this.input = state;
    }

    @Override
    public
    void setInputEnabled(final boolean isActive) {
    }

    @Override
    public
    void setViewMode(final ViewMode viewMode) {
    }

    @Override
    public
    void showSelected(final boolean isSelected) {
    }

    @Override
    public
    void simulateInput(final InputListener listener) {

        // Always throws; this control cannot produce input.
        throw new IllegalStateException(message);
    }

    /**
     * Reverses the XOR obfuscation applied to a message literal.
     */
    private static
    String decode(final String encoded,
                  final int[] key) {

        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    private static final String message;

    static {
        // Built once when the class loads, with a key separate from any other class's key, and
        // shared by both throwing methods.
        message = decode("", new int[] { 22, 27, 73, 66, 52 });
    }
}
