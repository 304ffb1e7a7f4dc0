/*
 * Builds a search toolbar with a find label, a pattern field, next and previous buttons and two
 * status labels, styled by the look-and-feel controller and filled with text and images from the
 * resource container. Clicks, Enter and Shift+Enter reach listener objects constructed with this
 * panel. perform() runs notifySearch, which passes the shared searchInfo and the collected item
 * names to the DocumentSearchController and shows the returned SearchStatus. The last status is
 * kept so that a search after the end of the document first resets. The panel joins the frame
 * mediator and the look-and-feel listeners only after setIsItem(true), and it resets itself
 * whenever the frame enters the item state.
 */
package vue.exam.driver.ui.components.documentsearch;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.component.JFormattedTextFieldExtended;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalButtonUI;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.DriverState;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController.SearchStatus;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.frame.component.FrameComponent;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;

/**
 * This class implements the GUI framework to produce a document
 * search capability.
 *
 */
public final class DocumentSearchPanel extends JPanel 
implements MouseListener, FrameComponent, LookAndFeelListener {
	/**
	 * Supplies both the name stored in the name field and the value returned by getTagName.
	 */
	private static final FrameComponentTag TAG =
		FrameComponentTag.DOCUMENT_SEARCH_PANEL;
	/**
	 * Package-private so that DocumentSearchClickLogger logs through this same logger.
	 */
	final static Category LOG =
		Logger.getLogger(DocumentSearchPanel.class);

	/**
	 * DPI passed to every font lookup, for the toolbar fonts and for the search field font.
	 */
	private static final int TARGET_DPI = 96;

	private static final int SEARCH_PATTERN_FIELD_COLUMNS = 8;
	private static final Insets DEFAULT_INSETS = new Insets(0, 2, 0, 2);
	/**
	 * Serves as the JButtonExtended constructor argument and also as the button resource name in
	 * configureButton; unmask can run here, before the messages table exists, because it reads no
	 * static state.
	 */
	private static final String NEXT_BUTTON_KEY = unmask("");
	private static final String PREVIOUS_BUTTON_KEY = unmask("");

	private String name;

	private LookAndFeelController lookAndFeelController;
	private DocumentSearchController searchController;
	private ResourceContainer resourceContainer;
	private Sequencer sequencer;
    private FrameComponentMediator frameMediator;
    
	/**
	 * Set in configureColor and applied by mouseEntered; mouseExited restores the toolbar
	 * foreground rather than a saved colour.
	 */
	private Color mouseOverButtonTextColor;
	private final JButtonExtended nextButton = 
		new JButtonExtended(NEXT_BUTTON_KEY);
	private final JButtonExtended previousButton = 
		new JButtonExtended(PREVIOUS_BUTTON_KEY);

	/**
	 * notifyClear sets both of its indices to -1, and notifySearch hands it to the controller on
	 * every search.
	 */
	final DocumentSearchInfo searchInfo = new DocumentSearchInfo();

	final JFormattedTextFieldExtended
	searchPatternField = new JFormattedTextFieldExtended();
	private final JLabel findLabel = new JLabel();
	private final JLabel reachedEndLabel = new JLabel();
	private final JLabel noHitsLabel = new JLabel();
	/**
	 * Names are only appended, never removed here, and the whole list goes to every search call.
	 */
	private List<String> searchItemNames = new ArrayList<String>();
	/**
	 * Null until notifyClear or notifySearch first sets it; notifySearch reads it to decide
	 * whether to reset first.
	 */
	private SearchStatus searchStatus;
	
	public DocumentSearchPanel(
	     final LookAndFeelController lookAndFeelController,
         final ResourceContainer resourceContainer,
         final Sequencer sequencer,
	     final DocumentSearchController searchController,
	     final FrameComponentMediator frameMediator
	){
		
		super();
		
		// Only these two arguments go through Validator.notNull; a missing searchController
		// surfaces later, through checkDocumentSearch, when a search or clear runs.
		Validator.notNull(messages[4], lookAndFeelController);
		Validator.notNull(messages[3], resourceContainer);
		
		this.lookAndFeelController = lookAndFeelController;
		this.resourceContainer = resourceContainer;
		this.sequencer = sequencer;
		this.searchController = searchController;
		this.frameMediator = frameMediator;
		this.nextButton.setUI(new MetalButtonUI());
		this.previousButton.setUI(new MetalButtonUI());
		layoutPanel();
	}

	public void addSearchItemName(String name){
		
		this.searchItemNames.add(name);
	}

	/**
	 * Resets the search each time the panel leaves its displayable parent; because clear goes
	 * through checkDocumentSearch, this throws IllegalStateException when no controller was
	 * supplied.
	 */
	@Override
  public void removeNotify(){
	
		super.removeNotify();
		clear();
	}

    /**
     * Only true has an effect: it registers this panel for look-and-feel changes and connects it
     * to the frame mediator; false leaves existing registrations as they are.
     */
    public void setIsItem(boolean state){
      
       if(state){
         lookAndFeelController.addLookAndFeelListener(this);
         frameMediator.connect(this);
       }
    }  

	public void clear(){
	
		notifyClear();
	}

	private Font getToolbarFont(){
	
		// Shrinks the SMALL label font by the whole part of the scaling factor; for example, a
		// factor of 1.5 floors to 1, so a 12 point font becomes 11.
		final int diff = (int)Math.floor
		(this.lookAndFeelController.getScaling().getFactor());

		Font ret =
			this.lookAndFeelController.getLabelFont
			(FontCategory.SMALL, TARGET_DPI);

		return
			new Font
			(ret.getName(), ret.getStyle(), ret.getSize() - diff);
	}

	/**
	 * Same size reduction as the no-argument version, but the given style replaces the base font's
	 * style, as for the bold status labels.
	 */
	private Font getToolbarFont(int style){

		final int diff = (int) Math.floor 
		(this.lookAndFeelController.getScaling().getFactor());

		Font ret = 
			this.lookAndFeelController.getLabelFont
			(FontCategory.SMALL, TARGET_DPI);

		return
			new Font
			(ret.getName(), style, ret.getSize() - diff);
	}

	private void checkDocumentSearch(){
		
		if(this.searchController  == null){
					
			throw new IllegalStateException
			(messages[2]);
		}
	}

	private void configureButton
	(JButtonExtended button, String buttonName, boolean isText){
			
		// The resource group name comes from the messages table, and the button's key is the
		// resource name.
		final Button buttonResource = 
			this.resourceContainer.getButtonResource
			(messages[1], buttonName);
		
		button.setIcon
		(this.lookAndFeelController.createIcon
		 (buttonResource.getImage()));
		button.setRolloverIcon
		(this.lookAndFeelController.createIcon
		 (buttonResource.getRolloverImage()));
		
		button.setMargin(DEFAULT_INSETS);
		// With isText false the text is cleared and only the icons remain; layoutPanel passes true
		// for both buttons.
		button.setText(isText ? buttonResource.getText() : null);
		button.setFont(getToolbarFont());
		button.setBackground(this.lookAndFeelController.getControlColor(ColorCategory.BACKGROUND));
		button.setForeground(this.lookAndFeelController.getToolbarColor(ColorCategory.FOREGROUND));
		// The border keeps a copy of the button's insets as they are now, so the custom Border
		// reports those same insets from then on.
		button.setBorder
		(new Border((Insets)button.getInsets().clone
				(), 
				this.lookAndFeelController.getControlColor(ColorCategory.BORDER),
				1));
		button.setBorderPainted(true);
		button.setContentAreaFilled(true);
	}

	@Override
	public void lookAndFeelChanged
	(LookAndFeelController lfController){
	
		// Visibility follows the overridden isEnabled, meaning whether the current item is
		// searchable, not the Swing enabled flag.
		setVisible(isEnabled());
	}

	/**
	 * LineBorder whose insets are fixed when it is built instead of derived from the line width,
	 * so the wrapped component keeps its padding.
	 */
	private final static class Border extends LineBorder{

		private static final long serialVersionUID = -7039555556464563362L;
		
		private final Insets borderInsets;

		Border
		(final Insets insets, final Color color, final int width){
			
			super(color, width);
			this.borderInsets = insets;
		}

		@Override
		public Insets getBorderInsets(final Component c){
			
			// Returns the same Insets object on every call, whichever component asks.
			return this.borderInsets;
		}
	}

	private void configureColor(){
		
		final Color background = 
			this.lookAndFeelController.getColor(ColorCategory.BACKGROUND);
		final Color foreground =
			this.lookAndFeelController.getColor(ColorCategory.FOREGROUND);
		
		this.mouseOverButtonTextColor = 
			this.lookAndFeelController.getToolbarColor
			(ColorCategory.ROLLOVER_FOREGROUND);

		findLabel.setForeground(foreground);
		reachedEndLabel.setForeground(foreground);
		noHitsLabel.setForeground(foreground);
		
		setBackground(background);
		searchPatternField.setBackground(background);
		searchPatternField.setCaretColor(foreground);
		searchPatternField.setForeground(foreground);
		searchPatternField.setSelectedTextColor(foreground);
		searchPatternField.setSelectionColor
		(this.lookAndFeelController.getControlColor(ColorCategory.HIGHLIGHT_BACKGROUND));
		// This second setSelectedTextColor call replaces the foreground set a few lines above, so
		// selected text uses the highlight foreground.
		searchPatternField.setSelectedTextColor
		(this.lookAndFeelController.getControlColor(ColorCategory.HIGHLIGHT_FOREGROUND));
		searchPatternField.setBorder
		(new Border((Insets)searchPatternField.getInsets().clone
				(), 
				this.lookAndFeelController.getColor(ColorCategory.FOREGROUND),
				1));
	}

	private void layoutPanel(){
	
		// Matte border with only the top edge one pixel thick.
		setBorder
		(BorderFactory.createMatteBorder
		 (1, 0, 0, 0, 
		  this.lookAndFeelController.getToolbarColor(ColorCategory.BORDER)));
		
		this.name = TAG.getTagName();
		configureButton(nextButton, NEXT_BUTTON_KEY, true);
		configureButton(previousButton, PREVIOUS_BUTTON_KEY, true);
		// One forward listener serves both the next button and the field's action event.
		nextButton.addActionListener(this.nextActionListener);
		previousButton.addActionListener(this.previousActionListener);
		searchPatternField.addActionListener(this.nextActionListener);
		searchPatternField.addMouseListener
		(new DocumentSearchClickLogger(this));
		this.findLabel.setText
		(resourceContainer.getPropertyResource
				(messages[13], 
						messages[14]));
		
		noHitsLabel.setText
		(resourceContainer.getPropertyResource
				(messages[13], 
				 messages[12]));
		
		reachedEndLabel.setText
		(resourceContainer.getPropertyResource
				(messages[13], 
				 messages[11]));
		
		// Both status labels use the same image resource.
		this.noHitsLabel.setIcon
		(resourceContainer.getImageResource
				(messages[15], 
				 messages[10]));
		
		this.reachedEndLabel.setIcon
		(resourceContainer.getImageResource
				(messages[15], 
				 messages[10]));
		configureHotKeys();
		this.findLabel.setFont(getToolbarFont());
		this.reachedEndLabel.setFont(getToolbarFont(Font.BOLD));
		this.noHitsLabel.setFont(getToolbarFont(Font.BOLD));
		// Status labels start hidden; updateUIForSearchStatus shows at most one of them.
		this.reachedEndLabel.setVisible(false);
		this.noHitsLabel.setVisible(false);
		this.searchPatternField.setColumns
		(SEARCH_PATTERN_FIELD_COLUMNS);
		this.searchPatternField.setAntiAliasingEnabled
		(this.lookAndFeelController.isAntiAliasingEnabled());
		// The field's font category comes from a property resource; an unknown name makes forName
		// return null, and construction then fails with IllegalArgumentException carrying that
		// name.
		final String size =
			this.resourceContainer.getPropertyResource
			(messages[17], 
					messages[16]);

		final FontCategory fsize =
			LookAndFeelController.FontCategory.forName(size);

		if(fsize == null){
			
			throw new IllegalArgumentException
			(messages[9] + size);
		}
		final Font font = this.lookAndFeelController.getFont(fsize, TARGET_DPI);
		this.searchPatternField.setFont
		(this.lookAndFeelController.adjustFont(font));
		configureColor();
		// Children are added left to right in this order under JPanel's default FlowLayout.
		add(this.findLabel);
		add(searchPatternField);
		add(nextButton);
		add(previousButton);
		add(reachedEndLabel);
		add(noHitsLabel);
		// Rollover colouring is attached only to the two buttons, so mouseEntered and mouseExited
		// only see those components.
		nextButton.addMouseListener(this);
		previousButton.addMouseListener(this);
		searchPatternField.addFocusListener
		(new SearchFieldFocusListener(this));
		
		searchPatternField.getDocument().addDocumentListener
		(new SearchFieldDocumentListener(this));
	}

	private void configureHotKeys() {
		/*
		 * Ctrl+F anywhere in the window, Enter and Shift+Enter
		 * in the search field
		 */
		final KeyStroke searchKeyStroke =
			KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);

		this.findLabel.registerKeyboardAction
		(this.setSearchFocusListener, searchKeyStroke, 
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		final KeyStroke nextKeyStroke =
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0);
		
		this.searchPatternField.registerKeyboardAction
		(this.nextActionListener, nextKeyStroke,
				JComponent.WHEN_FOCUSED);

		// SHIFT_DOWN_MASK makes Shift+Enter a different keystroke from plain Enter, so the two
		// bindings on the field stay apart.
		final KeyStroke previousKeyStroke =
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);

		this.searchPatternField.registerKeyboardAction
		(this.previousActionListener, 
				previousKeyStroke, 
				JComponent.WHEN_FOCUSED);
	}

	@Override
  public void mouseClicked(MouseEvent event){}

	@Override
  public void mouseEntered(MouseEvent event){
	
		Component component = event.getComponent();
		component.setForeground(this.mouseOverButtonTextColor);
	}

	@Override
  public void mouseExited(MouseEvent event){
	
		Component component = event.getComponent();
		// Restores the toolbar foreground that configureButton applied before the rollover.
		component.setForeground
		(this.lookAndFeelController.getToolbarColor(ColorCategory.FOREGROUND));
	}

	@Override
  public void mousePressed(MouseEvent event){}

	@Override
  public void mouseReleased(MouseEvent event){}

	/**
	 * Declared after the constructor but still set before its body runs, because field
	 * initializers execute first, in declaration order, so layoutPanel finds these listeners
	 * non-null.
	 */
	private final ActionListener nextActionListener = 
		new SearchForwardListener(this);

	private final ActionListener previousActionListener =
		new SearchBackwardListener(this);

	private final ActionListener setSearchFocusListener =
		new SearchFocusListener(this);
	
	
	/**
	 * Resets the controller, marks the range empty with -1 indices, and shows the OK look with
	 * both status labels hidden.
	 */
	final void notifyClear(){
		
		checkDocumentSearch();
		searchController.resetSearch();
		searchInfo.setStartIndex(-1);
		searchInfo.setEndIndex(-1);
		searchStatus = SearchStatus.OK;
		updateUIForSearchStatus(SearchStatus.OK);
	}

	final void notifySearch(){
		
		checkDocumentSearch();

		// Once the end of the document has been reported, the next request first runs a full
		// clear, so it starts from the reset state instead of past the end.
		if(searchStatus == SearchStatus.END_OF_DOCUMENT){
			
			notifyClear();
		}
		
		// The status is stored before the UI update so that the next call can test it for
		// END_OF_DOCUMENT.
		searchStatus = this.searchController.search
		(searchInfo, this.searchItemNames);
		
		updateUIForSearchStatus(searchStatus);
	}
	
	/**
	 * NO_HITS shows its label and takes the field colours from the resource container;
	 * END_OF_DOCUMENT shows the end label with normal colours; any other status, OK or null
	 * included, hides both labels and restores normal colours. The first two cases also log the
	 * status description with the current field text.
	 */
	private void updateUIForSearchStatus(SearchStatus searchStatus){
		
		if(SearchStatus.NO_HITS.equals(searchStatus)){
		
			LOG.info(String.format
					(messages[8], 
							SearchStatus.NO_HITS.description, 
							searchPatternField.getText()));
		
			noHitsLabel.setVisible(true);
			reachedEndLabel.setVisible(false);
			searchPatternField.setBackground
			(resourceContainer.getColorResource
					(messages[6], 
							messages[5], 
							false));
		
			searchPatternField.setForeground
			(resourceContainer.getColorResource
					(messages[6], 
							messages[7], 
							false));
			return;
		}

		if(SearchStatus.END_OF_DOCUMENT.equals(searchStatus)){

			LOG.info(String.format
					(messages[8], 
							SearchStatus.END_OF_DOCUMENT.description, 
							searchPatternField.getText()));
		
			reachedEndLabel.setVisible(true);
			noHitsLabel.setVisible(false);
			searchPatternField.setBackground
			(this.lookAndFeelController.getColor(ColorCategory.BACKGROUND));
			searchPatternField.setForeground
			(this.lookAndFeelController.getColor(ColorCategory.FOREGROUND));
			return;
		}
		
		reachedEndLabel.setVisible(false);
		noHitsLabel.setVisible(false);
		searchPatternField.setBackground
		(this.lookAndFeelController.getColor(ColorCategory.BACKGROUND));
		searchPatternField.setForeground
		(this.lookAndFeelController.getColor(ColorCategory.FOREGROUND));
	}
	
	public void takeFocus(){
		
		LOG.info(messages[0]);
		// invokeLater queues the focus change on the event dispatch thread, so it happens after
		// the current event finishes, not inside this call.
		SwingUtilities.invokeLater(new SetFocusActionListener(this));
		
	}
	/*
	 * FrameComponent interface
	 */
	
	@Override
  public String getComponentName(){
	   
		return this.name;
	}
	
	@Override
  public boolean isAccommodationComponent(){
      
		return false;
	}

	@Override
	public boolean isEnabled(){
      // True only when the sequencer has a current item that reports itself searchable; with no
      // current item the answer is false.
      if(this.sequencer.getCurrentItem() != null){
        
        return sequencer.getCurrentItem().isSearchable();
      }
      else{
      
        return false;
      }
	}
	
	@Override
  public void perform(){
	
		// Runs notifySearch, including its reset after the end of the document.
		notifySearch();
	}
	
	@Override
  public void updateAvailability
	(StateMachine model, StateMachine component){
		
	   // Acts only when the component state is ITEM_STATE: visibility is recomputed for the new
	   // item, the search is reset, the pattern text is emptied and the layout revalidated; other
	   // states are ignored.
	   if(DriverState.ITEM_STATE.equals(component.getState())){
		   
         setVisible(isEnabled());
         clear();
		   searchPatternField.setText("");
		   revalidate();
	   }
	}
	
	@Override
  public String getTagName() {
      
		return TAG.getTagName();
	}
	
	@Override
  public JComponent getView(){
	  
		return this;
	}

	/**
	 * @serial
	 */
	static final long serialVersionUID = 7264264294197427084L;

	/*
	 * Masked string table, unmasked once when the class loads.
	 */
	private static final String [] messages = {
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask("")
	};

	/*
	 * XORs each character with a five step repeating mask.
	 */
	private static String unmask(final String masked){
		
		final char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++){
			final int mask;
			// The mask depends only on position; for example, index 7 gives 7 % 5 = 2, so that
			// character is XORed with 31, and applying the same mask twice restores a character.
			switch(i % 5){
			case 0:
				mask = 81;
				break;
			case 1:
				mask = 70;
				break;
			case 2:
				mask = 31;
				break;
			case 3:
				mask = 122;
				break;
			default:
				mask = 44;
				break;
			}
			chars[i] ^= mask;
		}
		// intern returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}
}
