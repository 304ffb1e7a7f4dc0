/*
 * Lays out one square button per displayable character inside a scroll pane, wrapping the buttons
 * in left-to-right rows. The panel's width follows the viewport, and its preferred height is
 * recomputed from the row count so that only vertical scrolling is needed. The button whose text
 * matches the strategy's stored symbol is shown with the focus look, and a new selection is
 * written back to the strategy. Button and row sizes scale with the controller's scale factor and
 * default text-entry font size. When the look and feel changes, every button is restyled and
 * resized.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.border.LineBorder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;

class CharacterButtonPanel extends JPanel implements Scrollable {

	private static final int SYMBOL_BUTTON_WIDTH = 32;

	private static final int SYMBOL_BUTTON_HEIGHT = 32;

	private static final int GAP = 0;
	
	private static final Category LOG = Logger.getLogger(CharacterButtonPanel.class);

	/**
	 * A unit scroll moves seven pixels less than one unscaled button height.
	 */
	private static final int VERTICAL_SCROLL_INCREMENT = SYMBOL_BUTTON_HEIGHT - 7;

	/**
	 * Starts at 1x1 so that row counting has a nonzero width before any button exists. The loop in
	 * addSymbolButtonsToPanel replaces it with each added button's preferred size, so it ends with
	 * the last added button's size.
	 */
	private Dimension prototypeButtonSize = new Dimension(1, 1);

	private int buttonCount = 1;

	private List<JButton> symbolButtons;

	private final SymbolButtonFocusListener symbolButtonFocusListener;

	private List<Character> characters;

	/**
	 * The button currently shown with the focus look; it stays null if no button matched the
	 * stored symbol.
	 */
	JButton currentButton;

	/**
	 * Baseline text-entry font size: a default font of this size gives a size ratio of 1.
	 */
	private static final double DEFAULT_TEXT_ENTRY_FONT_SIZE = 12;

	private LookAndFeelController lAndFController;

	CharacterSelectorStrategy characterSelectorDlgStrtg;

	CharacterSelectorDialog parentDialog;

	static final long serialVersionUID = -4026399755655831553L;


	CharacterButtonPanel(List<Character> characters, LookAndFeelController lAndFController, CharacterSelectorStrategy characterSelectorDlgStrtg, CharacterSelectorDialog parentDialog) {
		this.characters = characters;
		this.lAndFController = lAndFController;
		this.characterSelectorDlgStrtg = characterSelectorDlgStrtg;
		this.parentDialog = parentDialog;
		symbolButtonFocusListener = new SymbolButtonFocusListener(this, parentDialog);
		
		// Zero gaps keep the buttons edge to edge, so a row is exactly as tall as one prototype
		// button.
		final FlowLayout layout = new FlowLayout(FlowLayout.LEADING, GAP, GAP);
		this.setLayout(layout);
		
		addSymbolButtonsToPanel();
		setButtonCount(characters.size());
		revalidate();
		
		this.setBackground(lAndFController.getContentBackground());
	}

	JButton getCurrentButton() {
		return currentButton;
	}

	/**
	 * A width of 1 makes the viewport's own width decide the panel's width, which
	 * getScrollableTracksViewportWidth relies on.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return new Dimension(1, getPreferredSize().height);
	}

	/**
	 * After FlowLayout places the buttons, the preferred height is set to rows times button height
	 * so the scroll pane can scroll over every wrapped row. For example, a width of 200 with
	 * 32-pixel buttons gives 6 columns, and 20 buttons then need ceil(20/6) = 4 rows, for a height
	 * of 128.
	 */
	public void doLayout() {
		super.doLayout();
		int currentWidth = getSize().width;
		// Before the panel has been given a size, there is no width to count columns from.
		if(currentWidth <= 0)
			return;
		int rows = getRowCount(currentWidth);
		this.setPreferredSize(new Dimension(getSize().width, rows * prototypeButtonSize.height));
	}

	private int getRowCount(int width) {
		final int COLS = (int)Math.floor((double)width / (double)(prototypeButtonSize.width));
		return (int)Math.ceil((double)buttonCount / (double)COLS);
	}

	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
		return VERTICAL_SCROLL_INCREMENT;
	}

	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
		// A block scroll moves the viewport height minus one unit, so part of the previous view
		// remains visible.
		return getParent().getSize().height - VERTICAL_SCROLL_INCREMENT;
	}

	/**
	 * Tracking the viewport width makes FlowLayout wrap into new rows instead of scrolling
	 * sideways; the height is not tracked, so rows that do not fit scroll vertically.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	private void setButtonCount(int buttonCount) {
		this.buttonCount = buttonCount;
	}

	public void setPrototypeButtonSize(Dimension size) {
		this.prototypeButtonSize = size;
	}

	public void lookAndFeelChanged(LookAndFeelController newLookAndFeelController) 
	{
		// The prototype size is recomputed from the new scale before the rows are counted, so the
		// new preferred height uses the new button size.
		this.setPreferredSizeOfPrototypeButton();
		int rows = getRowCount(getSize().width);
		this.setPreferredSize(new Dimension(getSize().width, rows * prototypeButtonSize.height));
		Iterator<JButton> symbolButtonIterator = symbolButtons.iterator();
						
		for (; symbolButtonIterator.hasNext();)
		{
			JButton nextSymbolButton = (JButton) symbolButtonIterator.next();
			
			if (nextSymbolButton != null)
			{
				setComponentToNonFocusLook(nextSymbolButton);
				
				nextSymbolButton.setFont(
					newLookAndFeelController.getFont(
						LookAndFeelController.FontCategory.TEXT_ENTRY, 96)
					);
				
				createSymbolButtonBorder(nextSymbolButton);
				setPreferredSizeOfButton(nextSymbolButton);				
			}
		}
		
		// The loop gave every button the non-focus look, so the selected button has to be restyled
		// last.
		if (currentButton != null) {
			setButtonToFocusLook(currentButton);
		}
		
	}

	final void setComponentToNonFocusLook(JComponent componentToSet)
	{
		componentToSet.setOpaque(true);
		componentToSet
				.setBackground(lAndFController.getContentBackground());
		componentToSet
				.setForeground(lAndFController.getContentForeground());
	}

	private void createSymbolButtonBorder(JComponent buttonToModify)
	{
		buttonToModify.setBorder(new LineBorder(parentDialog.getDefaultContentTextColor(), 1));				
	}

	/**
	 * Uses the dialog's zoomed font for each character and skips any character the font cannot
	 * display after logging it. If the strategy has no stored symbol, the first button becomes
	 * current and its text is stored. Otherwise, the button whose text equals the stored symbol
	 * becomes current.
	 */
	private void addSymbolButtonsToPanel() {
		symbolButtons = new ArrayList<JButton>(characters.size());
		boolean firstButton = true;

		for (Iterator<Character> i = characters.iterator(); i.hasNext();)
		{
			Character nextChar = (Character) i.next();
			
			Font buttonFont = parentDialog.getZoomedFont();
			
			if (!buttonFont.canDisplay(nextChar.charValue()))
			{
				// The inner format turns the character's code point into an int argument, and its
				// result is passed to the outer message together with the character and the font
				// name.
				String warning = String.format(strings[1], nextChar, String.format(strings[0], (int) nextChar.charValue()),
				buttonFont.getName());
				LOG.error(warning);

				continue;
			}
			
			final JButton nextCharButton = createSymbolButton(nextChar, buttonFont);
			this.add(nextCharButton);

			String currentSelectedCharacter = characterSelectorDlgStrtg.getSymbol();
			
			if(firstButton) {
				if(currentSelectedCharacter == null){ 
					currentButton = nextCharButton;
					characterSelectorDlgStrtg.setSymbol(currentButton.getText());
					setButtonToFocusLook(nextCharButton);
				}
				else if(nextCharButton.getText().equals(currentSelectedCharacter))
				{
					currentButton = nextCharButton;
					setButtonToFocusLook(nextCharButton);
				}
				firstButton = false;
			}
			else if(nextCharButton.getText().equals(currentSelectedCharacter)) {
				currentButton = nextCharButton;
				setButtonToFocusLook(currentButton);
			}
			
			setPrototypeButtonSize(new Dimension(
					nextCharButton.getPreferredSize().width,
					nextCharButton.getPreferredSize().height));
			symbolButtons.add(nextCharButton);
		}
	}
	
	final void setButtonToFocusLook(AbstractButton buttonToSet) {
		buttonToSet.setOpaque(true);
		buttonToSet.setForeground(lAndFController.getFocusForeground());
		// The focus look uses the focus foreground and the BACKGROUND color category, which sets
		// it apart from the content colors of the non-focus look.
		buttonToSet.setBackground(lAndFController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
	}

	/**
	 * The button is created by the parent dialog, which also attaches its key listener. All
	 * buttons share one focus listener, and each button gets its own mouse listener bound to this
	 * panel.
	 */
	private JButton createSymbolButton(char symbol, Font font) {
		final String symbolStr = String.valueOf(symbol);
		final JButton symbolButton = parentDialog.createButton(symbolStr);
		symbolButton.setFont(font);
		setPreferredSizeOfButton(symbolButton);
		
		setComponentToNonFocusLook(symbolButton);
		createSymbolButtonBorder(symbolButton);
		symbolButton.setBorderPainted(true);
		
		parentDialog.addSymbolButtonKeyListener(symbolButton);
		symbolButton.addFocusListener(this.symbolButtonFocusListener);
		symbolButton.addMouseListener(new SymbolButtonMouseListener(this));
		return symbolButton;
	}
	
	boolean isSymbolButton(Component component) {
		return symbolButtons.contains(component);
	}

	private void setPreferredSizeOfButton(JButton button) {
		double buttonChangeFactor = getButtonChangeFactor();		
		button.setPreferredSize(new Dimension(
			(int)Math.round(buttonChangeFactor * (double) SYMBOL_BUTTON_WIDTH),
			(int)Math.round(buttonChangeFactor * (double) SYMBOL_BUTTON_HEIGHT)));
	}

	private void setPreferredSizeOfPrototypeButton()
	{
		double buttonChangeFactor = getButtonChangeFactor();		
		setPrototypeButtonSize(new Dimension(
			(int)Math.round(buttonChangeFactor * (double) SYMBOL_BUTTON_WIDTH),
			(int)Math.round(buttonChangeFactor * (double) SYMBOL_BUTTON_HEIGHT)
			));
	}
	
	/**
	 * Multiplies the scale factor by the ratio of the default text-entry font size to 12. For
	 * example, a scale of 1.5 and a 16-point default font give 1.5 x 16/12 = 2.0, so buttons
	 * become 64x64.
	 */
	private double getButtonChangeFactor() {
		final double scalingFactor = lAndFController.getScale().getFactor();
		final double defaultTextEntryFontSize = lAndFController.getDefaultFont(LookAndFeelController.FontCategory.TEXT_ENTRY).getSize();
		final double textEntryFontSizeRatio = defaultTextEntryFontSize / DEFAULT_TEXT_ENTRY_FONT_SIZE; 
		return scalingFactor * textEntryFontSizeRatio;
	}

	private static final String[] strings;

	// Decodes the obfuscated string constants.
	static {
		final String ENCODED[] = { "", "" };
		final String data[] = new String[ENCODED.length];

		final int LIT_IDS[] = {6, 35, 97, 24, 59};
		for(int i = 0; i < ENCODED.length; ++i) {
			char data_chars[] = ENCODED[i].toCharArray();
			final int DATA_CHAR_LEN = data_chars.length;
			for(int fixup_idx = 0, lit_idx = 0; fixup_idx < DATA_CHAR_LEN; ++fixup_idx) {
				// Each character is XORed with the key entry at its index modulo the key length,
				// and the cycle restarts for each string.
				data_chars[fixup_idx] = (char)(data_chars[fixup_idx] ^ LIT_IDS[lit_idx % LIT_IDS.length]);
				++lit_idx;
			}
			data[i] = (new String(data_chars)).intern();
		}
		strings = data;
	}
}
