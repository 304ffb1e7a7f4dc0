/*
 * Switches a component between a hover style and a normal style in response to both keyboard focus
 * and the mouse. Gaining focus or the mouse entering applies the hover style; losing focus or the
 * mouse exiting restores the normal style; clicks, presses and releases change nothing. Each style
 * change reads its color from the look-and-feel controller at the time of the event, so a color
 * change there appears on the next event.
 */
package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.component.JLabelExtended;
import com.vue.util.Validator;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Applies rollover styling (underline and foreground color) to a component while it has focus or the mouse is
 * over it, and restores the normal styling afterwards.
 *
 */
public class FocusStyleListener implements MouseListener, FocusListener {

	private final LookAndFeelController lookAndFeelController;

	private static final String strings = decode("");

	public FocusStyleListener(LookAndFeelController look) {
		Validator.notNull(strings, look);
		this.lookAndFeelController = look;
	}

	@Override
	public void focusGained(FocusEvent e) {
		applyHoverStyle(e.getComponent());
	}

	@Override
	public void focusLost(FocusEvent e) {
		applyNormalStyle(e.getComponent());
	}

	private void applyNormalStyle(Component component) {
		// Only JLabelExtended components have their underline switched; any other component
		// changes only its foreground color.
		if (component instanceof JLabelExtended) {
			((JLabelExtended) component).setUnderlineEnabled(false);
		}
		// The listener keeps no state, so the most recent event decides the style: moving the
		// mouse out of a component that still has focus restores the normal style anyway.
		component.setForeground(this.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
	}

	private void applyHoverStyle(Component component) {
		if (component instanceof JLabelExtended) {
			((JLabelExtended) component).setUnderlineEnabled(true);
		}
		component.setForeground(
			this.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Intentionally empty.
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		applyHoverStyle(e.getComponent());
	}

	@Override
	public void mouseExited(MouseEvent e) {
		applyNormalStyle(e.getComponent());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Intentionally empty.
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Intentionally empty.
	}

	/** Decodes a string constant of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with one of five keys, chosen by its position modulo 5; for
		// example, the character at position 7 uses the key for position 2.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 43;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
