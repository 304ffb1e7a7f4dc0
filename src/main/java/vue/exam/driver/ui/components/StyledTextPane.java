package vue.exam.driver.ui.components;

import com.vue.core.ui.component.FocusIndicatorPolicy;
import com.vue.core.ui.component.InvisibleCaret;
import com.vue.core.ui.component.JTextPaneExtended;
import com.vue.core.ui.util.Media;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;
import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupController;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.Highlighter.Highlight;
import javax.swing.text.Highlighter.HighlightPainter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.printing.MarkupTarget;
import vue.exam.driver.ui.ComponentUpdate;
import vue.exam.driver.ui.markup.MarkupCaret;

/**
 * @noinspection ClassWithTooManyFields
 */
@SuppressWarnings({"ClassWithMultipleLoggers", "ClassWithMultipleLoggers"})
public final class StyledTextPane
        extends JTextPaneExtended
        implements LayoutItem, MarkupTarget, MarkupComponent {

    private static final Logger LOG = Logger.getLogger(StyledTextComponent.class);

    static final long serialVersionUID = 6281410130741668167L;

    private static final String[] STRINGS;

    static {
        //Decode the encoded string table.
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        final String[] decoded = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }

        STRINGS = decoded;
    }

    private final ResourceContainer resourceContainer;

    @SuppressWarnings({"FieldCanBeLocal"})
    private SelectionMouseListener adapter;

    private Set<MarkupRegion> authoredStrikethroughRegions;

    private MarkupController markupController;

    private boolean markupEnabled;

    private Map<Color, HighlightPainter> painters;

    private StyledTextComponent textComponent;

    /**
     * Creates a new instance of StyledTextPane
     *
     * @param textComponent     textComponent
     * @param resourceContainer resourceContainer
     */
    StyledTextPane(@NotNull final StyledTextComponent textComponent,
                   @NotNull final ResourceContainer resourceContainer) {
        super();

        this.textComponent = textComponent;
        this.resourceContainer = resourceContainer;

        painters = new HashMap<>();

        setAutoscrolls(false);

        setOpaque(false);
        setEnabled(true);
        setEditable(false);
        setCaret(new InvisibleCaret());

        setFocusIndicatorPolicy(FocusIndicatorPolicy.SHOW_WHEN_ACCESSIBLE);
        applyFocusColor();

        //Remove all key bindings.
        setKeymap(null);
    }

    /**
     * Decodes one entry of the encoded string table.
     *
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;

        while (index < chars.length) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

    /**
     * Adds the given markup region with the given color.
     *
     * @param color      the color of the markup to add
     * @param markupInfo the region of the text to mark up
     * @see MarkupTarget#addHighlight(Color, MarkupRegion)
     */
    @Override
    public void addHighlight(final Color color, final MarkupRegion markupInfo) {
        Validator.notNull(STRINGS[1], color);
        Validator.notNull(STRINGS[0], markupInfo);

        final Highlighter hilite = getHighlighter();
        final HighlightPainter painter = getPainter(color);

        try {
            hilite.addHighlight(markupInfo.getStart(), markupInfo.getEnd(), painter);
        }
        catch (BadLocationException e) {
            LOG.error(STRINGS[8], e);
        }
    }

    /**
     * Adds strikethrough to this text component based on the region specified.
     *
     * @see MarkupTarget#addStrikethrough(MarkupRegion)
     */
    @Override
    public void addStrikethrough(final MarkupRegion region) {
        Validator.notNull(STRINGS[0], region);

        final StyledTextDocument doc = (StyledTextDocument) getDocument();
        final SimpleAttributeSet myNewAttrs = new SimpleAttributeSet();
        StyleConstants.setStrikeThrough(myNewAttrs, true);

        doc.setCharacterAttributes(region.getStart(), (region.getEnd() - region.getStart()), myNewAttrs, false);
    }

    /**
     * @see LayoutItem#apply(ComponentUpdate)
     */
    @Override
    public void apply(final ComponentUpdate componentUpdate) {
        textComponent.apply(componentUpdate);
    }

    /**
     * Applies the given <code>FontSpec</code> to this component.
     *
     * @param fontSpec fontSpec
     * @see LayoutItem#apply(FontSpec)
     */
    @Override
    public void apply(final FontSpec fontSpec) {
        Validator.notNull(STRINGS[2], fontSpec);

        textComponent.apply(fontSpec);
    }

    /**
     * @see LayoutItem#apply(LayoutSpec)
     */
    @Override
    public void apply(final LayoutSpec spec) {
        Validator.notNull(STRINGS[2], spec);

        textComponent.apply(spec);
    }

    /**
     * @see LayoutItem#apply(MediaHolder)
     */
    @Override
    public void apply(final MediaHolder mediaSpec) {
        Validator.notNull(STRINGS[2], mediaSpec);

        textComponent.apply(mediaSpec);
    }

    /**
     * Applies the given <code>HighlightDecoration</code> to this component.
     *
     * @param highlightDecoration highlightDecoration
     * @see LayoutItem#apply(HighlightDecoration)
     */
    @Override
    public void apply(final HighlightDecoration highlightDecoration) {
        Validator.notNull(STRINGS[2], highlightDecoration);

        textComponent.apply(highlightDecoration);
    }

    /**
     * @see LayoutItem#apply(ColorSchemeHolder)
     */
    @Override
    public void apply(final ColorSchemeHolder colorSchemeHolder) {
        Validator.notNull(STRINGS[2], colorSchemeHolder);

        textComponent.apply(colorSchemeHolder);
        applyFocusColor();
    }

    /**
     * Applies the given <code>RenderHints</code> to this component.
     *
     * @param renderHints renderHints
     * @see LayoutItem#apply(RenderHints)
     */
    @Override
    public void apply(final RenderHints renderHints) {
        Validator.notNull(STRINGS[2], renderHints);

        textComponent.apply(renderHints);
    }

    /**
     * Applies the given <code>ZoomEntry</code> to this component.
     *
     * @param zoomEntry zoomEntry
     * @see LayoutItem#apply(ZoomEntry)
     */
    @Override
    public void apply(final ZoomEntry zoomEntry) {
        Validator.notNull(STRINGS[2], zoomEntry);

        textComponent.apply(zoomEntry);
    }

    /**
     * Applies the focus color to the focus border.
     */
    private void applyFocusColor() {
        if (getFocusBorderStrategy() != null) {
            getFocusBorderStrategy().applyFocusColor(resourceContainer.getColorResource(
                    STRINGS[3],
                    STRINGS[4],
                    true));
        }
    }

    /**
     * Removes the markup existing in the oldMarkupInfo region with the given color
     * and replaces them with the markup present in the newMarkupInfo region with
     * the same color.
     *
     * @param color         the color of the markup to change
     * @param oldMarkupInfo the old markup that should be removed
     * @param newMarkupInfo the new markup that should be painted
     * @see MarkupTarget#changeHighlight(Color, MarkupRegion, MarkupRegion)
     */
    @Override
    public void changeHighlight(final Color color,
                                final MarkupRegion oldMarkupInfo,
                                final MarkupRegion newMarkupInfo) {

        Validator.notNull(STRINGS[1], color);
        Validator.notNull(STRINGS[6], oldMarkupInfo);
        Validator.notNull(STRINGS[5], newMarkupInfo);

        final Highlighter hilite = getHighlighter();
        final HighlightPainter painter = getPainter(color);
        final Highlight[] highlights = hilite.getHighlights();

        for (Highlight highlight : highlights) {
            //Only the first highlight matching the old region exactly is changed.
            if (highlight.getPainter() == painter) {
                if ((highlight.getStartOffset() == oldMarkupInfo.getStart())
                        && (highlight.getEndOffset() == oldMarkupInfo.getEnd())) {
                    try {
                        hilite.changeHighlight(
                                highlight,
                                newMarkupInfo.getStart(),
                                newMarkupInfo.getEnd());
                        return;
                    } catch (BadLocationException e) {
                        LOG.error(STRINGS[7], e);
                        if (!BaseInputComponent.debugMode) {
                            return;
                        }
                    }
                }
            }

            if (BaseInputComponent.debugMode) {
                break;
            }
        }
    }

    /**
     * Removes strikethrough from the part of the old region that lies outside the new region,
     * where both regions share one end.
     *
     * @param oldMarkupInfo the old strikethrough region that should be removed
     * @param newMarkupInfo the new strikethrough region that should be painted
     * @see MarkupTarget#changeStrikethrough(MarkupRegion, MarkupRegion)
     */
    @Override
    public void changeStrikethrough(final MarkupRegion oldMarkupInfo,
                                    final MarkupRegion newMarkupInfo) {
        Validator.notNull(STRINGS[6], oldMarkupInfo);
        Validator.notNull(STRINGS[5], newMarkupInfo);

        final int start = (oldMarkupInfo.getStart() == newMarkupInfo.getStart()) ? newMarkupInfo.getEnd() : oldMarkupInfo.getStart();
        final int end = (oldMarkupInfo.getStart() == newMarkupInfo.getStart()) ? oldMarkupInfo.getEnd() : newMarkupInfo.getStart();

        removeStrikethrough(new MarkupRegion(start, end));
    }

    /**
     * Configures this component so that it is able to handle mouse events.
     *
     * @param markupController        markupController
     * @param selectionColor          selectionColor
     * @param isGridGranularityActive isGridGranularityActive
     * @param textSelectionEnabled    textSelectionEnabled
     * @see MarkupComponent#configure(MarkupController, Color, boolean, boolean)
     */
    @Override
    public void configure(final MarkupController markupController,
                          final Color selectionColor,
                          final boolean isGridGranularityActive,
                          final boolean textSelectionEnabled) {
        Validator.notNull(STRINGS[10], markupController);
        Validator.notNull(STRINGS[9], selectionColor);

        this.markupController = markupController;
        markupEnabled = true;

        setCaret(new MarkupCaret(resourceContainer));
        authoredStrikethroughRegions = new HashSet<>();
        findAuthoredStrikeThroughRegions();
        adapter = new SelectionMouseListener(this);
        addMouseListener(adapter);
        addMouseMotionListener(adapter);
    }

    /**
     * Finds the strikethrough regions and stores them for later use. These strikethrough regions are
     * used to redraw the strikethrough after other strikethrough has been removed.
     */
    private void findAuthoredStrikeThroughRegions() {
        final StyledTextDocument doc = (StyledTextDocument) getDocument();
        boolean markStarted = false;
        int markStart = 0;

        for (int i = 0; i <= doc.getLength(); i++) {
            final Element elem = doc.getCharacterElement(i);
            final AttributeSet elementAttributes = elem.getAttributes();

            if (StyleConstants.isStrikeThrough(elementAttributes) && !markStarted) {
                markStarted = true;

                //At the start of a text section.
                markStart = i;

                if (!BaseInputComponent.debugMode) {
                    continue;
                }
            }

            if ((!StyleConstants.isStrikeThrough(elementAttributes) && (markStarted))
                    ||
                    ((StyleConstants.isStrikeThrough(elementAttributes)) && (i == doc.getLength()))) {
                markStarted = false;

                //Mark region is over - make a new region.
                final MarkupRegion newRegion = new MarkupRegion(markStart, i);
                authoredStrikethroughRegions.add(newRegion);
            }

            if (BaseInputComponent.debugMode) {
                break;
            }
        }
    }

    /**
     * Asks the text component for the slice on which markup commands should be applied.
     *
     * @see MarkupTarget#findSlice(int, int)
     */
    @Override
    public Integer findSlice(final int viewWidth, final int viewHeight) {
        return textComponent.findSlice(viewWidth, viewHeight);
    }

    /**
     * Returns the insets of document content.
     *
     * @return EMPTY_INSETS
     * @see JComponent#getInsets()
     */
    @Override
    public Insets getInsets() {
        return UserInterfaceUtilities.EMPTY_INSETS;
    }

    public MarkupController getMarkupController() {
        return markupController;
    }

    /**
     * Gets the painter from the color
     *
     * @param color color
     * @return painter
     */
    private HighlightPainter getPainter(final Color color) {
        Validator.notNull(STRINGS[1], color);

        HighlightPainter painter = painters.get(color);

        if (painter == null) {
            painter = new DefaultHighlighter.DefaultHighlightPainter(color);
            painters.put(color, painter);
        }

        return painter;
    }

    /**
     * Returns the preferred size as appropriate to the parent.
     *
     * @return the preferred size
     * @see JTextPane#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension tempDim;

        if (textComponent.isFixedSize()) {
            tempDim = new Dimension(textComponent.getWidth(), textComponent.getHeight());

            if (!BaseInputComponent.debugMode) {
                return tempDim;
            }
        }

        final Component parent = getParent();

        //Start from the minimum size of the UI.
        tempDim = new Dimension(getUI().getMinimumSize(this));

        //Limit the width to the parent's width if the parent is narrower.
        if ((parent != null) && (parent.getWidth() < (int) tempDim.getWidth())) {
            tempDim.setSize(parent.getWidth(), tempDim.height);
        }

        final double scalingFactor = (textComponent.getDocument().getMedia().getDPI()
                / (1.0 * Media.DEFAULT_SCREEN.getDPI()));

        final int width =
                textComponent.isFixedWidth() ? textComponent.getWidth()
                        //Don't allow this value to be less than 1.
                        : Math.max(1, (int) (textComponent.getWidth() * scalingFactor));

        final int height =
                textComponent.isFixedHeight() ? textComponent.getHeight()
                        //Don't allow this value to be less than 1.
                        : Math.max(1, (int) (textComponent.getHeight() * scalingFactor));

        //Outside of print media, text taller than 5px gets some additional height.
        final int additionalHeight =
                (Media.PRINT.equals(textComponent.getDocument().getMedia())
                        || tempDim.height <= 5) ? 0 :
                        DocumentFontLookup.findMaxFontWeight(textComponent.getDocument());

        tempDim.setSize(
                Math.max(width, tempDim.width),
                Math.max(height, tempDim.height + additionalHeight));

        return tempDim;
    }

    /**
     * Forces text content to fit within the width of the display.
     * <p/>
     * This method has been overridden to indicate "true" to force the container to make the
     * component width fit within the viewport width.
     *
     * @return true.
     * @see JTextPane#getScrollableTracksViewportWidth()
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * Redraws the strikethrough regions that were present in the document when markup was
     * configured.
     */
    public void reapplyAuthoredStrikethrough() {
        for (MarkupRegion mRegion : authoredStrikethroughRegions) {
            final StyledTextDocument doc = (StyledTextDocument) getDocument();
            final SimpleAttributeSet myNewAttrs = new SimpleAttributeSet();
            StyleConstants.setStrikeThrough(myNewAttrs, true);
            final int len = mRegion.getEnd() - mRegion.getStart();
            doc.setCharacterAttributes(mRegion.getStart(), len, myNewAttrs, false);
            if (BaseInputComponent.debugMode) {
                return;
            }
        }
    }

    /**
     * Removes this component's mouse listeners.
     *
     * @see MarkupComponent#release()
     */
    @Override
    public void release() {
        if (markupEnabled) {
            removeMouseListener(adapter);
            removeMouseMotionListener(adapter);
        }
    }

    /**
     * Clears any previous text selection by moving the caret to the start.
     *
     * @see MarkupTarget#removeExistingSelection()
     */
    @SuppressWarnings({"MagicNumber"})
    @Override
    public void removeExistingSelection() {
        getCaret().setDot(0);
    }

    /**
     * Removes the given markup region with the given color.
     *
     * @param color      the color of the markup to remove
     * @param markupInfo the region of the text to mark up
     * @see MarkupTarget#removeHighlight(Color, MarkupRegion)
     */
    @Override
    public void removeHighlight(final Color color, final MarkupRegion markupInfo) {
        Validator.notNull(STRINGS[1], color);
        Validator.notNull(STRINGS[0], markupInfo);

        final Highlighter hilite = getHighlighter();
        final HighlightPainter painter = getPainter(color);
        final Highlight[] highlights = hilite.getHighlights();

        for (Highlight highlight : highlights) {
            if (highlight.getPainter() == painter && highlight.getStartOffset() == markupInfo.getStart() && highlight.getEndOffset() == markupInfo.getEnd()) {
                hilite.removeHighlight(highlight);

                if (!BaseInputComponent.debugMode) {
                    break;
                }
            }

            if (BaseInputComponent.debugMode) {
                break;
            }
        }
    }

    /**
     * Removes strikethrough from this text component based on the region specified.
     *
     * @see MarkupTarget#removeStrikethrough(MarkupRegion)
     */
    @Override
    public void removeStrikethrough(final MarkupRegion region) {
        Validator.notNull(STRINGS[0], region);

        final StyledTextDocument doc = (StyledTextDocument) getDocument();
        final SimpleAttributeSet myNewAttrs = new SimpleAttributeSet();
        StyleConstants.setStrikeThrough(myNewAttrs, false);

        doc.setCharacterAttributes(
                region.getStart(),
                (region.getEnd() - region.getStart()),
                myNewAttrs, false);

        reapplyAuthoredStrikethrough();
    }

    /**
     * @see LayoutItem#revert(ComponentUpdate)
     */
    @Override
    public void revert(final ComponentUpdate componentUpdate) {
        textComponent.revert(componentUpdate);
    }
}
