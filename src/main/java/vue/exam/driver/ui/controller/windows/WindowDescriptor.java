package vue.exam.driver.ui.controller.windows;

/**
 * A window that the window manager lists: its title, its kind, and how to bring it to the front.
 */
public interface WindowDescriptor {

	/** The kinds of windows, listed by the window manager in separate tables. */
	enum WindowType {
		MATERIAL("material"), DIALOG("dialog");

		private final String typeName;

		WindowType(String typeName) {
			this.typeName = typeName;
		}

		public String getTypeName() {
			return typeName;
		} // getTypeName

		public static WindowType fromTypeName(String typeName) {
			for (WindowType type : values()) {
				// Case is ignored: "Dialog" gives DIALOG.
				if (type.typeName.equalsIgnoreCase(typeName)) {
					return type;
				}
			}
			// An unknown or null name throws IllegalArgumentException carrying that name.
			throw new IllegalArgumentException(typeName);
		} // fromTypeName
	}

	String getTitle();

	/** The text that orders the descriptors in the lists. */
	String buildDescriptor();

	void activate();
}
