package vue.exam.driver.control.items;

/**
 * An objective an item is linked to: its name and its text.
 */
public final class ItemObjective implements ObjectiveModel {

	/**
	 * Neither name nor text is checked, so both may be null.
	 */
	private final String name;
	private final String text;

	public ItemObjective(String name, String text) {
		this.name = name;
		this.text = text;
	}

	@Override
	public String getName() {
		return name;
	} // getName

	@Override
	public String getText() {
		return text;
	} // getText
}
