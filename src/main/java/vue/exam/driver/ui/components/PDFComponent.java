package vue.exam.driver.ui.components;

import javax.swing.JScrollPane;

/**
 * The scrolling view of a PDF exhibit.
 */
public class PDFComponent extends JScrollPane {

    /** The states of a request to restore the view of the document. */
    public enum RestoreStatusType {
        CLEAR, REQUESTED, QUEUED
    }
}
