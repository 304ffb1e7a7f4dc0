package vue.exam.driver.control.items;

/**
 * Content shown with an item (an exhibit or a window of item content), by its
 * content name, and whether it must be viewed completely.
 */
public class ItemComponent {

	private final String contentName;
	/**
	 * May be null; isViewCompletely treats null the same as false.
	 */
	private final Boolean viewCompletely;

	public ItemComponent(String contentName, Boolean viewCompletely) {
		// Only the content name is required; a null name fails here.
		if (contentName == null) {
			throw new IllegalArgumentException("content name is null");
		}
		this.contentName = contentName;
		this.viewCompletely = viewCompletely;
	}

	public String getContentName() {
		return contentName;
	} // getContentName

	public boolean isViewCompletely() {
		return Boolean.TRUE.equals(viewCompletely);
	} // isViewCompletely
}
