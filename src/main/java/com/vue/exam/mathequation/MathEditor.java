package com.vue.exam.mathequation;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The equation editor of the essay item: the equation is typed as MathML.
 * Stand-in editor: a plain text area without a palette or a rendered preview.
 */
public class MathEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The text area is 4 rows high and 30 columns wide.
     */
    private final JTextArea mathMLArea = new JTextArea(4, 30);

    public MathEditor() {
        super(new BorderLayout());
        add(new JScrollPane(mathMLArea), BorderLayout.CENTER);
    }

    /** Clears the equation being edited. */
    public void reset() {
        mathMLArea.setText("");
    }
}
