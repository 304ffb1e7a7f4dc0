package vue.exam.driver.ui.inputs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The choice made in a drop-down list, with the list it was made from.
 */
public class ComboBoxInput implements InputDescriptor {

	private final TransferablePairInput selected;
	private final List<TransferablePairInput> list;
	private final TransferablePairInput previous;

	public ComboBoxInput(TransferablePairInput selected, List<TransferablePairInput> list) {
		this(selected, list, null);
	}

	public ComboBoxInput(TransferablePairInput selected, List<TransferablePairInput> list,
			TransferablePairInput previous) {
		this.selected = selected;
		// A null list becomes empty; otherwise the list is copied, so later changes to the
		// caller's list do not show here and callers cannot change it through getList.
		this.list = list == null ? Collections.<TransferablePairInput>emptyList()
				: Collections.unmodifiableList(new ArrayList<TransferablePairInput>(list));
		this.previous = previous;
	}

	public TransferablePairInput getSelected() {
		return selected;
	} // getSelected

	public List<TransferablePairInput> getList() {
		return list;
	} // getList

	/** @return the key of the choice made */
	public String getValue() {
		// Null when nothing is selected, so the logged input is then null as well.
		return selected == null ? null : selected.getKey();
	} // getValue

	@Override
	public String getInputAsString() {
		return getValue();
	} // getInputAsString
}
