/*
 * Builds a Swing panel with a read-only display over a four-column grid of buttons. Each button
 * click and bound keystroke goes through press, which hands the key label to one CalculatorEngine
 * and copies its display text into the field. Keystrokes are bound in the container given to
 * setContainer with WHEN_IN_FOCUSED_WINDOW, so typing works wherever focus is in that window.
 * setContainer calls stop first, so the previous container loses its bindings before the new one
 * gets them.
 */
package com.vue.calculator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * A calculator of keys and a display over a {@link CalculatorEngine}.
 */
final class CalculatorPanel implements Calculator {

	private static final String[] STANDARD_KEYS = { "MC", "MR", "M+", "M-", "Back", "CE", "C", "+/-", "7", "8",
			"9", "/", "4", "5", "6", "*", "1", "2", "3", "-", "0", ".", "=", "+", "sqrt", "%", "1/x", "x^2" };

	private static final String[] SCIENTIFIC_KEYS = { "sin", "cos", "tan", "pi", "ln", "log", "x^y", "n!" };

	/**
	 * Characters bound as typed keystrokes; each maps to the engine key with the same
	 * one-character label.
	 */
	private static final String TYPED_KEYS = "0123456789.+-*/=%";

	private final CalculatorEngine engine = new CalculatorEngine();

	private final JPanel panel = new JPanel(new BorderLayout(4, 4));

	private final JTextField display = new JTextField("0");

	private JComponent container;

	CalculatorPanel(boolean scientific) {
		display.setEditable(false);
		display.setHorizontalAlignment(SwingConstants.RIGHT);
		display.setFont(display.getFont().deriveFont(Font.BOLD, 18f));
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		panel.add(display, BorderLayout.NORTH);
		// Zero rows lets the grid add rows as needed; the eight scientific keys, when present,
		// fill the top two rows.
		JPanel keys = new JPanel(new GridLayout(0, 4, 3, 3));
		if (scientific) {
			addKeys(keys, SCIENTIFIC_KEYS);
		}
		addKeys(keys, STANDARD_KEYS);
		panel.add(keys, BorderLayout.CENTER);
	}

	private void addKeys(JPanel keys, String[] labels) {
		for (final String label : labels) {
			JButton button = new JButton(label);
			// Buttons never take focus, so a click leaves keyboard focus where it was.
			button.setFocusable(false);
			button.addActionListener(e -> press(label));
			keys.add(button);
		}
	}

	void press(String key) {
		engine.press(key);
		display.setText(engine.getDisplay());
	}

	@Override
	public JComponent getJComponent() {
		return panel;
	}

	@Override
	public void setContainer(JComponent newContainer) {
		stop();
		container = newContainer;
		InputMap inputs = container.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		for (int i = 0; i < TYPED_KEYS.length(); i++) {
			final String key = String.valueOf(TYPED_KEYS.charAt(i));
			// getKeyStroke(char) makes a typed-key stroke, so characters such as + and * match
			// whichever keys produce them.
			inputs.put(KeyStroke.getKeyStroke(TYPED_KEYS.charAt(i)), "calculator " + key);
			container.getActionMap().put("calculator " + key, new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					press(key);
				}
			});
		}
		// Enter, Backspace and Escape map to the =, Back and C actions; = already has an action
		// from the loop above, so only Back and C get new ones.
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "calculator =");
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "calculator Back");
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "calculator C");
		for (final String key : new String[] { "Back", "C" }) {
			container.getActionMap().put("calculator " + key, new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					press(key);
				}
			});
		}
	}

	@Override
	public void reset() {
		engine.reset();
		display.setText(engine.getDisplay());
	}

	@Override
	public void stop() {
		if (container != null) {
			// Clears every binding in the container's focused-window input map and its action map,
			// not just the calculator's.
			container.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).clear();
			container.getActionMap().clear();
			container = null;
		}
	}

}
