/*
 * Extends a radio button so that its painting and sizing depend on the view mode reported by the
 * ViewModeAware given at construction. A focus outline is drawn whenever the button has focus. In
 * CANDIDATE mode, a highlighted button also gets a second outline inset by two pixels. In every
 * other mode, getPreferredSize widens the button to fit a text label drawn in labelFont, and paint
 * fills and outlines a background box and draws that label. The accessible context is an inner
 * class whose role can be switched between radio button and check box.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JRadioButton;

import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;

public final class HighlightingButton extends JRadioButton {
    static final long serialVersionUID = 656846629355190945L;
    /**
     * The focus outline is inset one pixel and the highlight two, so the highlight outline sits
     * just inside the focus outline.
     */
    private static final Insets FOCUS_INSETS = new Insets(1, 1, 1, 1);
    private static final Insets HIGHLIGHT_INSETS = new Insets(2, 2, 2, 2);
    private static final Dimension HIDDEN_DIMENSION = new Dimension(0, 0);
    /**
     * Prefix of the error message for an unsupported accessible role.
     */
    private static final String strings;
    /**
     * Queried on every size and paint call, so a mode change shows on the next layout or repaint.
     */
    private final ViewModeAware viewModeAware;
    private Color focusColor;
    private Color highlightColor;
    private Color highlightBackgroundColor;
    private boolean highlighted;
    private String label;
    /**
     * Has no default, so it should be set before the button is sized or painted in a non-CANDIDATE
     * mode.
     */
    private Font labelFont;

    public HighlightingButton(ViewModeAware aware) {
        // All three colors start as red until their setters are called.
        this.focusColor = Color.RED;
        this.highlightColor = Color.RED;
        this.highlightBackgroundColor = Color.RED;
        // Starts empty so that string measurement has a non-null label before setLabel is called.
        this.label = "";
        this.viewModeAware = aware;
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // Created lazily and cached in the inherited field, so a role set through setRole persists
        // across calls.
        if (this.accessibleContext == null) {
            this.accessibleContext = new AccessibleHighlightingButton();
        }

        return this.accessibleContext;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension buttonSize = super.getPreferredSize();
        // In a non-CANDIDATE mode the label sits beside the base button. For example, a 20x20 base
        // size, a 50-pixel-wide label and a 16-pixel line height give 20+50+2+2 = 74 wide and
        // max(20,16)+2+2 = 24 high.
        if (!ViewMode.CANDIDATE.equals(this.viewModeAware.getViewMode())) {
            FontMetrics fontMetrics = this.getFontMetrics(this.labelFont);
            Rectangle2D boundsFont = fontMetrics.getStringBounds(this.label, this.getGraphics());
            LineMetrics lm = fontMetrics.getLineMetrics(this.label, this.getGraphics());
            int width = (int)Math.round(boundsFont.getWidth());
            int heightFont = Math.round(lm.getHeight());
            buttonSize = new Dimension(width + buttonSize.width, Math.max(buttonSize.height, heightFont));
            buttonSize.width += HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right;
            buttonSize.height += HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom;
            return buttonSize;
        } else {
            return buttonSize;
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Dimension buttonSize = this.getSize();
        // The focus outline is drawn in every mode, not only CANDIDATE. For a 74x24 button it
        // starts at (1,1) and is 72 wide and 22 high.
        if (this.hasFocus()) {
            g.setColor(this.focusColor);
            g.drawRoundRect(FOCUS_INSETS.left, FOCUS_INSETS.top, buttonSize.width - (FOCUS_INSETS.left + FOCUS_INSETS.right), buttonSize.height - (FOCUS_INSETS.top + FOCUS_INSETS.bottom), 2, 2);
        }

        if (this.highlighted && ViewMode.CANDIDATE.equals(this.viewModeAware.getViewMode())) {
            g.setColor(this.highlightColor);
            g.drawRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top, buttonSize.width - (HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right), buttonSize.height - (HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom), 2, 2);
        }

        // The box is filled first, then the base button is painted again over the fill so it stays
        // visible. The outline and label are drawn last, on top of both.
        if (!ViewMode.CANDIDATE.equals(this.viewModeAware.getViewMode())) {
            Dimension buttonPrefSize = super.getPreferredSize();
            FontMetrics fontMetrics = this.getFontMetrics(this.labelFont);
            Rectangle2D boundsFont = fontMetrics.getStringBounds(this.label, this.getGraphics());
            LineMetrics lm = fontMetrics.getLineMetrics(this.label, this.getGraphics());
            int width = (int)Math.round(boundsFont.getWidth());
            int heightFont = Math.round(lm.getHeight());
            // Recomputes the width that getPreferredSize gives in this mode. All insets are 2, so
            // it equals label width plus base width plus 4.
            Dimension fullSize = new Dimension(width + buttonPrefSize.width + (HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom), Math.max(buttonPrefSize.height, heightFont) + (HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right));
            Rectangle rect = new Rectangle(buttonSize.width - (HIGHLIGHT_INSETS.left + HIGHLIGHT_INSETS.right), buttonSize.height - (HIGHLIGHT_INSETS.top + HIGHLIGHT_INSETS.bottom));
            g.setColor(this.highlightBackgroundColor);
            g.fillRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top, rect.width, rect.height, 2, 2);
            super.paint(g);
            g.setColor(this.highlightColor);
            g.drawRoundRect(HIGHLIGHT_INSETS.left, HIGHLIGHT_INSETS.top, rect.width, rect.height, 2, 2);
            g.setFont(this.labelFont);
            // The label is placed from the right: with the 74-wide example, x = 74-50-2 = 22, just
            // past the 20-pixel base button. The baseline sits at line height plus 2, giving 18
            // for a 16-pixel line.
            int xFont = fullSize.width - width - HIGHLIGHT_INSETS.right;
            int yFont = heightFont + HIGHLIGHT_INSETS.top;
            g.drawString(this.label, xFont, yFont);
        }
    }

    public void setAccessibleRole(AccessibleRole role) {
        // Only RADIO_BUTTON and CHECK_BOX are accepted. Any other role, including null, throws
        // with the role appended to the message.
        if (!AccessibleRole.RADIO_BUTTON.equals(role) && !AccessibleRole.CHECK_BOX.equals(role)) {
            throw new IllegalArgumentException(strings + role);
        } else {
            ((HighlightingButton.AccessibleHighlightingButton)this.getAccessibleContext()).setRole(role);
        }
    }

    public void setHighlighted(boolean highlighted) {
        // Repaints at once so the highlight outline appears or disappears immediately.
        this.highlighted = highlighted;
        this.repaint();
    }

    /**
     * Unlike setHighlighted, the color setters do not repaint; a new color shows at the next
     * paint.
     */
    public void setFocusColor(Color focusColor) {
        this.focusColor = focusColor;
    }

    public void setHighlightBackgroundColor(Color highlightBackgroundColor) {
        this.highlightBackgroundColor = highlightBackgroundColor;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public void setLabel(String label) {
        // Overrides AbstractButton.setLabel without calling it, so the button's own text is
        // unchanged. The value is used only as the label measured and drawn in non-CANDIDATE
        // modes.
        this.label = label;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    // Decodes the obfuscated message text.
    static {
        // strings is final and assigned only here, so it is ready before setAccessibleRole can
        // build an error message.
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[position] = (char)(chars[position] ^ mask);
        }
        strings = new String(chars).intern();
    }

    /**
     * Non-static, so each instance belongs to one button. It starts with the RADIO_BUTTON role and
     * reports whatever role was last set.
     */
    public class AccessibleHighlightingButton extends JRadioButton.AccessibleJRadioButton {
        private static final long serialVersionUID = -8402563117399493784L;
        private static final String strings;
        private AccessibleRole role;

        public AccessibleHighlightingButton() {
            super();
            this.role = AccessibleRole.RADIO_BUTTON;
        }

        public void setRole(AccessibleRole role) {
            // The same two-role check as in the outer class, so direct calls on the context are
            // also restricted.
            if (!AccessibleRole.RADIO_BUTTON.equals(role) && !AccessibleRole.CHECK_BOX.equals(role)) {
                throw new IllegalArgumentException(strings + role);
            } else {
                this.role = role;
            }
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            // Returns the stored role rather than the fixed role of the superclass.
            return this.role;
        }

        // Decodes the obfuscated message text.
        static {
            // strings is final and assigned only here, giving the prefix for setRole's error
            // message.
            char[] chars = "".toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[position] = (char)(chars[position] ^ mask);
            }
            strings = new String(chars).intern();
        }

    }
}
