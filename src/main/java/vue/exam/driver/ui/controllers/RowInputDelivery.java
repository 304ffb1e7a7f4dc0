/*
 * A Runnable that RowInputLoader queues on the Swing event thread. It passes the loaded rows and
 * the controller's current selection table to the list controller's listener, and does nothing
 * while no listener is set.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.RowInput;

class RowInputDelivery implements Runnable {

	final RowInput rows;
	final RowInputLoader loader;

	RowInputDelivery(RowInputLoader loader, RowInput rows) {
		this.loader = loader;
		this.rows = rows;
	}

	@Override
	public void run() {
		if (loader.listController.listener != null) {
			loader.listController.listener.setInputs(
					rows, loader.listController.selectionTable);
		}
	}
}
