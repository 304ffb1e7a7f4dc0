package vue.exam.driver.ui.inputs;

import vue.exam.driver.ui.components.SelectionTableRow;

/**
 * The rows of a selection table, with its column headers and weights.
 */
public class RowInput implements InputDescriptor {

	private final String[] headers;
	private final Integer[] weights;
	private final SelectionTableRow[] rows;

	public RowInput(String[] headers, Integer[] weights, SelectionTableRow[] rows) {
		// Null arrays become empty ones, and every array is cloned here and in the getters, so
		// neither side can change the other's copy.
		this.headers = headers == null ? new String[0] : headers.clone();
		this.weights = weights == null ? new Integer[0] : weights.clone();
		this.rows = rows == null ? new SelectionTableRow[0] : rows.clone();
	}

	public String[] getHeaders() {
		return headers.clone();
	} // getHeaders

	public Integer[] getWeights() {
		return weights.clone();
	} // getWeights

	public SelectionTableRow[] getRows() {
		return rows.clone();
	} // getRows

	/** The keys of the rows, separated by ';': what the response operators compare. */
	@Override
	public String getInputAsString() {
		final String[] keys = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// A row whose key is null is written as "null" by String.join.
			keys[i] = rows[i].getKey();
		}
		// Two rows keyed "a" and "b" give "a;b".
		return String.join(";", keys);
	} // getInputAsString

	@Override
	public String toString() {
		return getInputAsString();
	} // toString
}
