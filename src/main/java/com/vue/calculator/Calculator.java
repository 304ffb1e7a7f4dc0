package com.vue.calculator;

import javax.swing.JComponent;

/**
 * An on-screen calculator that the calculator application shows in its dialog.
 */
public interface Calculator {

	/** @return the component with the display and the keys */
	JComponent getJComponent();

	/** Sets the panel that holds the calculator; its keyboard keys are bound there. */
	void setContainer(JComponent container);

	/** Clears the display, the pending operation and the memory. */
	void reset();

	/** Stops the calculator: its keyboard keys are unbound. */
	void stop();

}
