package com.vue.exam.mathequation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows an equation given as MathML inside a text.
 * Stand-in renderer: it shows the text content of the presentation MathML on one line,
 * it does not lay out the mathematical notation.
 */
public class MathRenderer extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel();

    private String presentationMathML = "";

    private String contentMathML = "";

    public MathRenderer() {
        super(new BorderLayout());
        setOpaque(true);
        add(label, BorderLayout.CENTER);
    }

    /**
     * Sets the equation.
     *
     * @param presentation the presentation MathML, what is shown
     * @param content the content MathML, what the equation means
     */
    public void setMathML(final String presentation, final String content) {
        this.presentationMathML = (presentation == null) ? "" : presentation;
        this.contentMathML = (content == null) ? "" : content;
        // Each tag becomes a space so the texts of adjacent elements do not run together, and then
        // runs of whitespace collapse. For example, "<mi>x</mi><mo>+</mo><mn>1</mn>" shows as "x +
        // 1". Entities are not decoded. The content MathML is only stored, not shown.
        label.setText(presentationMathML.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        // The text length changes the preferred size, so the layout is redone before repainting.
        revalidate();
        repaint();
    }

    public String getPresentationMathML() {
        return presentationMathML;
    }

    public String getContentMathML() {
        return contentMathML;
    }

    /** Whether the equation's baseline is aligned with the baseline of the text around it. */
    public void setAutoAlign(final boolean autoAlign) {
        // In Swing, alignmentY runs from 0 at the top to 1 at the bottom, and 0.5 centres the
        // component.
        setAlignmentY(autoAlign ? 0.75f : 0.5f);
    }

    public void setMathBackground(final Color color) {
        setBackground(color);
    }

    public void setMathColor(final Color color) {
        label.setForeground(color);
    }

    public void setFontSize(final int size) {
        final Font font = label.getFont();
        // deriveFont(float) changes only the size and keeps the family and style. The new size
        // changes the preferred size, hence the revalidate.
        label.setFont(font.deriveFont((float) size));
        revalidate();
    }

    /** Adds a mouse listener to the component that shows the equation. */
    public void addInnerComponentMouseListener(final MouseListener listener) {
        label.addMouseListener(listener);
    }
}
