package vue.exam.driver.ui.inputs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Several inputs given together.
 *
 * @param <T> the kind of the inputs
 */
public class CompoundInput<T extends InputDescriptor> implements InputDescriptor, Iterable<T> {

	private final List<T> inputs = new ArrayList<T>();

	public void add(T input) {
		inputs.add(input);
	} // add

	public int size() {
		return inputs.size();
	} // size

	@Override
	public Iterator<T> iterator() {
		return inputs.iterator();
	} // iterator

	@Override
	public String getInputAsString() {
		final StringBuilder text = new StringBuilder();
		for (T input : inputs) {
			// The separator goes only between entries: three inputs "a", "b", "c" give "a;b;c",
			// and no inputs give an empty string.
			if (text.length() > 0) {
				text.append(';');
			}
			// A null text from an input is appended as "null".
			text.append(input.getInputAsString());
		}
		return text.toString();
	} // getInputAsString
}
