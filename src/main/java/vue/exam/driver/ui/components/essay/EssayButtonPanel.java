/*
 * Builds the essay editor's toolbar: a row of buttons whose actions come from the mediator and
 * whose text, mnemonic, tooltip and icons come from button resources in the resource container.
 * setMediator must run before configure, which creates the buttons picked by the mediator's
 * toolbar type and equation-editor flag, lays them out left to right with gaps between groups, and
 * then syncs undo and redo. After that, undoableEditHappened adds each edit to the mediator's
 * shared TypingUndoableEdit and refreshes undo and redo while holding that object's lock.
 * updateButtonStates shows active formatting through the style buttons' borders, and the panel's
 * mouse listener recolours button text on hover; apply and configureColor restyle every shown
 * button after zoom or colour changes.
 */
package vue.exam.driver.ui.components.essay;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.accessibility.AccessibilityProvider;
import vue.exam.driver.ui.components.TypingUndoableEdit;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.EssayToolbarType;

public class EssayButtonPanel extends JPanel implements MouseListener,UndoableEditListener,AccessibilityProvider
{
	/**
	 * A toolbar button bound to one mediator action; it keeps the unscaled resource icons so they
	 * can be scaled again whenever the zoom changes.
	 */
	private class EssayButton extends JButtonExtended implements AccessibilityProvider
	{
		private String ident;
		private ImageIcon defaultIcon;
		private ImageIcon disabledIcon;
		private ImageIcon rolloverIcon;

		static final long serialVersionUID = -2611341248701932096L;

		/**
		 * Reads the outer mediator field, so setMediator must already have run; Validator rejects
		 * an empty ident or an ident for which the mediator has no action.
		 */
		private EssayButton(String ident)
		{
			Validator.notEmpty(EssayButtonPanel.EssayButton.strings[4], ident);

			this.ident = ident;

			Action action = mediator.getAction(ident);

			Validator.notNull(EssayButtonPanel.EssayButton.strings[3],action);

			setAction(action);
		}

		/* Sets the icon depending on the current zoom level.
		 */
		public void apply(ZoomEntry zoomEntry)
		{
			// Scales the stored resource images rather than the icons currently set, so each call
			// starts from the originals; the rollover image serves as the pressed icon as well.
			setIcon(defaultIcon == null	? null : lookAndFeel.scaleIcon(defaultIcon));
			setDisabledIcon(disabledIcon == null ? null : lookAndFeel.scaleIcon(disabledIcon));
			setPressedIcon(rolloverIcon == null ? null : lookAndFeel.scaleIcon(rolloverIcon));
			setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.scaleIcon(rolloverIcon));
			setFont(getButtonFont());
		}

		/* Configures the button.
		 */
		public void configure()
		{
			// Looks up the button resource by a fixed category key from the strings table and this
			// button's ident.
			Button buttonResource = resourceContainer.getButtonResource(EssayButtonPanel.EssayButton.strings[0], ident);

			//
			// Change settings.
			//
			setOpaque(false);
			setContentAreaFilled(false);
			setForeground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
			setBackground(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
			setBorderPainted(false);
			setFocusPainted(true);
			setFont(getButtonFont());
			setHorizontalAlignment(SwingConstants.LEFT);
			setMargin(EssayButtonPanel.DEFAULT_INSETS);
			// Text and icons must be read from the resource before the icon setters below, because
			// those setters use the fields that prepareIcons fills.
			prepareText(buttonResource);
			prepareIcons(buttonResource);
			setIcon(defaultIcon == null	? null : lookAndFeel.scaleIcon(defaultIcon));
			setDisabledIcon(disabledIcon == null ? null : lookAndFeel.scaleIcon(disabledIcon));
			setPressedIcon(rolloverIcon == null	? null : lookAndFeel.scaleIcon(rolloverIcon));
			setRolloverIcon(rolloverIcon == null ? null : lookAndFeel.scaleIcon(rolloverIcon));
			updateUI();
		}

		protected Font getButtonFont()
		{
			// configure and apply both call this, so a zoom change refreshes the font the same way
			// the first setup does.
			return lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96);
		}

		protected void prepareIcons(Button buttonResource)
		{
			Validator.notNull(EssayButtonPanel.EssayButton.strings[1],buttonResource);

			defaultIcon = buttonResource.getImage();
			rolloverIcon = buttonResource.getRolloverImage();
			disabledIcon = buttonResource.getDisabledImage();
		}

		protected void prepareText(Button buttonResource)
		{
			setText(buttonResource.getText());

			// A missing mnemonic leaves the button's current mnemonic in place instead of clearing
			// it.
			if (buttonResource.getMnemonic() != null)
				setMnemonic(buttonResource.getMnemonic().charValue());

			String toolTips = buttonResource.getToolTips();
			if (toolTips != null)
				setToolTipText(toolTips);
		}

		@Override
		public void setContextHelpKey(Object key)
		{
			// Stores the help key as a client property under a fixed property name from the
			// strings table.
			putClientProperty(EssayButtonPanel.EssayButton.strings[2], key);
		}

		/*
		 * Decodes a string by XOR-ing each character with a rotating key.
		 */
		private static String decode(String encoded)
		{
			// XORs each character with one of five keys picked by index modulo 5, repeating the
			// pattern; for example index 7 gives 7 % 5 = 2 and key 1. Because XOR undoes itself,
			// running the result through again restores the input.
			char[] chars = encoded.toCharArray();

			for (int index = 0; index < chars.length; index++)
			{
				int key;
				switch (index % 5)
				{
					case 0:
						key = 125;
						break;
					case 1:
						key = 87;
						break;
					case 2:
						key = 1;
						break;
					case 3:
						key = 121;
						break;
					default:
						key = 70;
						break;
				}
				chars[index] = (char)(chars[index] ^ key);
			}

			// Interning makes equal decoded strings share one instance.
			return new String(chars).intern();
		}

		private static final String[] strings;
		static
		{
			// Runs once when the class loads; the constructor, configure, prepareIcons and
			// setContextHelpKey read entries 0 to 4 by index.
			String[] encoded = { "", "", "", "", "" };
			String[] decoded = new String[encoded.length];

			for (int index = 0; index < encoded.length; index++)
				decoded[index] = decode(encoded[index]);

			strings = decoded;
		}
	}

	/**
	 * Formatting toggle that shows only an icon, uses the resource text as its tooltip, and
	 * signals an active style with a painted border.
	 */
	private class StyleButton extends EssayButton
	{
		static final long serialVersionUID = 1030959792845120207L;

		private StyleButton(String ident)
		{
			super(ident);
		}

		/* (non-Javadoc)
		 * @see vue.exam.driver.ui.components.essay.EssayButtonPanel.EssayButton#configure()
		 */
		public void configure()
		{
			super.configure();

			setMargin(new Insets(0,0,0,0));
			// The border grows with zoom and the int cast truncates: factor 1.5 gives 3 pixels,
			// factor 0.4 gives 0.
			int borderWidth = (int)(lookAndFeel.getZoom().getFactor()*2.0d);
			// An empty one-pixel outer border keeps a gap between the coloured line border and
			// neighbouring buttons.
			setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1),BorderFactory.createLineBorder(lookAndFeel.getColor(LookAndFeelController.ColorCategory.BORDER),borderWidth)));
		}

		/* (non-Javadoc)
		 * @see vue.exam.driver.ui.components.essay.EssayButtonPanel.EssayButton#prepareText(vue.exam.core.resource.Button)
		 */
		protected void prepareText(Button buttonResource)
		{
			// Replaces the parent's handling, so the resource mnemonic and tooltip are not used
			// here.
			setText(null);
			setToolTipText(buttonResource.getText());
		}

		protected void updateState(boolean showBorder)
		{
			// The parent's configure turns border painting off, so a style shows as active only
			// after a call with true.
			if (showBorder != isBorderPainted())
				setBorderPainted(showBorder);
		}
	}

	/**
	 * Four pixels of margin left and right of each button's content.
	 */
	private static final Insets DEFAULT_INSETS = new Insets(0,4,0,4);
	private static final String UI_BUTTONS;

	private final ErrorHandler errorHandler;
	private final LookAndFeelController lookAndFeel;
	private final ResourceContainer resourceContainer;
	/**
	 * Holds only the shown buttons, in display order; layout, zoom and colour updates walk this
	 * list.
	 */
	private List<EssayButton> buttons=new ArrayList<EssayButton>();
	private EssayMediator mediator;
	private Color mouseOverButtonTextColor;
	/**
	 * All nine buttons are created whatever the toolbar type, so setInputEnabled,
	 * setContextHelpKey and the state updates can reach them even when they are not shown.
	 */
	private EssayButton copyButton;
	private EssayButton cutButton;
	private EssayButton pasteButton;
	private EssayButton redoButton;
	private EssayButton undoButton;
	private StyleButton boldButton;
	private StyleButton italicButton;
	private StyleButton underlineButton;
	private EssayButton equationEditorButton;
	/**
	 * Positions in buttons where a new group starts after an earlier one; layoutGui puts a strut
	 * before each of them.
	 */
	private List<Integer> paddingIndices=new ArrayList<Integer>(5);
	private Category LOG= Logger.getLogger(EssayButtonPanel.class);

	static final long serialVersionUID = -3515646148916394136L;

	/**
	 * Only validates and stores its collaborators; no buttons exist until setMediator and then
	 * configure have run.
	 */
	public EssayButtonPanel(ErrorHandler errorHandler, LookAndFeelController controller, ResourceContainer resourceContainer)
	{
		Validator.notNull(EssayButtonPanel.strings[2],errorHandler);
		Validator.notNull(EssayButtonPanel.strings[1],controller);
		Validator.notNull(EssayButtonPanel.strings[3],resourceContainer);

		this.errorHandler=errorHandler;
		lookAndFeel=controller;
		this.resourceContainer=resourceContainer;
	}

	public void apply(ZoomEntry entry)
	{
		for (EssayButton b:buttons)
			b.apply(entry);
	}

	public void configure()
	{
		// createButtons fills buttons and paddingIndices, which layoutGui reads; updateState comes
		// last because it sets the undo and redo buttons.
		createButtons();
		layoutGui();
		updateState();
	}

	public void configureColor()
	{
		// This colour is the one mouseEntered applies on hover.
		mouseOverButtonTextColor=lookAndFeel.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND);
		setBackground(lookAndFeel.getBackgroundColor());

		// The two-pixel bottom line is drawn only when a toolbar is shown.
		if (mediator.getToolbarType() != EssayToolbarType.NONE)
		{
			Border b1=BorderFactory.createMatteBorder(0,0,2,0,lookAndFeel.getColor(LookAndFeelController.ColorCategory.TWOCOLORBORDER));
			setBorder(b1);
		}

		for (EssayButton b:buttons)
			b.configure();
	}

	/*
	 * Creates the buttons and adds them to the
	 * button list.
	 */
	private void createButtons()
	{
		buttons=new ArrayList<EssayButton>();
		cutButton = new EssayButton(EssayButtonPanel.strings[20]);
		copyButton = new EssayButton(EssayButtonPanel.strings[21]);
		pasteButton = new EssayButton(EssayButtonPanel.strings[18]);
		undoButton = new EssayButton(EssayButtonPanel.strings[15]);
		redoButton = new EssayButton(EssayButtonPanel.strings[16]);
		boldButton = new StyleButton(EssayButtonPanel.strings[19]);
		italicButton = new StyleButton(EssayButtonPanel.strings[14]);
		underlineButton = new StyleButton(EssayButtonPanel.strings[22]);
		equationEditorButton = new EssayButton(EssayButtonPanel.strings[17]);

		// For example, ALL with the equation editor on gives five edit buttons, a gap at 5, three
		// style buttons, a gap at 8 and the equation button at index 8; STYLE_ONLY alone adds no
		// gap because the list is still empty.
		EssayToolbarType type=mediator.getToolbarType();

		if (type == EssayToolbarType.ALL || type == EssayToolbarType.EDIT_ONLY)
		{
			buttons.add(cutButton);
			buttons.add(copyButton);
			buttons.add(pasteButton);
			buttons.add(undoButton);
			buttons.add(redoButton);
		}

		if (type == EssayToolbarType.ALL || type == EssayToolbarType.STYLE_ONLY)
		{
			if (!buttons.isEmpty())
				paddingIndices.add(Integer.valueOf(buttons.size()));

			buttons.add(boldButton);
			buttons.add(italicButton);
			buttons.add(underlineButton);
		}

		if (mediator.isEquationEditorEnabled())
		{
			if (!buttons.isEmpty())
				paddingIndices.add(Integer.valueOf(buttons.size()));

			buttons.add(equationEditorButton);
		}

		// Gives all nine buttons their help keys, including those not shown; setContextHelpKey
		// does not read its argument.
		setContextHelpKey(null);

		for (EssayButton b:buttons)
		{
			// Registers the panel for hover recolouring, then styles each button for the current
			// look and feel.
			b.addMouseListener(this);
			b.configure();
		}
	}

	/*
	 * Layouts the GUI.
	 */
	private void layoutGui()
	{
		setLayout(new GridBagLayout());
		// gridx starts at GridBagConstraints.RELATIVE, which is -1, so the first increment puts
		// the first cell at column 0.
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.anchor=GridBagConstraints.WEST;

		if (mediator.getToolbarType() != EssayToolbarType.NONE)
		{
			gbc.weightx=0;

			int counter=0;

			for (EssayButton b:buttons)
			{
				// With a gap at index 5, the sixth button's strut lands in column 5 and the button
				// itself in column 6.
				if (paddingIndices.contains(counter++))
				{
					gbc.gridx++;
					// Fixed 35-pixel gap separating button groups.
					add(Box.createHorizontalStrut(35),gbc);
				}

				gbc.gridx++;
				add(b,gbc);
			}
		}

		// Glue with weight 1 takes up the spare width and keeps the buttons packed to the left; it
		// is added even when no buttons are shown.
		gbc.weightx=1;
		gbc.gridx++;
		add(Box.createGlue(),gbc);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent arg0)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent arg0)
	{
		arg0.getComponent().setForeground(mouseOverButtonTextColor);
	}

	/*
	 * Restores the button's look when the mouse
	 * leaves it.
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent arg0)
	{
		// Only JButton sources are restored; updateUI reinstalls the component's look-and-feel
		// delegate.
		if (arg0.getComponent() instanceof JButton)
		{
			JComponent component=(JComponent)arg0.getComponent();
			component.updateUI();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent arg0)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent arg0)
	{
	}

	/**
	 * Sets the mediator.
	 *
	 * @param mediator The mediator to set
	 */
	public void setMediator(EssayMediator mediator)
	{
		// Must come before configure, because createButtons and EssayButton construction read the
		// mediator.
		Validator.notNull(EssayButtonPanel.strings[0],mediator);

		this.mediator=mediator;
	}

	/**
	 * Enables or disables the buttons.
	 * @param enabled true to enable the
	 * buttons, false otherwise.
	 */
	public void setInputEnabled(boolean enabled)
	{
		// Seven of the buttons follow the flag directly; undo and redo follow the undo history
		// when enabling, so an empty history keeps them off.
		copyButton.setEnabled(enabled);
		cutButton.setEnabled(enabled);
		pasteButton.setEnabled(enabled);
		boldButton.setEnabled(enabled);
		italicButton.setEnabled(enabled);
		underlineButton.setEnabled(enabled);
		equationEditorButton.setEnabled(enabled);

		if (enabled)
			updateState();
		else
		{
			redoButton.setEnabled(false);
			undoButton.setEnabled(false);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.UndoableEditListener#undoableEditHappened(javax.swing.event.UndoableEditEvent)
	 */
	public void undoableEditHappened(UndoableEditEvent arg0)
	{
		// Locks the shared edit, as updateState does, so adding an edit and reading canUndo or
		// canRedo cannot interleave.
		TypingUndoableEdit edit=mediator.getUndoableEdit();

		synchronized (edit)
		{
			try
			{
				edit.addEdit(arg0.getEdit());
				updateState();
			}
			catch (Throwable t)
			{
				// Any failure, errors included, goes to the error handler instead of propagating
				// to the source that fired the event.
				errorHandler.handleError(t);
			}
		}
	}

	public void updateButtonStates(boolean bold,boolean italic,boolean underline)
	{
		// Each argument tells whether that style is active at the caret; true paints the button's
		// border.
		boldButton.updateState(bold);
		italicButton.updateState(italic);
		underlineButton.updateState(underline);
	}

	public void updateState()
	{
		TypingUndoableEdit edit=mediator.getUndoableEdit();

		synchronized (edit)
		{
			// Enables redo and undo only when the shared edit says those steps are possible.
			redoButton.setEnabled(edit.canRedo());
			undoButton.setEnabled(edit.canUndo());
		}
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.accessibility.AccessibilityProvider#setContextHelpKey(java.lang.Object)
	 */
	public void setContextHelpKey(Object key)
	{
		// Logs a fixed message, then gives each button its own fixed help key from the strings
		// table.
		LOG.info(EssayButtonPanel.strings[7]);
		cutButton.setContextHelpKey(EssayButtonPanel.strings[8]);
		copyButton.setContextHelpKey(EssayButtonPanel.strings[5]);
		pasteButton.setContextHelpKey(EssayButtonPanel.strings[4]);
		redoButton.setContextHelpKey(EssayButtonPanel.strings[12]);
		undoButton.setContextHelpKey(EssayButtonPanel.strings[9]);
		boldButton.setContextHelpKey(EssayButtonPanel.strings[11]);
		italicButton.setContextHelpKey(EssayButtonPanel.strings[6]);
		underlineButton.setContextHelpKey(EssayButtonPanel.strings[10]);
		equationEditorButton.setContextHelpKey(EssayButtonPanel.strings[13]);
	}

	/*
	 * Decodes a string by XOR-ing each character with a rotating key.
	 */
	private static String decode(String encoded)
	{
		// Same rotating XOR scheme as the inner class's decode but with its own five keys; for
		// example index 3 uses key 69.
		char[] chars = encoded.toCharArray();

		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 48;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 1;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}

		return new String(chars).intern();
	}

	private static final String[] strings;
	static
	{
		UI_BUTTONS = decode("");

		// Twenty-three entries; the rest of the class reads them by index, 0 to 22.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
			decoded[index] = decode(encoded[index]);

		strings = decoded;
	}
}
