package vue.exam.driver.ui.inputs;

import java.util.Arrays;

import vue.exam.driver.ui.components.SelectionTableRow;

/**
 * The rows of a selection table, with its column headers and weights.
 */
public class RowInput implements InputDescriptor {

	private final String[] headers;
	private final Integer[] weights;
	private final SelectionTableRow[] rows;

	public RowInput(String[] headers, Integer[] weights, SelectionTableRow[] rows) {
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

	@Override
	public String getInputAsString() {
		return Arrays.toString(rows);
	} // getInputAsString

	@Override
	public String toString() {
		return getInputAsString();
	} // toString
}
