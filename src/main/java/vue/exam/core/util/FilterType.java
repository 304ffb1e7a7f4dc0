package vue.exam.core.util;

/**
 * The kind of component that filters a choice input.
 */
public enum FilterType {
	/**
	 * Code that switches on this type must handle both constants.
	 */
	COMBO_BOX,
	TEXT_FIELD
}
