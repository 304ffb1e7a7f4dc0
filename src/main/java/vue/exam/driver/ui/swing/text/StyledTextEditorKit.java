package vue.exam.driver.ui.swing.text;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The editor kit of the styled text of an item: paragraphs indent their first line and honour the
 * tab stop alignments, icons are shown by {@link ImageIconView}, math elements (those holding the MathML) by
 * {@link MathMLView}.
 */
public class StyledTextEditorKit extends StyledEditorKit {

    private static final long serialVersionUID = 1L;

    private Integer[] pageComponentIndices;

    /** Sets the indexes of the page components this text belongs to. */
    public void setPageComponentIndices(final Integer[] pageComponentIndices) {
        // Cloned so later changes to the caller's array do not reach the kit; null stays null.
        this.pageComponentIndices = (pageComponentIndices == null) ? null : pageComponentIndices.clone();
    }

    @Override
    public ViewFactory getViewFactory() {
        // A new factory on each call; the factory holds no state.
        return new StyledTextViewFactory();
    }

    private static final class StyledTextViewFactory implements ViewFactory {

        @Override
        public View create(final Element elem) {
            final String kind = elem.getName();
            if (AbstractDocument.ContentElementName.equals(kind)) {
                return new LabelView(elem);
            } else if (AbstractDocument.ParagraphElementName.equals(kind)) {
                return new IndentedParagraphView(elem);
            } else if (AbstractDocument.SectionElementName.equals(kind)) {
                return new BoxView(elem, View.Y_AXIS);
            } else if (elem.getAttributes().isDefined(MathMLView.MATHML_KEY)) {
                return new MathMLView(elem, null);
            } else if (StyleConstants.ComponentElementName.equals(kind)) {
                return new ComponentView(elem);
            } else if (StyleConstants.IconElementName.equals(kind)) {
                return new ImageIconView(elem);
            }
            // Any other element name falls back to a plain label view.
            return new LabelView(elem);
        }
    }
}
