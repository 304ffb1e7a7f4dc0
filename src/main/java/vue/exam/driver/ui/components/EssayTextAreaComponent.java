/*
 * Wraps a rich text pane in a scroll pane and places it under the mediator's toolbar, with an
 * optional status panel below, all inside one panel. The constructor only wires the shared
 * mediator to this component, the text pane and the math editor. The scroll pane, base font,
 * transfer handler, layout and colors are built in onConfigure, so it must run before layout or
 * coloring. Later font, color, render-hint and zoom changes arrive through the onApply overloads,
 * which update both the text pane and the mediator. Validation, descriptors and disabling are
 * delegated to the mediator, while input events go out through fireEvent.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JTextPaneExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.mathequation.MathEditor;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.essay.EssayMediator;
import vue.exam.driver.ui.components.essay.EssayTransferHandler;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.controller.ContentAdapter;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Input component that displays a richtext editor pane
 * 
 */
public final class EssayTextAreaComponent extends BaseInputComponent implements ValidatingInput {
    /**
     * Property resource group read when configuring the font
     */
    public static final String propertyBundle;

    public static final int PADDING = 4;

    /**
     * Base DPI used when adjusting fonts
     */
    public static final int BASE_DPI = 96;

    /**
     * A container for this component's input widgets
     */
    private final JComponent panel;
    /**
     * Cached object for getting overall look-and-feel properties
     */
    private final LookAndFeelController lookAndFeelController;
    /**
     * An editor for mathematical equations
     */
    private final MathEditor mathEditor;
    /**
     * A controller to handle the bridge between multiple components
     */
    private final EssayMediator mediator;
    /**
     * Source of property resources
     */
    private final ResourceContainer resourceContainer;
    /**
     * The text pane used to edit the text
     */
    private final JTextPaneExtended textPane;
    /**
     * The font that will be used when displaying text
     */
    private Font font;
    /**
     * The text pane's container
     */
    private JScrollPane scrollPane;

    /**
     * Constructs a new EssayTextAreaComponent, accepting the provided values for properties
     * @param lookAndFeelController Handles getting fonts and colors from the current look and feel
     * @param resourceContainer Allows us to get resource values from the current exam
     * @param mediator A controller to handle the bridge between multiple components
     * @param contentAdapter The object that is attached to the text pane
     * @param mathEditor An editor for mathematical equations
     */
    public EssayTextAreaComponent(LookAndFeelController lookAndFeelController,
                            ResourceContainer resourceContainer,
                            EssayMediator mediator,
                            ContentAdapter contentAdapter,
                            MathEditor mathEditor) {
        super(false);
        // Each of the three collaborators is checked before any field is assigned, so a null one
        // fails construction before the mediator is wired to anything.
        Validator.notNull(stringTable[6], lookAndFeelController);
        Validator.notNull(stringTable[4], resourceContainer);
        Validator.notNull(stringTable[5], mediator);
        this.resourceContainer = resourceContainer;
        this.lookAndFeelController = lookAndFeelController;
        this.mediator = mediator;
        this.mathEditor = mathEditor;
        this.panel = new JPanel();
        // Registers this component, the new text pane and the math editor with the mediator;
        // layoutPanel and the validation methods later read the toolbar, status panel and
        // validating input back from it.
        this.mediator.setEssayComponent(this);
        this.textPane = new JTextPaneExtended();
        this.mediator.setTextPane(textPane);
        this.mediator.setMathEditor(mathEditor);
        // The adapter is attached only after the text pane exists and the mediator already holds
        // it.
        contentAdapter.attach(textPane);
    } // constructor

    @Override
    public boolean acceptsInitialFocus() {
        return true;
    }

    @Override
    public void addValidationListener(ValidationListener l) {
        mediator.getValidatingInput().addValidationListener(l);
    }

    /**
     * Creates the layout that will contain the text pane and
     * adjust the size of this component.
     */
    private void layoutPanel() {
        panel.setLayout(new GridBagLayout());

        // One constraints object is reused for every cell; GridBagLayout copies the constraints on
        // each add, so fields changed afterwards only affect cells added later.
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        // The scroll pane sits in row 1 and takes all spare space in both directions, while the
        // toolbar added next in row 0 keeps a weight of zero vertically.
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = UserInterfaceUtilities.EMPTY_INSETS;
        panel.add(scrollPane, gbc);

        gbc.gridy = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Container.add returns its argument, so the toolbar itself, not the box, is what goes
        // into row 0.
        panel.add(Box.createHorizontalBox().add(mediator.getToolbar()), gbc);

        // The status panel takes row 2 only when it reports it should display; row then moves to
        // 3, or stays 2 when the panel is skipped.
        int row = 2;
        if (mediator.getStatusPanel().shouldDisplay()) {
            gbc.gridy = row++;
            gbc.weighty = 0;
            panel.add(Box.createHorizontalBox().add(mediator.getStatusPanel()), gbc);
        }
        gbc.gridy = row;
        gbc.weighty = 0;

        // Both minimum and preferred size use the toolbar's preferred width and a fixed height of
        // 250, so a toolbar wanting 600 pixels gives a 600 by 250 panel.
        Dimension mathPreferredSize = mediator.getToolbar().getPreferredSize();
        double minimumHeight =  250;
        panel.setMinimumSize(new Dimension(mathPreferredSize.width, (int) minimumHeight));
        panel.setPreferredSize(new Dimension(mathPreferredSize.width, (int) minimumHeight));
    } // layoutPanel

    private void applyColors() {
        final Color backgroundColor = lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
        final Color foregroundColor = lookAndFeelController.getInputColor(LookAndFeelController.ColorCategory.FOREGROUND);
        final Color textPaneColor = lookAndFeelController.getInputColor(LookAndFeelController.ColorCategory.BACKGROUND);

        // The text pane takes the input colors for its background, caret and text, while the
        // surrounding panel and scroll pane use the general background color.
        textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        textPane.setBackground(textPaneColor);
        textPane.setCaretColor(foregroundColor);
        textPane.setForeground(foregroundColor);

        textPane.setSelectionColor(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND));
        textPane.setSelectedTextColor(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND));
        // The outer 1-pixel line uses the input background color and the inner 2-pixel line the
        // two-color border color, framing the panel with 3 pixels on each side.
        final Border outer = BorderFactory.createLineBorder(lookAndFeelController.getInputColor(LookAndFeelController.ColorCategory.BACKGROUND), 1);
        final Border inner = BorderFactory.createLineBorder(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER), 2);
        panel.setBorder(BorderFactory.createCompoundBorder(outer, inner));
        panel.setBackground(backgroundColor);
        scrollPane.setBackground(backgroundColor);
        // updateUI reinstalls the look-and-feel delegates of the scroll pane and both bars so they
        // pick up the current defaults after a color change.
        scrollPane.updateUI();
        scrollPane.getHorizontalScrollBar().updateUI();
        scrollPane.getVerticalScrollBar().updateUI();
    } // applyColors

    /**
     * Creates and returns a new scroll pane to display a large amount of text
     * @return a new scroll pane with default settings
     */
    private JScrollPane createScrollPane() {
        final JScrollPane result = new JScrollPane();
        result.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        result.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The scroll bars cannot take focus, so keyboard focus traversal passes over them.
        result.getHorizontalScrollBar().setFocusable(false);
        result.getVerticalScrollBar().setFocusable(false);
        result.getViewport().add(textPane);
        // A zero preferred viewport size keeps long text from growing the component's preferred
        // size; the size set in layoutPanel governs instead.
        result.getViewport().setPreferredSize(new Dimension(0, 0));
        // The frame is drawn by the compound border that applyColors puts on the panel.
        result.setBorder(null);
        return result;
    } // createScrollPane

    @Override
    public Class<IncrementalStringInput> getInputClass() {
        return IncrementalStringInput.class;
    }

    @Override
    public void handleInputEvent(final InputEvent inputEvent) {
        fireEvent(inputEvent);
    }

    @Override
    public boolean isFixedHeight() {
        return false;
    }

    @Override
    public boolean isFixedWidth() {
        return false;
    }

    /**
     * Call this whenever there's a change in the text that could be the result of typing.
     * @param contentType  The IncrementalHTMLInput's contentType that reports the change
     */
    public void dispatchInput(IncrementalHTMLInput contentType) {
        // Wraps the reported content in an InputEvent with this component as its source and sends
        // it through fireEvent, the same path handleInputEvent uses.
        fireEvent(new InputEvent(this, contentType));
    } // dispatchInput

    @Override
    protected void onApply(ColorSchemeHolder contentEvent) {
        // The base class handles the scheme first, then the pane and panel are recolored, then the
        // mediator receives the same event for its own parts.
        super.onApply(contentEvent);
        applyColors();
        mediator.applyContentEvent(contentEvent);
    } // onApply

    @Override
    protected void onApply(FontSpec fontSpec) {
        super.onApply(fontSpec);

        // The DPI-adjusted font is stored unscaled in the field, and only the look-and-feel scaled
        // copy goes to the pane and the mediator, so later zoom events start from this base.
        font = UserInterfaceUtilities.getDPIAdjustedFont(fontSpec.getFont(), BASE_DPI);
        final Font scaledFont = this.lookAndFeelController.getScaledFont(font);
        textPane.setFont(scaledFont);
        mediator.setFont(scaledFont);
    } // onApply

    @Override
    protected void onApply(RenderHints renderHints) {
        super.onApply(renderHints);
        textPane.setAntiAliasingEnabled(renderHints.isAntiAliasingEnabled());
    } // onApply

    @Override
    protected void onApply(ZoomEntry runtimeChangeEvent) {
        super.onApply(runtimeChangeEvent);
        mediator.applyRuntimeChange(runtimeChangeEvent);

        // Zoom scales the stored base font, not the font now on the pane, so repeated zoom events
        // do not compound; font must already be set by onConfigure or a font event.
        final Font scaledFont = UserInterfaceUtilities.scaleFont(font, runtimeChangeEvent.getFactor());
        textPane.setFont(scaledFont);
        mediator.setFont(scaledFont);
    } // onApply

    @Override
    protected void onDetach() {
        super.onDetach();

        // Removes the focus listener that onConfigure added to the text pane.
        if (this.textPane != null) {
            this.textPane.removeFocusListener(this);
        }
    } // onDetach

    @Override
    protected void onConfigure(final ContentNode node) {
        // The node must be present and of type ESSAY_TEXT_AREA before any font or pane state is
        // touched.
        Validator.notNull(stringTable[0], node);
        Validator.isEqual(stringTable[1], NodeType.ESSAY_TEXT_AREA, node.getContentType());

        // The font category name comes from the exam's property resources; an unknown name throws
        // IllegalArgumentException with that name appended, before any font is applied.
        final String fontComponent = resourceContainer.getPropertyResource(propertyBundle, stringTable[2]);
        final LookAndFeelController.FontCategory category = LookAndFeelController.FontCategory.forName(fontComponent);
        if (category == null) {
            throw new IllegalArgumentException(stringTable[3] + fontComponent);
        }

        // Same pattern as the font event: the base font is kept and a scaled copy is applied to
        // both the pane and the mediator.
        font = lookAndFeelController.getFont(category, BASE_DPI);
        textPane.setAntiAliasingEnabled(lookAndFeelController.isAntiAliasingEnabled());
        final Font scaledFont = lookAndFeelController.getScaledFont(font);
        textPane.setFont(scaledFont);
        mediator.setFont(scaledFont);

        // Created here rather than in the constructor; it must exist before layoutPanel adds it
        // and applyColors styles it.
        scrollPane = createScrollPane();

        // The toolbar attribute is read once; the transfer handler gets true only for the ALL or
        // STYLE_ONLY types, and the same type is then handed to the mediator.
        final EssayToolbarType tt = EssayToolbarType.fromString((String) node.getAttribute(AttributeKey.ESSAY_TOOLBAR));
        textPane.setTransferHandler(new EssayTransferHandler(EssayToolbarType.ALL.equals(tt) || EssayToolbarType.STYLE_ONLY.equals(tt), resourceContainer));
        // Boolean.TRUE.equals treats a missing or non-Boolean attribute as false, so each counter
        // and the equation editor are off unless explicitly enabled.
        mediator.setShowCharacterCount(Boolean.TRUE.equals(node.getAttribute(AttributeKey.SHOW_CHARACTER_COUNT)));
        mediator.setShowWordCount(Boolean.TRUE.equals(node.getAttribute(AttributeKey.SHOW_WORD_COUNT)));
        mediator.setShowEquationEditor(Boolean.TRUE.equals(node.getAttribute(AttributeKey.SHOW_EQUATION_EDITOR)));
        mediator.setToolbarType(tt);

        // Layout runs after every mediator setting is made, and colors after layout because
        // applyColors needs the scroll pane and panel borders in place.
        layoutPanel();
        applyColors();

        // Focus tracking is moved from the panel to the text pane, which is the component that
        // receives keystrokes.
        panel.removeFocusListener(this);
        textPane.addFocusListener(this);
    } // onConfigure

    @Override
    protected JComponent createComponent() {
        return panel;
    }

    @Override
    protected InputDescriptor buildDescriptor() {
        return mediator.getInputDescriptor();
    }

    @Override
    public void onRelease() {
        // The math editor is reset on release only when the mediator reports it as active.
        if (mediator.isMathEditorActive()) {
            mathEditor.reset();
        }
    } // onRelease

    @Override
    protected void beginInput(InputDescriptor descriptor, boolean isFirst) {
        mediator.beginInput(descriptor, isFirst);
    } // beginInput

    @Override
    protected void applyDisabled(boolean disabled) {
        mediator.setDisabled(disabled);
    } // applyDisabled

    @Override
    protected void applyContent(InputState2 inputState) {
        // no need to react
    } // applyContent

    @Override
    protected void applyMode(ViewMode mode) {
        // no need to react
    } // applyMode

    @Override
    public void removeValidationListener(ValidationListener l) {
        mediator.getValidatingInput().removeValidationListener(l);
    }//removeValidationListener

    @Override
    public boolean setInitialFocus() {
        // Focus is requested first and the caret then moved to the start of the text; the return
        // value only reflects whether the focus request could be made.
        final boolean result = this.textPane.requestFocusInWindow();
        this.textPane.getCaret().setDot(0);
        return result;
    } // setInitialFocus

    @Override
    public void setInputValidator(@Nullable InputValidator validator) {
        mediator.getValidatingInput().setInputValidator(validator);
    }

    public JTextPaneExtended getTextPane() {
        return textPane;
    }

    /**
     * XORs each character of the given string with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key is picked by position modulo 5, so it repeats every five characters and each
            // character is changed in place in the copied array.
            switch (index % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Messages and resource keys used by this component
     */
    private static final String[] stringTable;

    static {
        // Fills propertyBundle and the seven stringTable entries: indexes 0 and 1 name the
        // onConfigure checks, 2 is the font resource key, 3 prefixes the bad-category error, and 4
        // to 6 name the constructor checks.
        propertyBundle = decode("");
        String[] temp = new String[7];
        temp[0] = decode("");
        temp[1] = decode("");
        temp[2] = decode("");
        temp[3] = decode("");
        temp[4] = decode("");
        temp[5] = decode("");
        temp[6] = decode("");
        stringTable = temp;
    }
}
