package vue.exam.driver.ui.components.essay;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.mathequation.MathRenderer;
import com.vue.util.Validator;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

import vue.exam.driver.ui.components.ValidatedInputComponent;
import vue.exam.driver.ui.components.ValidatingDocumentFilter;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.validator.InputValidator;

/**
 * A DefaultStyledDocument sub class that adds a style attribute key which
 * marks specific areas within the document as being MathML elements.
 *
 */
public class EssayDocument extends DefaultStyledDocument
        implements CaretListener, ValidatedInputComponent {

    private static final Category LOG = Logger.getLogger(EssayDocument.class);
    private static final long serialVersionUID = -5008207018567086164L;
    
    public static final int BOLD = 1;
    public static final int ITALIC = BOLD << 1;
    public static final int UNDERLINE = BOLD << 2;
    public static final String MATH_ML_REPLACEMENT_CHARACTER = "";

    /**
     * String constants, stored encoded and decoded once when the class is loaded.
     */
    private static final String[] strings = new String[11];

    static {
        final int[] key = {95, 73, 97, 94, 26};
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i], key);
        }
    }

    private final ValidatingDocumentFilter documentFilter = new ValidatingDocumentFilter();

    /**
     * Tracks all events that were generated while the document was processing a
     * compound edit.
     */
    private final List<UndoableEditEvent> editEventQueue = new ArrayList<>(2);

    /**
     * Whether the document is currently processing a compound edit.
     */
    private final AtomicBoolean inCompoundEdit = new AtomicBoolean(false);

    MathRenderer activeMathRenderer;
    private CaretEvent lastCaretPosition;
    private LookAndFeelController lookAndFeelController;
    EssayMediator mediator;
    private final String name;

    /**
     * the bit mask indicating which of the bold, italic, and underline styles
     * are enabled.
     */
    private int style;


    /**
     * XORs every character of the given string with the key, cycling through the key.
     */
    private static String decode(String encoded, int[] key) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }


    /**
     * Create an EssayDocument with a default name.
     */
    public EssayDocument() {
        this(strings[9]);
    }


    /**
     * Create an EssayDocument with the specified name.
     *
     * @param name
     */
    public EssayDocument(String name) {
        this.name = name;
        setDocumentFilter(documentFilter);
    }


    /**
     * Create an EssayDocument with the specified name and look and feel
     * controller.
     *
     * @param name
     * @param lookAndFeelController
     */
    public EssayDocument(String name, LookAndFeelController lookAndFeelController) {
        this(name);
        this.lookAndFeelController = lookAndFeelController;
    }


    /**
     * @see ValidatedInputComponent#addValidationListener(ValidationListener)
     */
    @Override
    public void addValidationListener(ValidationListener l) {
        documentFilter.addValidationListener(l);
    }

    /**
     * Toggles the 'Bold' style as part of the operation.
     */
    public void bold() {
        styleSelectionRegion(BOLD);
    }

    /**
     * Track the caret location so that operations can be performed on the
     * selection region without a reference to the JTextPane itself.
     *
     * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
     */
    @Override
    public void caretUpdate(CaretEvent e) {
        lastCaretPosition = e;
        final int dot = e.getDot();
        final int mark = e.getMark();
        final boolean appearsToBeSelection = dot != mark;
        // scalefactor is used to handle the funkiness of the Java swing caret
        // which is always zero width. When making this determination we need
        // to be able to determine if the user placed the caret to the right or
        // left of a styled character, so we add the scalefactor to make it 0 or
        // 1. If we just take the max then we never are able to draw unstyled
        // text that comes immediately after a styled character.
        final int scalefactor = appearsToBeSelection ? 0 : 1;
        final StyledDocument doc = this;
        final Element element = doc.getCharacterElement(Math.min(dot, mark) - scalefactor);
        final AttributeSet atts = element.getAttributes();

        int style = StyleConstants.isBold(atts) ? BOLD : 0;
        style |= (StyleConstants.isItalic(atts) ? ITALIC : 0);
        style |= (StyleConstants.isUnderline(atts) ? UNDERLINE : 0);
        this.style = style;

        updateMediator(appearsToBeSelection);
    }


    /**
     * Convert the specified portion of the document to an HTML fragment
     *
     * @param start first character in the document to be converted
     * @param end last caracter in the document to be converted
     * @throws BadLocationException
     */
    public String exportAsHTML(int start, int end) throws BadLocationException {
        return new HtmlCodec(this).toHTML(start, end);
    }


    /**
     * Queues up all events that are generated while the document is in a
     * compound edit operation so they can be later wrapped in a compound event.
     */
    @Override
    protected void fireUndoableEditUpdate(UndoableEditEvent e) {
        if (null == editEventQueue || !inCompoundEdit.get()) {
            super.fireUndoableEditUpdate(e);
        } else {
            // queue up all the events.
            editEventQueue.add(e);
        }
    }


    /**
     * Return this document.
     *
     * @see ValidatedInputComponent#getDocument()
     */
    @Override
    public Document getDocument() {
        return this;
    }


    /**
     * Get the full text from the document.
     *
     * @param doc
     * @throws BadLocationException
     */
    protected static String getHTMLDocText(HTMLDocument doc) throws BadLocationException {
        final String bodiless = strings[10];
        final String replacement = " ";

        return doc.getText(0, doc.getLength()).replaceAll(bodiless, replacement);
    }


    /**
     * Insert the supplied HTML fragment at the specified position.
     *
     * @param offset The position into the document where the HTML will be
     *          inserted.
     * @param html The HTML fragment to be inserted.
     * @throws javax.swing.text.BadLocationException
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     * @throws javax.xml.parsers.ParserConfigurationException
     */
    public void insertHTML(int offset, String html)
            throws BadLocationException, SAXException, IOException, ParserConfigurationException {

        Validator.notNull(strings[0], html);

        // Insert the text, but wrap it in a single undoable edit
        inCompoundEdit.getAndSet(true);
        try {
            HtmlCodec.insertHTML(html, this, offset);
        } finally {
            inCompoundEdit.getAndSet(false);
        }

        if (!editEventQueue.isEmpty()) {
            final CompoundEdit edit = new CompoundEdit();
            Object source = null;
            for (final UndoableEditEvent e : editEventQueue) {
                edit.addEdit(e.getEdit());

                if (null == source) {
                    source = e.getSource();
                }
            }
            editEventQueue.clear();
            fireUndoableEditUpdate(new UndoableEditEvent(source, edit));
            edit.end();
        }
    }


    /**
     * Cancels the insertion of MathML to be done. Note that this may not
     * necessarily have any effect if the MathML is not a replacement of some
     * kind.
     */
    public void cancelMathMLInsertion() {
        activeMathRenderer = null;
    }


    /**
     * Insert the supplied MathML at the specified position.
     * <p>
     * If a MathML renderer is currently active, the equation it shows is
     * replaced instead and no new renderer is inserted.
     * </p>
     *
     * @param offset The position into the document where the MathML will be
     *          inserted.
     * @param mathML The presentational MathML fragment to be inserted.
     * @param contentMML The content MathML fragment to be inserted.
     * @throws javax.swing.text.BadLocationException
     */
    public void insertMathML(int offset, String mathML, String contentMML)
            throws BadLocationException {
        final String emptyString = "";

        String replacedMathML = Utils.createPearsonMathML(mathML, contentMML);

        if (null == activeMathRenderer) {
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            attrs.addAttribute(strings[4], replacedMathML);
            MathRenderer mathRenderer = createMathRenderer(mathML, contentMML);
            mathRenderer.addInnerComponentMouseListener(new MathComponentMouseListener(this,
                    mathRenderer, null));
            StyleConstants.setComponent(attrs, mathRenderer);

            insertString(offset, emptyString, attrs);
            if (LOG.isInfoEnabled()) {
                LOG.info(strings[5] + offset);
            }

        } else {
            // replace the equation of the active renderer in place
            updateEmbeddedMathML(getRootElements()[0], replacedMathML, activeMathRenderer);
            updateExistingRenderer(activeMathRenderer, mathML, contentMML);
            activeMathRenderer = null;
        }
    }


    /**
     * Replaces all occurrences of the specified equation in the document with an updated version
     * of the equation.
     *
     * @param elem the current element
     * @param equation the updated equation that will be added
     * @param mathRenderer the renderer that will be placed in the document
     * @throws BadLocationException Thrown if the replacement fails for whatever reason due to the
     *     document model.
     */
    private void updateEmbeddedMathML(Element elem,  String equation, MathRenderer mathRenderer)
            throws BadLocationException {

        if (elem.isLeaf()) {
            AttributeSet attribs = elem.getAttributes();


            Object mathMLAttrib = attribs.getAttribute(strings[4]);

            if (null != mathMLAttrib) {
                Object comp = attribs.getAttribute(StyleConstants.ComponentAttribute);

                // we found an equation, now see if we need to replace it
                if (null != comp && comp.equals(mathRenderer)) {
                    int i0 = elem.getStartOffset();
                    int i1 = elem.getEndOffset();

                    String emptyString = "";
                    SimpleAttributeSet attributes = new SimpleAttributeSet(attribs);
                    attributes.removeAttribute(strings[4]);
                    attributes.addAttribute(strings[4], equation);
                    StyleConstants.setComponent(attributes, mathRenderer);
                    replace(i0, i1 - i0, emptyString, attributes);
                }
            }
        } else {
            for (int i = 0; i < elem.getElementCount(); i++) {
                updateEmbeddedMathML(elem.getElement(i), equation, mathRenderer);
            }
        }

    }

    /**
     * Updates the MathML shown by an existing renderer and fires an undoable edit so that
     * the change can be undone and redone as a single operation.
     * @param mathRenderer the renderer whose contents are potentially being altered
     * @param newPresentation the MathML presentation (i.e. what ends up being rendered to the user)
     *      to be placed in the renderer
     * @param newContent the content MathML to be placed in the renderer
     */
    private void updateExistingRenderer(MathRenderer mathRenderer, String newPresentation,
                                        String newContent) {
        if (null == mathRenderer) {
            throw new IllegalArgumentException(strings[6]);
        }

        final String oldContent = mathRenderer.getContentMathML();
        final String oldPresentation = mathRenderer.getPresentationMathML();

        if (null == oldContent || oldContent.isEmpty()) {
            throw new RuntimeException(strings[7]);
        }

        if (!oldContent.equals(newContent)) {
            mathRenderer.setMathML(newPresentation, newContent);
            UpdateMathMlUndoableEdit undoableEdit = new UpdateMathMlUndoableEdit(mathRenderer,
                    oldContent, oldPresentation, newContent, newPresentation);
            fireUndoableEditUpdate(new UndoableEditEvent(this, undoableEdit));
        }

    }

    /**
     * Create a new MathRenderer for the given content.
     *
     * @param mathML
     * @param contentMML
     */
    private MathRenderer createMathRenderer(String mathML, String contentMML) {
        MathRenderer mathRenderer = new MathRenderer();
        mathRenderer.setAutoAlign(true);
        if (null != lookAndFeelController) {
            mathRenderer.setMathBackground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
            mathRenderer.setMathColor(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
            Font font = lookAndFeelController.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY);
            mathRenderer.setFontSize(UserInterfaceUtilities.getDPIAdjustedFontSize(
                    (int) (font.getSize() * lookAndFeelController.getScaling().getFactor()), 96));
        }
        mathRenderer.setMathML(mathML, contentMML);
        return mathRenderer;
    }


    /**
     * Inserts the specified text into the document at the specifed location
     * with the specified attributes.
     *
     * @param offset The position into the document where the HTML will be
     *          inserted.
     * @param str text to insert.
     * @param set The attributes to apply to the inserted text.
     * @throws BadLocationException
     */
    @Override
    public void insertString(int offset, String str, AttributeSet set)
            throws BadLocationException {

        super.insertString(offset, str, mutateAttributes(set));
    }


    /**
     * Handles the actual insertion of a document update into this document.
     * @param event
     * @param set
     */
    @Override
    protected void insertUpdate(DefaultDocumentEvent event, AttributeSet set) {
        super.insertUpdate(event, mutateAttributes(set));
    }


    /**
     * Toggles the 'Italic' style as part of the operation.
     */
    public void italic() {
        styleSelectionRegion(ITALIC);
    }


    private AttributeSet mutateAttributes(AttributeSet set) {
        MutableAttributeSet mas = new SimpleAttributeSet();
        if (null != set) {
            mas.addAttributes(set);
        }

        StyleConstants.setBold(mas, (BOLD == (style & BOLD)));
        StyleConstants.setItalic(mas, (ITALIC == (style & ITALIC)));
        StyleConstants.setUnderline(mas, (UNDERLINE == (style & UNDERLINE)));

        return mas;
    }


    /**
     * @see ValidatedInputComponent#removeValidationListener(ValidationListener)
     */
    @Override
    public void removeValidationListener(ValidationListener l) {
        documentFilter.removeValidationListener(l);
    }


    /**
     * Remove any text from the document that is in the specified range and
     * insert the supplied HTML fragment in its place.
     *
     * @param offset the starting offset of the text to be removed from
     *      the document.
     * @param length the number of characters to be removed from the document
     *      including the offset.
     * @param html The HTML fragment to be inserted.
     * @throws javax.swing.text.BadLocationException Thrown if the document model
     *      is such that the replacement cannot take place.
     */
    public void replaceHTML(int offset, int length, String html)
            throws BadLocationException, SAXException, IOException, ParserConfigurationException {

        Validator.notNull(strings[0], html);

        String replacement = "";
        replace(offset, length, replacement, SimpleAttributeSet.EMPTY);
        insertHTML(offset, html);
    }

    /**
     * Set the validator for this document.
     *
     * @param validator
     */
    @Override
    public void setInputValidator(InputValidator validator) {
        documentFilter.setValidator(validator);
    }

    public void setMediator(EssayMediator mediator) {
        this.mediator = mediator;
        if (null == lookAndFeelController) {
            lookAndFeelController = mediator.getLookAndFeelController();
        }
    }


    /**
     * Because font scaling is handled specially for MathML renderers then we
     * will need to perform a modification to the document itself in those
     * areas that contain MathML.
     *
     * @param scaledFontSize the adjusted font size value.
     */
    public void setScaledFontSize(int scaledFontSize) {
        updateMathRenderer(getRootElements()[0], scaledFontSize);
    }


    /**
     * Toggles the styles given by the mask in the active style mask and
     * applies the result to the current selection region.
     */
    private void styleSelectionRegion(int mask) {
        style ^= mask;
        final int mark = (null == lastCaretPosition) ? 0 : lastCaretPosition.getMark();
        final int dot = (null == lastCaretPosition) ? 0 : lastCaretPosition.getDot();

        MutableAttributeSet attributeSet = new SimpleAttributeSet();
        if (BOLD == (mask & BOLD)) {
            StyleConstants.setBold(attributeSet, (BOLD == (style & BOLD)));
        }
        if (ITALIC == (mask & ITALIC)) {
            StyleConstants.setItalic(attributeSet, (ITALIC == (style & ITALIC)));
        }
        if (UNDERLINE == (mask & UNDERLINE)) {
            StyleConstants.setUnderline(attributeSet, (UNDERLINE == (style & UNDERLINE)));
        }
        int i = Math.min(mark, dot);
        int l = Math.max(mark, dot) - i;
        setCharacterAttributes(i, l, attributeSet, false);
        if (LOG.isInfoEnabled()) {
            final StringBuilder sb = new StringBuilder();
            sb.append(strings[3]);
            sb.append(attributeSet.toString());
            sb.append(strings[1]);
            sb.append(i);
            sb.append(strings[2]);
            sb.append(l);
            LOG.info(sb.toString());
        }
        updateMediator(dot != mark);
    }

    /**
     * Return a customized string representation of this object.
     */
    @Override
    public String toString() {
        return String.format(strings[8],
                getClass().getSimpleName(), name);
    }


    /**
     * Toggles the 'Underline' style as part of the operation.
     */
    public void underline() {
        styleSelectionRegion(UNDERLINE);
    }


    /**
     * Recursively walks the document tree and if there is a math renderer
     * found, we will notify the renderer that the font has changed.
     *
     * @param elem starting point.
     * @param scaledFontSize new font size for MathRenderer
     */
    private void updateMathRenderer(final Element elem, int scaledFontSize) {

        if (elem.isLeaf()) {
            for (int i = 0, max = getLength(); i < max; i++) {
                Element charElement = getCharacterElement(i);
                AttributeSet attribs = charElement.getAttributes();

                Object mathMLAttrib = attribs.getAttribute(strings[4]);
                if (null != mathMLAttrib) {
                    Object comp = attribs.getAttribute(StyleConstants.ComponentAttribute);

                    // we found an equation, now slip in that font size...
                    if (null != comp && comp instanceof MathRenderer) {
                        MathRenderer mr = (MathRenderer) comp;
                        mr.setFontSize(scaledFontSize);
                    }
                }
            }
        } else {
            for (int i = 0; i < elem.getElementCount(); i++) {
                updateMathRenderer(elem.getElement(i), scaledFontSize);
            }
        }
    }

    private void updateMediator(final boolean appearsToBeSelection) {
        if (appearsToBeSelection) {
            mediator.updateStyleState(false, false, false);
        } else {
            boolean b = BOLD == (style & BOLD);
            boolean i = ITALIC == (style & ITALIC);
            boolean u = UNDERLINE == (style & UNDERLINE);
            mediator.updateStyleState(b, i, u);
        }
    }

    /**
     * Undoable edit that switches a MathRenderer between its old and new MathML, so that an
     * update of the renderer is undone and redone as a single operation.
     */
    private static class UpdateMathMlUndoableEdit extends AbstractUndoableEdit {
        private static final long serialVersionUID = 5189384167563963153L;
        private final MathRenderer mathRenderer;
        private final String oldContent;
        private final String oldPresentation;
        private final String newContent;
        private final String newPresentation;
        private static final String presentationName;

        private UpdateMathMlUndoableEdit(MathRenderer mathRenderer,
                                         String oldContent, String oldPresentation,
                                         String newContent, String newPresentation) {
            this.mathRenderer = mathRenderer;
            this.oldContent = oldContent;
            this.oldPresentation = oldPresentation;
            this.newContent = newContent;
            this.newPresentation = newPresentation;
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            mathRenderer.setMathML(newPresentation, newContent);
        }

        @Override
        public void undo() throws CannotUndoException {
            super.undo();
            mathRenderer.setMathML(oldPresentation, oldContent);
        }

        @Override
        public String getPresentationName() {
            return presentationName;
        }

        static {
            presentationName = decode("", new int[] {82, 19, 39, 94, 46});
        }
    }
}
