package vue.exam.driver.control.items;

/**
 * An exhibit referenced by an item.
 */
public final class ExhibitEntry extends ItemComponent {

	public ExhibitEntry(String contentName, Boolean viewCompletely) {
		super(contentName, viewCompletely);
	}
}
