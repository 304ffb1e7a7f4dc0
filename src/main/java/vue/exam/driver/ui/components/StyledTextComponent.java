/*
 * Shows a block of formatted text on a page as a read-only Swing text pane, and works out its
 * width, height and where its content may be split for printing. onConfigure reads the text
 * section's attributes and fills the StyledTextDocument under an indented base style.
 * applyColorScheme then rebuilds the content from the saved text and the section's formatting
 * bytes, and trailing white space is trimmed after that. Later onApply callbacks for colour
 * schemes, highlights, media, zoom and component updates restyle the same document. onRevert
 * reverses a component update through the undo manager that onApply registered. The white-space
 * strategy is static, so every instance shares it once the first constructor has set it.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;
import com.vue.exam.driver.ui.swing.text.ApplyFormatting;
import com.vue.exam.driver.ui.swing.text.FontDescriptor;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.UndoManager;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.model.ColorScheme;
import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.control.evaluators.WhiteSpace;
import vue.exam.driver.control.printing.Sliceable;
import vue.exam.driver.ui.ComponentUpdate;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.swing.text.StyledTextEditorKit;
import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

public final class StyledTextComponent extends BasePageComponent implements Sliceable {
	
	/**
	 * Used only when a section gives neither a fixed nor a minimum size, and then scaled by zoom;
	 * at factor 1.5 the width becomes 39 and the height stays 1, because 1.5 is truncated.
	 */
	private static final int DEFAULT_WIDTH = 26;
	private static final int DEFAULT_HEIGHT = 1;
	private final StyledTextPane textPane;

	/**
	 * Set by the first constructor from its properties; properties passed to later instances do
	 * not change it.
	 */
	private static WhiteSpace whiteSpace;
	
	private final LookAndFeelController lookAndFeel;
	private final ApplyFormatting formatting;
	private StyledTextDocument document;
	
	/**
	 * The text and formatting bytes are kept so that applyColorScheme can rebuild the document
	 * from scratch on every scheme change.
	 */
	private String text;
	private byte[] textFormatting;
	/**
	 * Section colours, or null when the section gives none; applyColorScheme uses them only while
	 * the colour scheme is the default one.
	 */
	private Color background;	
	private Color foreground;
	/**
	 * Sizes returned by getWidth and getHeight; widthValue also grows or shrinks by each change in
	 * contentSize.
	 */
	private int widthValue;
	private int heightValue;
	/**
	 * Raw section attributes, kept unscaled so each zoom change can rescale from the originals; a
	 * non-null width or height marks that dimension as fixed.
	 */
	private Integer width;
	private Integer height;
	private Integer minWidth;
	private Integer minHeight;
	/**
	 * Last measured maximum left indent; only the difference from the previous measurement is
	 * added to widthValue.
	 */
	private int contentSize;
	private boolean fixedWidth;
	private boolean fixedHeight;
	
	/**
	 * Records the edits made while a ComponentUpdate is applied, so that onRevert can undo them.
	 */
	private final UndoManager undoManager = new UndoManager();

	/**
	 * Highlights that matched this pane, kept so they can be reapplied after a colour scheme
	 * rebuild wipes the document attributes.
	 */
	private Set<HighlightDecoration> highlights = new HashSet<>();

	private static final String[] STRINGS;

	static {
		// Decoded once at class load, index for index; the code below looks up Validator names,
		// style names and exception messages by position in STRINGS.
		final String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/* Strings are stored masked with a repeating five-value XOR key */
	private static String decode(String value) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// The key is picked by position modulo 5, so characters 0, 5, 10 and so on share the
			// same key.
			switch (i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded values share a single String instance.
		return new String(chars).intern();
	}

	/**
	 * Only four of the arguments are checked for null here.
	 */
	public StyledTextComponent(StyledTextDocument document, ApplyFormatting formatting,
			LookAndFeelController lookAndFeel, ResourceContainer properties, StyledTextEditorKit textEditorKit) {
		super(false);
		Validator.notNull(STRINGS[3], lookAndFeel);
		Validator.notNull(STRINGS[2], document);
		Validator.notNull(STRINGS[5], formatting);
		Validator.notNull(STRINGS[1], properties);
		this.lookAndFeel = lookAndFeel;
		this.document = document;
		this.formatting = formatting;
		if (whiteSpace == null) {
			whiteSpace = WhiteSpace.selectorFromString(properties.getPropertyResource(STRINGS[0], STRINGS[4]));
		}
		this.textPane = new StyledTextPane(this, properties);
		this.textPane.setAntiAliasingEnabled(lookAndFeel.isAntiAliasingEnabled());
		// JEditorPane.setEditorKit installs the kit's default document, so setDocument must come
		// after it or the given document would be replaced.
		this.textPane.setEditorKit(textEditorKit);
		this.textPane.setDocument(document);
	}

	/**
	 * Runs the strategy over the whole text and deletes everything past the trimmed length, which
	 * assumes the strategy returns a prefix of the text; for "abc  " trimmed to "abc" it calls
	 * replace(3, 2, "").
	 */
	private void trimWhiteSpace() {
		try {
			final String text = document.getText(0, document.getLength());
			final String trimmed = whiteSpace.applyStrategy(text);
			if(trimmed == null || text == null) return;
			final int length = text.length() - trimmed.length();
			document.replace(trimmed.length(), length, "", null);
		} catch (BadLocationException badLocationException) {
			throw new RuntimeException(badLocationException);
		}
	}
	
	/**
	 * A null or non-positive size, or a non-positive factor, is returned unchanged; otherwise the
	 * product is truncated and kept at least 1, so size 3 at factor 0.2 gives 1.
	 */
	private static Integer scaleSize(final Integer size, final double factor) {
		if(size != null && size > 0 && factor > 0d) {
			int bounds = (int) (factor * size);
			if(bounds < 1) bounds = 1;
			return bounds;
		}
		return size;
	}
	
	private void applyColorScheme(ColorScheme colorScheme) {
		Validator.notNull(STRINGS[13], colorScheme);
		StyleContext sc = new StyleContext();
		Style def = sc.getStyle(STRINGS[10]);  
		Style style = sc.addStyle(STRINGS[9],def);
		// Each of the left, right and first-line indents is 16 points.
		StyleConstants.setLeftIndent(style, 4.0f*4);
		StyleConstants.setRightIndent(style, 4.0f*4);
		StyleConstants.setFirstLineIndent(style, 4.0f*4);
		// Section colours win only under the default scheme; any other scheme forces the
		// look-and-feel colours, even when the section sets its own.
		final Color foreground = this.foreground != null && colorScheme.isDefault() ? 
			this.foreground : lookAndFeel.getForegroundColor();
		StyleConstants.setForeground(style, foreground);
		final Color background = this.background != null && colorScheme.isDefault() ? 
			this.background : lookAndFeel.getBackgroundColor();
		StyleConstants.setBackground(style, background);
		
		textPane.setForeground(StyleConstants.getForeground(style));
		textPane.setBackground(StyleConstants.getBackground(style));
			
		try {
			// Clearing first stops the text inserted by onConfigure or by an earlier call from
			// being duplicated.
			document.remove(0, document.getLength());
			document.insertString(0, this.text, style);
		} catch (BadLocationException e) {
			throw new RuntimeException(STRINGS[14], e);
		}
		// Under the default scheme the formatter receives the section foreground, possibly null,
		// and no background override; under other schemes it receives the chosen scheme colours.
		formatting.applyFormatting(textFormatting, document, foreground,
			colorScheme.isDefault() ? this.foreground : foreground, colorScheme.isDefault() ? null : background, false, getComponentOrientation().isLeftToRight());
		document.applyZoomFactor(null);
		// From contentSize 0 a measurement of 16 adds 16 to widthValue, and a second call with the
		// same measurement adds nothing.
		final int previousSize = this.contentSize;
		this.contentSize = measureText(document);
		this.widthValue += contentSize - previousSize;
	}	
	
	private int measureText(StyledTextDocument document) {
		final int x = (int) TempAthenaStyledTextUtils.maxLeftIndent(document);
		return x;
	}
	
	/**
	 * Point x is the pane's left edge; a y outside the bounds throws. If the line at y reaches
	 * below y, the line's top is returned so the cut falls above it: for y 100 and a line at 90
	 * with height 20, the result is 90. A line taller than maxHeight yields null, and a
	 * BadLocationException leaves y as the result.
	 */
	@Override
	public Integer findSlice(int y, int maxHeight) {
		Rectangle bounds = textPane.getBounds();
		Point p = new Point(bounds.x, y);
		if(!bounds.contains(p)) {
			throw new IllegalArgumentException(STRINGS[6]+p+STRINGS[7]+bounds);
		}
		int modelPosition = textPane.viewToModel(p);
		int result = y;
		try {
			RectangularShape ir = textPane.getUI().modelToView(textPane, modelPosition, Position.Bias.Forward);
			if(ir.getHeight() > maxHeight) return null;
			if(ir.getY() + ir.getHeight() > result) result = (int) ir.getY();
		} catch (BadLocationException e) {}
		return result;
	}

	public int getWidth() {
		return widthValue;
	}

	public int getHeight() {
		return heightValue;
	}
	
	public StyledTextDocument getDocument() {
		return document;
	}

	@Override
	public boolean isFixedHeight() {
		return fixedHeight;
	}

	@Override
	public boolean isFixedWidth() {
		return fixedWidth;
	}

	@Override
	public boolean setInitialFocus() {
		if (FocusCycleConfigurator.isEnabled()){
  		textPane.requestFocus();
  		return true;
  	}
		return false;
	}
	
	// Font of the section, falling back to the item text font of the look and feel
	private FontDescriptor getFontDescriptor(ContentNode pageSection) {
		pageSection = resolvePage(pageSection);
		/* Default font to fall back on */
		final Font defaultFont = lookAndFeel.getFont(FontCategory.ITEM_TEXT);
		String face = (String) pageSection.getAttribute(AttributeKey.FONT_FACE);
		if (face == null)
			face = defaultFont.getFontName();

		Integer style = (Integer) pageSection.getAttribute(AttributeKey.FONT_STYLE);
		if (style == null)
			style = defaultFont.getStyle();

		Integer size = (Integer) pageSection.getAttribute(AttributeKey.FONT_SIZE); 
		if (size == null)
			size = defaultFont.getSize();
		
		// Each part falls back on its own, so a section that sets only FONT_SIZE 14 gets the
		// default face and style at size 14.
		final FontDescriptor fontDescriptor = new FontDescriptor(face, style, size);
		return fontDescriptor;
	}
	
	@Override
	protected void onApply(ColorSchemeHolder colorSchemeHolder) {
		super.onApply(colorSchemeHolder);
		// applyColorScheme replaces the document text, which drops highlight attributes, so the
		// stored highlights are applied again below.
		applyColorScheme(colorSchemeHolder.getColorScheme());
		// The loop iterates over a copy because each onApply(hlc) adds to highlights.
		final Set<HighlightDecoration> set = new HashSet<>(this.highlights);
		for(HighlightDecoration hlc : set) {
			onApply(hlc);
		}
		textPane.validate();
	}
	
	@Override
	public boolean acceptsInitialFocus() {
		return FocusCycleConfigurator.isEnabled();
	}
	
	@Override
	protected void onApply(HighlightDecoration highlightConfig) {
		super.onApply(highlightConfig);
		final boolean isDefault = lookAndFeel.getColorScheme().isDefault();
		final Color userBackground = lookAndFeel.getColor(
				ColorCategory.HIGHLIGHT_BACKGROUND);
		// Only decorations whose node name matches the pane name, ignoring case, are recorded and
		// drawn.
		if(highlightConfig.getSysNodeName().equalsIgnoreCase(
				textPane.getName())) {
			highlights.add(highlightConfig);
			// Under the default scheme the decoration's own colour is used; under any other scheme
			// the look-and-feel highlight background is used.
			document.applyHighlightBackgroundColorDecoration(
					highlightConfig.getStartPos(), 
					highlightConfig.getLength(), 
					isDefault ? 
							highlightConfig.getBackgroundColor() : 
							userBackground);
			
		}
		textPane.validate();
	}	
	
	@Override
	protected void onApply(LayoutSpec layoutSpec) {
		super.onApply(layoutSpec);
	}
	
	@Override
	protected void onApply(MediaHolder mediaHolder) {
		super.onApply(mediaHolder);
		// The formatter and the document both switch to the new media and reset their zoom
		// settings.
		formatting.setMedia(mediaHolder.getMedia());
		formatting.setZoomFactor(null);
		document.setMedia(mediaHolder.getMedia());
		document.applyZoomFactor(null);
	}
	
	@Override
	protected void onApply(RenderHints renderHints) {
		super.onApply(renderHints);
		this.textPane.setAntiAliasingEnabled(renderHints.isAntiAliasingEnabled());		
	}
	
	@Override
	protected void onApply(ZoomEntry zoomEntry) {
		super.onApply(zoomEntry);
		final double factor = zoomEntry.getFactor();
		formatting.setZoomFactor(new ZoomFactor((float) factor));
		this.document.setZoomFactor(factor);
		final Integer w = scaleSize(width, factor);
		final Integer h = scaleSize(height, factor);
		final Integer minw = scaleSize(minWidth, factor);
		final Integer minh = scaleSize(minHeight, factor);
		// Precedence is the fixed size, then the minimum, then the default; with width null,
		// minWidth 40 and factor 2 this gives 80.
		this.widthValue = w != null ? w : minw != null ? minw : scaleSize(
				DEFAULT_WIDTH, zoomEntry.getFactor());
		this.heightValue = h != null ? h : minh != null ? minh : scaleSize(
				DEFAULT_HEIGHT, zoomEntry.getFactor());
		// widthValue was just rebuilt without any content width, so the next measurement must add
		// the whole value again.
		this.contentSize = 0;
		this.document.applyZoomFactor(null);
		this.textPane.updateUI();
	}
	
	@Override
	protected void onApply(ComponentUpdate componentUpdate) {
		super.onApply(componentUpdate);
		// The listener is registered before the attribute change so that the change is recorded
		// and onRevert can undo it.
		document.addUndoableEditListener(undoManager);
		Style style = document.addStyle(STRINGS[15], null);
		StyleConstants.setForeground(style, componentUpdate.getForegroundColor());
		// With replace false, the foreground is merged into the existing attributes of all the
		// text rather than replacing them.
		document.setCharacterAttributes(0, document.getLength(), style, false);
	}
	
	@Override
	protected void onConfigure(ContentNode section) {
		Validator.notNull(STRINGS[11], section);
		Validator.isEqual(STRINGS[12], NodeType.TEXT, section.getContentType());
		
		/*
		 * These configuration attributes are at the TextSection level. 
		 */
		this.text = section.getAttribute(AttributeKey.TEXT);
		
		Validator.notNull(STRINGS[8], text);
		
		this.width = section.getAttribute(AttributeKey.WIDTH);
		this.minWidth = section.getAttribute(AttributeKey.MIN_WIDTH);
		this.height = section.getAttribute(AttributeKey.HEIGHT);
		this.minHeight = section.getAttribute(AttributeKey.MIN_HEIGHT);
		// A dimension is fixed exactly when its attribute is present.
		this.fixedHeight = height != null;
		this.fixedWidth = width != null;
		
		final double factor = lookAndFeel.getZoom().getFactor();
		final Integer w = scaleSize(width, factor);
		final Integer h = scaleSize(height, factor);
		final Integer minw = scaleSize(minWidth, factor);
		final Integer minh = scaleSize(minHeight, factor);
		this.widthValue = w != null ? w : minw != null ? minw : scaleSize(
				DEFAULT_WIDTH, factor);
		this.heightValue = h != null ? h : minh != null ? minh : scaleSize(
				DEFAULT_HEIGHT, factor);
		
		textPane.setName(section.getName());
		/* Fill the default font descriptors for the Formatter [In]  and the document [Out] */
		formatting.setDefaultFont(getFontDescriptor(section));
		document.setDefaultFont(getFontDescriptor(section));
		
		/* Default indent set-up */
		StyleContext sc = new StyleContext();
		Style def = sc.getStyle(STRINGS[10]);
		Style style = sc.addStyle(STRINGS[9],def);
		StyleConstants.setLeftIndent(style, 4.0f*4);
		StyleConstants.setRightIndent(style, 4.0f*4);
		StyleConstants.setFirstLineIndent(style, 4.0f*4);
		/* Default Font set-up */
		StyleConstants.setFontFamily(style, lookAndFeel.getFont(FontCategory.ITEM_TEXT).getName());
		StyleConstants.setFontSize(style, lookAndFeel.getFont(FontCategory.ITEM_TEXT).getSize());
		StyleConstants.setItalic(style, lookAndFeel.getFont(FontCategory.ITEM_TEXT).isItalic());
		StyleConstants.setBold(style, lookAndFeel.getFont(FontCategory.ITEM_TEXT).isBold());

		/* Colours of the section, falling back to the look and feel defaults */
		this.foreground = section.getAttribute(AttributeKey.FORE_COLOR);
		// The section colours are used here whatever the scheme; the applyColorScheme call near
		// the end reapplies the scheme rule.
		final Color foreground = this.foreground != null ? 
				this.foreground : lookAndFeel.getForegroundColor();
		StyleConstants.setForeground(style, foreground);
		this.background = section.getAttribute(AttributeKey.BACKGROUND_COLOR);
		final Color background = this.background != null ? 
				this.background : lookAndFeel.getBackgroundColor();
		StyleConstants.setBackground(style, background);
		try {
			// The text is appended at the end of the document; applyColorScheme later clears the
			// document and inserts it again.
			document.insertString(document.getLength(), text, style);
			formatting.setZoomFactor(new ZoomFactor((float) factor));
			document.setZoomFactor(factor);
			document.setMedia(Media.TARGET_SCREEN);
			this.textFormatting = section.getAttribute(AttributeKey.TEXT_FORMATTING);
		} catch (BadLocationException badLocationMessage) {
			throw new RuntimeException(badLocationMessage);
		}

		
		Integer[] pageComponentIndices = section.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);

		// The cast relies on the editor kit the constructor installed being a StyledTextEditorKit.
		if(pageComponentIndices != null) {
			((StyledTextEditorKit)textPane.getEditorKit()).setPageComponentIndices(pageComponentIndices );
		}
		
		textPane.setEnabled(true);
		textPane.setEditable(false);

		applyColorScheme(lookAndFeel.getColorScheme());
		
		// Trimming must follow applyColorScheme, because that call reinserts the untrimmed text
		// and would undo an earlier trim.
		trimWhiteSpace();	
	}
	
	@Override
	protected JComponent createComponent() {
		return textPane;
	}	

	@Override
	protected void onRelease() {
		super.onRelease();
		try {
			// If creating the new document throws, the field keeps the previous document.
			document = new StyledTextDocument("");
		} catch (IOException | BadLocationException e) { 
			/* ignored */
		}
	}
	
	@Override
	protected void onRevert(ComponentUpdate componentUpdate) {
		super.onRevert(componentUpdate);
		// The listener is removed before undoing so that later document changes are no longer
		// recorded; undo runs only when the manager holds an edit it can undo.
		document.removeStyle(STRINGS[15]);
		document.removeUndoableEditListener(undoManager);
		if(undoManager.canUndo()) {
			undoManager.undo();
		}
	}
}
