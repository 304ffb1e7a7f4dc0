/*
 * Holds one text value in a StringBuffer and changes it only through IncrementalStringInput edits,
 * each applying itself to the buffer. apply takes either a single edit or a CompoundInput, whose
 * members are applied one after another in iteration order. setText is made of a deletion followed
 * by an insertion through the same applyInput path. getText returns a String snapshot, so later
 * edits do not alter text already returned.
 */
package vue.exam.driver.control.sequencing;

import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

public final class InputBuffer {
    /**
     * Each StringBuffer method is synchronized on its own, but a compound edit or setText is still
     * several separate calls.
     */
    private final StringBuffer buffer = new StringBuffer();
    private static final String[] STRINGS = {
        decode(""), decode("")
    };

    // Message texts are stored XOR-encoded with a repeating five-character key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getText() {
        return this.buffer.toString();
    }

    public void setText(final String text) {
        // Built from 0 and the current buffer length; when text is null only this deletion runs.
        applyInput(new IncrementalStringInput(0, this.buffer.length(), null, IncrementalStringInput.InputChangeType.DELETION));
        if (text != null) {
            applyInput(new IncrementalStringInput(0, text.length(), text, IncrementalStringInput.InputChangeType.INSERTION));
        }
    }

    public void apply(InputDescriptor inputDescriptor) {
        if (inputDescriptor == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        } else if (inputDescriptor instanceof IncrementalStringInput) {
            applyInput((IncrementalStringInput)inputDescriptor);
        } else if (inputDescriptor instanceof CompoundInput) {
            // The cast is unchecked, so a member that is not an IncrementalStringInput fails with
            // ClassCastException only when the loop reaches it, after earlier members have already
            // changed the buffer.
            @SuppressWarnings("unchecked")
            final CompoundInput<IncrementalStringInput> compoundInput
                = (CompoundInput<IncrementalStringInput>)inputDescriptor;
            for (IncrementalStringInput stringInput: compoundInput) {
                applyInput(stringInput);
            }
        } else {
            throw new IllegalArgumentException(STRINGS[1]);
        }
    }

    public void applyInput(IncrementalStringInput input) {
        input.apply(this.buffer);
    }
}
