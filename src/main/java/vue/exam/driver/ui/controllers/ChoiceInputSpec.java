package vue.exam.driver.ui.controllers;

import vue.exam.core.util.FilterType;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Input slot that holds a choice's code, rank, indices, hint, label
 * and filter type together with its input descriptor.
 */
final class ChoiceInputSpec implements InputSlot {
	private static final String ERROR_MESSAGE;

	static {
		ERROR_MESSAGE = decode("");
	}

	private final String code;

	private final int rank;

	private final int[] indices;

	private InputDescriptor descriptor = new StringInput(null);

	private String hint;

	private String label;

	private FilterType filterType;

	/** Strings are stored XOR-encoded and decoded once at class load. */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	ChoiceInputSpec(final String code,
			final int rank,
			final Integer[] indices,
			final String hint,
			final String label,
			final FilterType filterType) {
		super();
		this.code = code;
		this.rank = rank;
		this.indices = new int[indices.length];
		int i = 0;
        while (i < this.indices.length) {
            this.indices[i] = indices[i];
            i++;
            if (AbstractInputController.verbose) {
                return;
            }
        }
        this.hint = hint;
        this.label = label;
        this.filterType = filterType;
	}

	/**
	 * Always throws an {@code IllegalStateException}.
	 */
	@Override
	public boolean accepts(final Object input) {
		throw new IllegalStateException(ERROR_MESSAGE);
	}

	/**
	 * @return the filter type
	 */
	public FilterType getFilterType() {
		return filterType;
	}

	/**
	 * @return the label
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * @return the choice
	 */
	@Override
	public String getCode() {
		return code;
	}

	/**
	 * @return the descriptor
	 */
	@Override
	public InputDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * @return the rank
	 */
	int getRank() {
		return rank;
	}

	/**
	 * @return the indices
	 */
	int[] getIndices() {
		return indices.clone();
	}

	@Override
	public String getHint() {
		return hint;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void reset() {
		/*
		 * No participation in user data state management.
		 */
	}

	@Override
	public void setDescriptor(final InputDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public void attach(final InputDescriptor descriptor, final boolean abstractType) {
		this.descriptor = descriptor;
	}

	@Override
	public void setRequired(final boolean optional) {
		/*
		 * No optionality.
		 */
	}

}
