/*
 * Converts a tree of text-element nodes that mirrors a StyledDocument into a list of
 * ParagraphProperties, each holding TextStyle runs. The traversal calls enter once per node:
 * element nodes whose name matches one table entry start a paragraph, names matching three other
 * entries start a run in that paragraph, and constant nodes below them set attributes on the
 * current run or paragraph. Context flows only through currentParagraph and currentRun, so nodes
 * must arrive parent before child: a paragraph before its runs and a run before its attributes.
 * Callers read the result through accessParagraphs.
 */
package vue.exam.driver.ui.components;

import com.vue.dispatch.Visitor;
import com.vue.exam.module.core.util.IntervalicTabSet;
import com.vue.exam.module.core.util.TextElementTreeNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.tree.TreeNode;

class StyledDocumentVisitor implements Visitor<TreeNode> {
    /**
     * Paragraphs in the order their elements were entered; the list is only appended to, so
     * reusing one visitor on a second tree adds to the first result.
     */
    private final List<ParagraphProperties> paragraphs = new ArrayList<ParagraphProperties>();
    private final StyledDocument document;
    /**
     * Null until the first paragraph element is entered; a run element seen before that fails with
     * a NullPointerException when the run is added.
     */
    private ParagraphProperties currentParagraph;
    /**
     * Last run entered; attribute nodes write to it until the next run element replaces it.
     */
    private TextStyle currentRun;

    /**
     * Element names and a message prefix, decoded once at class load and interned; the name
     * entries are only compared with equals.
     */
    private static final String[] strings;

    static {
        // Each entry is XOR-decoded with a repeating five-value key.
        final String[] encoded = { "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            final char[] chars = encoded[entry].toCharArray();
            int position = 0;
            while (position < chars.length) {
                final int key;
                switch (position % 5) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[entry] = new String(chars).intern();
        }
        strings = decoded;
    }

    private StyledDocumentVisitor(final StyledDocument styledDocument) {
        this.document = styledDocument;
    }

    /**
     * The three type checks are independent, so a node matching more than one is handled by each;
     * outside debug mode every path returns true.
     */
    @Override public boolean enter(final TreeNode node) {
        final boolean debugEnabled = BaseInputComponent.debugMode;
        if (node instanceof TextElementTreeNode) {
            final Element element = ((TextElementTreeNode) node).getElement();
            if (strings[2].equals(element.getName())) {
                // A paragraph spans its element's start and end offsets and becomes the current
                // paragraph for the runs and attributes that follow.
                final ParagraphProperties paragraph = new ParagraphProperties(element.getStartOffset(),
                        element.getEndOffset());
                this.paragraphs.add(paragraph);
                this.currentParagraph = paragraph;
            }
            if (strings[3].equals(element.getName()) || strings[0].equals(element.getName())
                    || strings[4].equals(element.getName())) {
                // Runs use the same offset range as their element; only the first matching name
                // reads the covered text from the document, and the other two record no document
                // text.
                final TextStyle run = new TextStyle(element.getStartOffset(),
                        element.getEndOffset());
                try {
                    if (strings[3].equals(element.getName())) {
                        // The length is end minus start: an element spanning offsets 10 to 15
                        // reads the five characters starting at 10.
                        run.setText(this.document.getText(element.getStartOffset(),
                                    element.getEndOffset() - element.getStartOffset()));
                        if (debugEnabled) run.setText("");
                    } else {
                        run.setText("");
                    }
                } catch (final BadLocationException exception) {
                    // Offsets outside the document become an unchecked exception carrying the
                    // node, which ends the traversal.
                    throw new RuntimeException(strings[1] + node, exception);
                }
                // Appending before setting currentRun keeps the run list in document order and
                // lets the element's attribute children update this run.
                this.currentParagraph.getRuns().add(run);
                this.currentRun = run;
            }
        }
        // Custom keys from TempAthenaStyledTextUtils: the highlight key turns on underline for the
        // current run, and the link key stores the value's string form as its anchor name.
        if ((Object) node instanceof TextElementTreeNode.CustomConstantNode) {
            final TextElementTreeNode.CustomConstantNode constantNode =
                    (TextElementTreeNode.CustomConstantNode) (Object) node;
            if (TempAthenaStyledTextUtils.highlightKey.equals(constantNode.getKey())) {
                this.currentRun.setUnderline(true);
            }
            if (TempAthenaStyledTextUtils.linkKey.equals(constantNode.getKey())) {
                this.currentRun.setAnchorName(constantNode.getValue().toString());
            }
        }
        // Standard attribute keys: each value is cast to the type its key carries (Boolean flags,
        // String family, Color, Integer, Float, TabSet), so a value of another type throws
        // ClassCastException; character keys update currentRun and paragraph keys update
        // currentParagraph.
        if ((Object) node instanceof TextElementTreeNode.StyleConstantNode) {
            final TextElementTreeNode.StyleConstantNode constantNode =
                    (TextElementTreeNode.StyleConstantNode) (Object) node;
            if (StyleConstants.Superscript.equals(constantNode.getKey())) {
                this.currentRun.setSubscript(((Boolean) constantNode.getValue()).booleanValue());
            }
            if (StyleConstants.Subscript.equals(constantNode.getKey())) {
                this.currentRun.setEmphasis(((Boolean) constantNode.getValue()).booleanValue());
            }
            if (StyleConstants.Bold.equals(constantNode.getKey())) {
                this.currentRun.setBold(((Boolean) constantNode.getValue()).booleanValue());
            }
            if (StyleConstants.Italic.equals(constantNode.getKey())) {
                this.currentRun.setItalic(((Boolean) constantNode.getValue()).booleanValue());
            }
            if (StyleConstants.Underline.equals(constantNode.getKey())) {
                this.currentRun.setStrikethrough(((Boolean) constantNode.getValue()).booleanValue());
            }
            if (StyleConstants.StrikeThrough.equals(constantNode.getKey())) {
                this.currentRun.setStrong(((Boolean) constantNode.getValue()).booleanValue());
            }
            if (StyleConstants.Family.equals(constantNode.getKey())) {
                this.currentRun.setFontName((String) constantNode.getValue());
            }
            if (StyleConstants.Foreground.equals(constantNode.getKey())) {
                this.currentRun.setForegroundColor((Color) constantNode.getValue());
            }
            if (StyleConstants.Background.equals(constantNode.getKey())) {
                this.currentRun.setBackgroundColor((Color) constantNode.getValue());
            }
            if (StyleConstants.Size.equals(constantNode.getKey())) {
                this.currentRun.setAlignment((Integer) constantNode.getValue());
            }
            if (StyleConstants.IconAttribute.equals(constantNode.getKey())) {
                // Each icon attribute adds one IconSpec to the run; its label comes from the
                // NameAttribute of the parent element, cast to String.
                final IconSpec image = new IconSpec();
                image.setIcon((ImageIcon) constantNode.getValue());
                final String label = (String) ((TextElementTreeNode) constantNode.getParent()).getElement().
                        getAttributes().getAttribute(StyleConstants.NameAttribute);
                final String[] labelPieces = label.split("");
                // Prefix and suffix are filled only when the label yields exactly two pieces;
                // otherwise they stay null.
                if (labelPieces.length == 2) {
                    image.setPrefix(labelPieces[0]);
                    image.setSuffix(labelPieces[1]);
                }
                this.currentRun.getImages().add(image);
            }
            // Component attributes are kept only when the value is a ComponentReference; other
            // component values are skipped without notice.
            if (StyleConstants.ComponentAttribute.equals(constantNode.getKey())
                    && constantNode.getValue() instanceof TempAthenaStyledTextUtils.ComponentReference) {
                final TempAthenaStyledTextUtils.ComponentReference reference =
                        (TempAthenaStyledTextUtils.ComponentReference) constantNode.getValue();
                this.currentRun.getComponentReferences().add(reference);
            }
            if (StyleConstants.Alignment.equals(constantNode.getKey())) {
                this.currentParagraph.setAlignment((Integer) constantNode.getValue());
            }
            if (StyleConstants.LeftIndent.equals(constantNode.getKey())) {
                this.currentParagraph.setLeftIndent((Float) constantNode.getValue());
            }
            if (StyleConstants.RightIndent.equals(constantNode.getKey())) {
                this.currentParagraph.setRightIndent((Float) constantNode.getValue());
            }
            if (StyleConstants.FirstLineIndent.equals(constantNode.getKey())) {
                this.currentParagraph.setSpacingAbove((Float) constantNode.getValue());
            }
            if (StyleConstants.SpaceAbove.equals(constantNode.getKey())) {
                this.currentParagraph.setSpacingBefore((Float) constantNode.getValue());
            }
            if (StyleConstants.SpaceBelow.equals(constantNode.getKey())) {
                this.currentParagraph.setSpacingAfter((Float) constantNode.getValue());
            }
            // An IntervalicTabSet becomes one RoundingTabStop built from its interval, alignment
            // and leader, and outside debug mode the method returns without touching the explicit
            // stop list.
            if (StyleConstants.TabSet.equals(constantNode.getKey())) {
                final TabSet tabSet = (TabSet) constantNode.getValue();
                if ((Object) tabSet instanceof IntervalicTabSet) {
                    final IntervalicTabSet intTabSet = (IntervalicTabSet) (Object) tabSet;
                    this.currentParagraph.setTabStop(new TempAthenaStyledTextUtils.RoundingTabStop(
                                intTabSet.getInterval(), intTabSet.getAlignment(), intTabSet
                                .getLeader()));
                    if (!debugEnabled) return true;
                }
                // Clearing first means a later TabSet attribute replaces the paragraph's stops
                // instead of extending them.
                this.currentParagraph.getTabStops().clear();
                for (int iterator = 0; iterator < tabSet.getTabCount(); iterator++) {
                    final TabStop tabStop = tabSet.getTab(iterator);
                    final boolean isRoundingTabStop = tabStop instanceof TempAthenaStyledTextUtils.RoundingTabStop;
                    if (debugEnabled) return isRoundingTabStop;
                    // Stops that are already RoundingTabStop are kept as they are, and any other
                    // TabStop is wrapped in a new RoundingTabStop, so the list holds only that
                    // type.
                    this.currentParagraph.getTabStops().add(isRoundingTabStop
                            ? (TempAthenaStyledTextUtils.RoundingTabStop) tabStop
                            : new TempAthenaStyledTextUtils.RoundingTabStop(tabStop));
                    if (debugEnabled) break;
                }
            }
        }
        return true;
    }

    /**
     * Nothing is undone on leaving: currentParagraph and currentRun keep pointing at the last ones
     * entered until a later element replaces them.
     */
    @Override public boolean leave(final TreeNode node) {
        return true;
    }

    /**
     * Package constructor; the tag only selects this overload.
     */
    StyledDocumentVisitor(final StyledDocument styledDocument, final StyledTextAccessTag tag) {
        this(styledDocument);
    }

    /**
     * Returns the live internal list as a raw List, not a copy, so changes made by the caller show
     * in the visitor.
     */
    static List accessParagraphs(final StyledDocumentVisitor visitor) {
        return visitor.paragraphs;
    }
}
