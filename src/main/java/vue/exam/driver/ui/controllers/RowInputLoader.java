/*
 * Runs a filter query for the list controller. It gathers the active conditions from the
 * controller's inputs and collects the keys of rows already in the selection table, then asks the
 * data table to filter and builds a RowInput from the result. It shows a dialog when nothing
 * matches, hands the rows to the Swing event thread through RowInputDelivery and then clears the
 * busy flag.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.driver.ui.inputs.StringInput;

class RowInputLoader implements Runnable {

	final ListController listController;

	final static String lookupKey;
	static {
		String x = "";
		char[] chars = x.toCharArray();
		int i = 0;

		while (i < chars.length) {
			char ch = chars[i];

			switch (i % 5) {
			case 0: ch ^= 'u'; break;
			case 3: ch ^= 'I'; break;
			case 1: ch ^= 14; break;
			case 2: ch ^= 95; break;
			default: ch ^= 'r'; break;
			}

			chars[i] = ch;
			i++;
		}

		lookupKey = new String(chars).intern();
	}

	RowInputLoader(ListController listController) {
		this.listController = listController;
	}

   @Override
   public void run() {
		// get values for conditions
		List<String> columnNames = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		List<Boolean> isChoice = new ArrayList<Boolean>();
		// columnNames, values and isChoice stay parallel: the same index in each describes one
		// condition.
		for (InputSlot ic : listController.inputs) {
			InputDescriptor o = ic.getDescriptor();
			if (o instanceof ComboBoxInput) {
				// A combo still on the empty choice adds no condition. Otherwise the shown value
				// is mapped to a row key of the filter table named by the hint, and the column
				// name is the header of the dataTable column whose target is that hint.
				if (!((ComboBoxInput)o).getSelected().equals(listController.emptyChoice)) {
					Object v = listController.getFilterTable( ic.getHint() ).findRowKeyForValue(
										((ComboBoxInput)o).getSelected().getValue() );
					values.add(v);
					isChoice.add(true);
					columnNames.add(listController.dataTable.getColumn(
							listController.dataTable.findColumnIndexByTarget(ic.getHint())).getHeader());
				}
			}
			else if (o instanceof StringInput) {
				// Empty text adds no condition; other text is used as is, with the hint as the
				// column name.
				if (!"".equals(((StringInput) o).getText())) {
					values.add(((StringInput) o).getText());
					isChoice.add(false);
					columnNames.add(ic.getHint());
				}
			}
		}
		List<String> ids = new ArrayList<String>();
		// Without a selection table, ids stays empty.
		if (listController.selectionTable != null) {
			for (SelectionTableRow tr : listController.selectionTable.getRows()) {
				ids.add(tr.getKey());
			}
		}
		// Every collected value must be a String, because the values are copied into a String
		// array.
		String[] strings = listController.dataTable.filterRows(
				columnNames.toArray(new String[columnNames.size()]),
				values.toArray(new String[values.size()]),
				isChoice.toArray(new Boolean[isChoice.size()]), ids);
		RowInput rowSet = listController.buildRowInput(strings, listController.dataTable);
		// An empty result shows the dialog but is still delivered below.
		if (rowSet.getRows().length == 0) {
			listController.messageBox.createDialog(lookupKey).show();
		}

		// The listener update is queued with invokeLater so that it runs on the Swing event
		// thread.
		SwingUtilities.invokeLater(new RowInputDelivery(this, rowSet));

		// Busy is cleared right after queuing, so it can be cleared before the delivery has run.
		listController.progress.setBusy(false);

   }

}
