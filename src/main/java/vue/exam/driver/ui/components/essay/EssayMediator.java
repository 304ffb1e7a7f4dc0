/*
 * Holds the essay's single EssayDocument and wires it to the toolbar, the counters panel and, once
 * set, the text pane and the essay component. The constructor gives each part this mediator, makes
 * the toolbar the document's undoable-edit listener and adds TypingListener, which turns each
 * insert, remove or restyle into an IncrementalHTMLInput for the essay component and then
 * refreshes the counters. The reporting flag is shared by beginInput and TypingListener: while an
 * answer loads it is false and the toolbar is detached, so loading yields neither input events nor
 * undo steps. getInputDescriptor instead reports the whole text as one insert from offset 0.
 */
package vue.exam.driver.ui.components.essay;

import com.vue.exam.mathequation.MathEditor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;

import org.apache.log4j.Logger;

import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.EssayTextAreaComponent;
import vue.exam.driver.ui.components.TypingUndoableEdit;
import vue.exam.driver.ui.components.ValidatedInputComponent;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Joins the parts of an essay: its text pane and document, its toolbar (edit and style buttons, undo and redo),
 * its counters panel and its component, which reports every typed change as an {@link IncrementalHTMLInput}.
 */
public final class EssayMediator {

    private static final Logger LOG = Logger.getLogger(EssayMediator.class);

    /** Typing within this many milliseconds is undone as one edit. */
    private static final int MERGE_INTERVAL_MILLIS = 1000;

    private static final int UNDO_LIMIT = 100;

    private final LookAndFeelController lookAndFeelController;

    private final EssayButtonPanel toolbar;

    private final EssayCountersPanel statusPanel;

    /**
     * One per mediator, built from the interval and limit above; the undo and redo actions lock on
     * this object while they act.
     */
    private final TypingUndoableEdit undoableEdit = new TypingUndoableEdit(MERGE_INTERVAL_MILLIS, UNDO_LIMIT);

    /**
     * Looked up by getAction under cut, copy, paste, undo, redo, bold, italic and underline; any
     * other name gives null.
     */
    private final Map<String, Action> actions = new HashMap<String, Action>();

    private final EssayDocument document = new EssayDocument();

    /**
     * Null until setEssayComponent; typing before then still updates the counters but reports
     * nothing.
     */
    private EssayTextAreaComponent essayComponent;

    /**
     * Null until setTextPane; setDisabled and StyleAction skip it while null.
     */
    private JTextPane textPane;

    private MathEditor mathEditor;

    /**
     * Never null, since setToolbarType maps null to NONE.
     */
    private EssayToolbarType toolbarType = EssayToolbarType.NONE;

    private boolean showCharacterCount;

    private boolean showWordCount;

    private boolean showEquationEditor;

    /** False while an answer is loaded, so that loading is not reported as typing. */
    private boolean reporting = true;

    public EssayMediator(final LookAndFeelController lookAndFeelController, final EssayButtonPanel toolbar,
                         final EssayCountersPanel statusPanel) {
        this.lookAndFeelController = lookAndFeelController;
        this.toolbar = toolbar;
        this.statusPanel = statusPanel;
        toolbar.setMediator(this);
        statusPanel.setMediator(this);
        document.setMediator(this);
        // The toolbar receives the document's undoable edits; beginInput detaches it while an
        // answer loads.
        document.addUndoableEditListener(toolbar);
        document.addDocumentListener(new TypingListener());
        // These three are the editor kit's own actions, which act on the focused text component.
        actions.put("cut", new DefaultEditorKit.CutAction());
        actions.put("copy", new DefaultEditorKit.CopyAction());
        actions.put("paste", new DefaultEditorKit.PasteAction());
        actions.put("undo", new UndoRedoAction(true));
        actions.put("redo", new UndoRedoAction(false));
        actions.put("bold", new StyleAction(EssayDocument.BOLD));
        actions.put("italic", new StyleAction(EssayDocument.ITALIC));
        actions.put("underline", new StyleAction(EssayDocument.UNDERLINE));
    }

    public void setEssayComponent(final EssayTextAreaComponent essayComponent) {
        this.essayComponent = essayComponent;
    }

    /** Gives the text pane the essay document. */
    public void setTextPane(final JTextPane textPane) {
        this.textPane = textPane;
        // The pane shows the mediator's document, so every edit in it passes through
        // TypingListener; the document also listens to the caret.
        textPane.setDocument(document);
        textPane.addCaretListener(document);
    } // setTextPane

    public void setMathEditor(final MathEditor mathEditor) {
        this.mathEditor = mathEditor;
    }

    public LookAndFeelController getLookAndFeelController() {
        return lookAndFeelController;
    }

    public EssayButtonPanel getToolbar() {
        return toolbar;
    }

    public EssayCountersPanel getStatusPanel() {
        return statusPanel;
    }

    /** @return the input whose text is validated: the essay document */
    public ValidatedInputComponent getValidatingInput() {
        return document;
    }

    public TypingUndoableEdit getUndoableEdit() {
        return undoableEdit;
    }

    /** @return the toolbar action with the given name, or null */
    public Action getAction(final String ident) {
        return actions.get(ident);
    }

    public EssayToolbarType getToolbarType() {
        return toolbarType;
    }

    /** Sets the toolbar type, the last of the settings of a configured essay: builds the toolbar and the counters. */
    public void setToolbarType(final EssayToolbarType toolbarType) {
        this.toolbarType = (toolbarType == null) ? EssayToolbarType.NONE : toolbarType;
        // Both panels are configured again on every call, not only the first.
        toolbar.configure();
        statusPanel.configure();
    } // setToolbarType

    public boolean isWordCountVisible() {
        return showWordCount;
    }

    public void setShowWordCount(final boolean showWordCount) {
        this.showWordCount = showWordCount;
    }

    public boolean isCharacterCountVisible() {
        return showCharacterCount;
    }

    public void setShowCharacterCount(final boolean showCharacterCount) {
        this.showCharacterCount = showCharacterCount;
    }

    public boolean isEquationEditorEnabled() {
        // Needs both the flag and an editor from setMathEditor; the flag alone gives false.
        return showEquationEditor && mathEditor != null;
    }

    public void setShowEquationEditor(final boolean showEquationEditor) {
        this.showEquationEditor = showEquationEditor;
    }

    /** @return true while an equation of the essay is being edited */
    public boolean isMathEditorActive() {
        return document.activeMathRenderer != null;
    }

    public void setFont(final Font font) {
        if (font != null) {
            // Only the font's size is used; a null font changes nothing.
            document.setScaledFontSize(font.getSize());
        }
    }

    public void applyContentEvent(final ColorSchemeHolder colorScheme) {
        toolbar.configureColor();
        // The counters are recolored, like they are zoomed below, only when shouldDisplay returns
        // true.
        if (statusPanel.shouldDisplay()) {
            statusPanel.configureColor();
        }
    } // applyContentEvent

    public void applyRuntimeChange(final ZoomEntry zoomEntry) {
        toolbar.apply(zoomEntry);
        if (statusPanel.shouldDisplay()) {
            statusPanel.apply(zoomEntry);
        }
    } // applyRuntimeChange

    /** Shows the style of the text at the caret on the style buttons. */
    public void updateStyleState(final boolean bold, final boolean italic, final boolean underline) {
        toolbar.updateButtonStates(bold, italic, underline);
    }

    /** Enables or disables typing (true enables). */
    public void setDisabled(final boolean enabled) {
        if (textPane != null) {
            textPane.setEditable(enabled);
        }
        toolbar.setInputEnabled(enabled);
    } // setDisabled

    /** @return the whole essay as one inserted HTML fragment */
    public InputDescriptor getInputDescriptor() {
        // Example: a 12-character essay gives an INSERT at offset 0 of length 12 with the HTML of
        // all 12 characters; an empty essay gives length 0.
        final int length = document.getLength();
        try {
            return new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, length, document.exportAsHTML(0, length));
        } catch (BadLocationException e) {
            // The range comes from the document's own length, so the checked exception is rethrown
            // unchecked instead of declared.
            throw new IllegalStateException(e);
        }
    } // getInputDescriptor

    /**
     * Loads an answer into the essay, replacing its text; loading is neither reported as typing nor undoable.
     */
    public void beginInput(final InputDescriptor descriptor, final boolean isFirst) {
        // Any other descriptor type loads as empty text, which clears the essay.
        final String html = (descriptor instanceof IncrementalHTMLInput) ? ((IncrementalHTMLInput) descriptor).getHtml() : "";
        // Reporting is switched off and the toolbar detached before the remove and insert, and
        // both are restored in finally even when insertHTML throws, so later typing is always
        // reported and undoable again.
        reporting = false;
        document.removeUndoableEditListener(toolbar);
        try {
            document.remove(0, document.getLength());
            document.insertHTML(0, html);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            document.addUndoableEditListener(toolbar);
            reporting = true;
        }
        // The counters are refreshed here once because TypingListener skipped them during the
        // load.
        statusPanel.updateLabels(currentText());
    } // beginInput

    private String currentText() {
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    /** Reports typing to the essay component and updates the counters. */
    private final class TypingListener implements DocumentListener {

        @Override
        public void insertUpdate(final DocumentEvent e) {
            if (reporting) {
                try {
                    // The HTML covers just the inserted range; example: typing "ab" at offset 5
                    // reports INSERT, offset 5, length 2, with the HTML of characters 5 to 7.
                    final String html = new HtmlCodec(document).toHTML(e.getOffset(), e.getOffset() + e.getLength());
                    report(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, e.getOffset(), e.getLength(), html));
                } catch (BadLocationException ex) {
                    // A failed read is logged and the change is not reported.
                    LOG.error("typed text not readable", ex);
                }
            }
        }

        @Override
        public void removeUpdate(final DocumentEvent e) {
            if (reporting) {
                // A removal carries only offset and length, with empty HTML.
                report(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.REMOVE, e.getOffset(), e.getLength(), ""));
            }
        }

        @Override
        public void changedUpdate(final DocumentEvent e) {
            // Attribute changes of zero length are ignored; others are reported as REPLACE of the
            // restyled range with its new HTML.
            if (reporting && e.getLength() > 0) {
                try {
                    final String html = new HtmlCodec(document).toHTML(e.getOffset(), e.getOffset() + e.getLength());
                    report(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.REPLACE, e.getOffset(), e.getLength(), html));
                } catch (BadLocationException ex) {
                    LOG.error("restyled text not readable", ex);
                }
            }
        }

        private void report(final IncrementalHTMLInput input) {
            if (essayComponent != null) {
                essayComponent.dispatchInput(input);
            }
            // The counters follow the full plain text after each report, even when no essay
            // component is set.
            statusPanel.updateLabels(currentText());
        }
    }

    /** Undoes or redoes the last typing edit. */
    private final class UndoRedoAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        private final boolean undo;

        UndoRedoAction(final boolean undo) {
            this.undo = undo;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Locking keeps the canUndo or canRedo check and the undo or redo together; with
            // nothing to undo or redo the click changes nothing.
            synchronized (undoableEdit) {
                if (undo && undoableEdit.canUndo()) {
                    undoableEdit.undo();
                } else if (!undo && undoableEdit.canRedo()) {
                    undoableEdit.redo();
                }
            }
            // The toolbar state is refreshed after every click, even when nothing changed.
            toolbar.updateState();
        }
    }

    /** Toggles bold, italic or underline on the selection or for the next typed text. */
    private final class StyleAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        private final int style;

        StyleAction(final int style) {
            this.style = style;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            if (style == EssayDocument.BOLD) {
                document.bold();
            } else if (style == EssayDocument.ITALIC) {
                document.italic();
            } else {
                // Any style other than bold or italic falls through to underline.
                document.underline();
            }
            if (textPane != null) {
                // Focus returns to the pane so typing goes on after a click on a style button.
                textPane.requestFocusInWindow();
            }
        }
    }
}
