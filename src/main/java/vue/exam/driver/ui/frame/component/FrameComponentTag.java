package vue.exam.driver.ui.frame.component;

/**
 * The tags that name the frame components in the frame's layout.
 */
public enum FrameComponentTag {
	/**
	 * The tag names are the camel-case names the layout uses, e.g. ZOOM_FACTOR_COMBO_BOX is
	 * "zoomFactorComboBox".
	 */
	APPLICATION_BAR("applicationBar"),
	DOCUMENT_SEARCH_PANEL("documentSearchPanel"),
	ITEM_ORDINAL_LABEL("itemOrdinalLabel"),
	PAGE_CONTAINER("pageContainer"),
	TIME_REMAINING_LABEL("timeRemainingLabel"),
	WINDOW_MANAGER("windowManager"),
	WINDOW_MANAGER_FILTER("windowManagerFilter"),
	ZOOM_FACTOR_COMBO_BOX("zoomFactorComboBox");

	/** Set while the frame components run under test. */
	public static boolean TEST_MODE = false;

	/** Shared flag checked by the frame components' flow. */
	public static boolean controlFlag = false;

	private final String tagName;

	FrameComponentTag(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	} // getTagName
}
