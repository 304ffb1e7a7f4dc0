/*
 * Drives a Swing button shown on an exam page, configured from a content node of the
 * material-button type. onConfigure reads the hot key, label and image settings, turns the node's
 * button actions into exhibit-display and lock-response events, builds the look, and fires the
 * events gathered in lockEvents; onLayoutComplete fires the same list again. On a click, each
 * pending lock event tells the matching essay controllers about the lock and disables the button
 * once that response is complete. Look-and-feel, font, zoom and render-hint changes re-apply
 * fonts, icons and anti-aliasing, and onRelease detaches the listener and clears both event lists.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.accessibility.AccessibilityProvider;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ItemComponent;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ResponseStatus;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.persistence.RegisterExhibits;
import vue.exam.driver.state.StateConstants;
import vue.exam.driver.state.event.DisplayExhibitEvent;
import vue.exam.driver.state.event.LockResponseEvent;
import vue.exam.driver.ui.WindowManager;
import vue.exam.driver.ui.controller.FrameState;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.controllers.EssayItemController;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.frame.component.FrameComponent;

/**
 * Encapsulates a material button.
 */
public final class MaterialButtonComponent extends BasePageComponent implements ActionListener, MouseListener, LookAndFeelListener, AccessibilityProvider {
	/**
	 * Passed as the second argument of every button-resource lookup, and set as the context help
	 * key whenever a tabbed-window action is found.
	 */
	private static final String contextHelpKey;
	/**
	 * Indexed texts used as validator messages, the resource name, the client property key, the
	 * suffix of the missing-image message and the lock event name that actionPerformed compares
	 * against.
	 */
	private static final String[] strings;

	// the texts are stored masked and unmasked once when the class is loaded
	static {
		// Both fields are decoded once through unmask at class load, so every later use reads the
		// same interned strings.
		contextHelpKey = unmask("");
		strings = new String[] { unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask("") };
	}

	/**
	 * Button that is displayed to the test taker.
	 */
	final JButtonExtended button = new JButtonExtended();
	/**
	 * Filled by registerExhibit and lockResponse while the node is configured, walked by
	 * actionPerformed on each click, and cleared in onRelease.
	 */
	final List<Event> pendingEventsForDisplay = new ArrayList<Event>();
	private final FrameComponent frameComponent;
	private final WindowManager windowManager;
	private final FileResourceManager fileResourceManager;
	private final LookAndFeelController lookAndFeelController;
	private final StateMachine stateMachine;
	private final ResourceContainer resourceContainer;
	private final LookAndFeelListener lookAndFeelListener;
	/**
	 * Events that are fired to the state machine when the component is configured and after the layout.
	 */
	private final List<Event> lockEvents;
	/**
	 * Last fallback window name for an exhibit action with neither a window name nor a title; it
	 * is random per instance, so two buttons never share it.
	 */
	private final String uuid;
	private final ResponseStore persistenceService;
	private SequencerStack sequencer;
	private Button buttonResource;
	/**
	 * A Boolean that updateAppearance unboxes, so onConfigure has to set it before a color scheme
	 * is applied.
	 */
	private Boolean showImage;
	/**
	 * Unzoomed base font; onApply(ZoomEntry) rebuilds the button font from it, so repeated zoom
	 * changes do not compound.
	 */
	private Font font;
	private String imageId;
	private String rolloverImageId;
	private String imageUri;
	private String rolloverImageUri;
	/**
	 * Unscaled icons, kept so that each zoom change scales from the original image rather than
	 * from an already scaled one.
	 */
	ImageIcon icon;
	ImageIcon rolloverIcon;

	/**
	 * Initializes this {@code MaterialButtonComponent}.
	 */
	public MaterialButtonComponent(FileResourceManager fileResourceManager, LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer, StateMachine stateMachine, ResponseStore store, WindowManager windowManager, SequencerStack sequencer, FrameState frameState, FrameComponent frameComponent) {
		// The delegate does all other validation and wiring. Only this constructor sets sequencer,
		// which lockResponse and the lock handling in actionPerformed read; frameState is
		// validated but not kept.
		this(frameComponent, windowManager, fileResourceManager, lookAndFeelController, resourceContainer, stateMachine, store);
		Validator.notNull(strings[15], sequencer);
		Validator.notNull(strings[14], frameState);
		this.sequencer = sequencer;
	}

	public MaterialButtonComponent(FrameComponent frameComponent, WindowManager windowManager, FileResourceManager fileResourceManager, LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer, StateMachine stateMachine, ResponseStore persistenceService) {
		super(false);
		Validator.notNull(strings[5], fileResourceManager);
		Validator.notNull(strings[4], lookAndFeelController);
		Validator.notNull(strings[2], resourceContainer);
		Validator.notNull(strings[3], stateMachine);
		Validator.notNull(strings[6], persistenceService);
		Validator.notNull(strings[1], windowManager);
		Validator.notNull(strings[0], frameComponent);
		lockEvents = new ArrayList<Event>();
		uuid = UUID.randomUUID().toString();
		// One listener instance is added to the controller here and removed again in onRelease;
		// lookAndFeelChanged forwards to it.
		lookAndFeelListener = new ButtonLookAndFeelListener(this, null);
		this.fileResourceManager = fileResourceManager;
		this.lookAndFeelController = lookAndFeelController;
		this.resourceContainer = resourceContainer;
		this.stateMachine = stateMachine;
		this.persistenceService = persistenceService;
		this.windowManager = windowManager;
		this.frameComponent = frameComponent;
		button.setOpaque(true);
		button.setContentAreaFilled(true);
		button.setAntiAliasingEnabled(lookAndFeelController.isAntiAliasingEnabled());
		// The component listens to its own button: clicks reach actionPerformed, and hover reaches
		// mouseEntered and mouseExited.
		button.addActionListener(this);
		button.addMouseListener(this);
		lookAndFeelController.addLookAndFeelListener(lookAndFeelListener);
	}

	/**
	 * XORs each character with one of five fixed values picked by its index mod 5, so the key
	 * repeats every five characters; for example index 7 gives 7 % 5 = 2 and mask 126. The result
	 * is interned, so equal decoded texts share one instance.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 119;
				break;
			case 1:
				mask = 97;
				break;
			case 2:
				mask = 126;
				break;
			case 3:
				mask = 127;
				break;
			default:
				mask = 124;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// In parallel command display mode, a click first activates the enclosing frame and then
		// handles the lock events.
		if (StateConstants.PARALLEL_COMMAND_DISPLAY_MODE.equals(stateMachine.getState()))
			frameComponent.invoke(new FrameActivator(this));
		for (Event ev : pendingEventsForDisplay) {
			// Only events whose name equals the lock event name are handled; the cast depends on
			// that name being carried only by LockResponseEvent instances.
			if (strings[13].equals(ev.getName())) {
				LockResponseEvent lockResponseEvent = (LockResponseEvent) ev;
				Item currentItem = sequencer.getCurrentItem();
				String reference = lockResponseEvent.getResponseReferenceIdent();
				ResponseController[] responseComponents = currentItem.getResponseControllers();
				for (ResponseController currentComponent : responseComponents) {
					boolean lockingItem = (currentComponent.getResponseIdent().equals(reference));
					if (lockingItem) {
						// essay controllers are told about the locked response
						if (currentComponent instanceof EssayItemController)
							((EssayItemController) currentComponent).onResponseLocked();
					}
				}
				// a completed locked response disables the button
				for (ResponseModel model : currentItem.getResponseModels()) {
					// A second pass over the item's models: the button is disabled only when a
					// model with the locked ident reports COMPLETE at click time, and nothing here
					// enables it again.
					boolean lockingItem = (model.getResponseIdent().equals(reference));
					if (lockingItem) {
						if (model.getStatus().equals(ResponseStatus.COMPLETE))
							button.setEnabled(false);
					}
				}
			}
		}
	}

	private void updateAppearance() {
		/*
		 * prepare the image icons: the given image IDs (if any) are used to check the file cache, then the URIs are
		 * processed if necessary. Without URIs the images of the standard resources are used.
		 */
		buttonResource = resourceContainer.getButtonResource(strings[7], contextHelpKey);
		// updateUI resets the button's look so that the new scheme takes effect before the border
		// is rebuilt. The border keeps a clone of the current insets, so later inset changes on
		// the button do not alter it.
		button.updateUI();
		button.setBorder(new Border((Insets) button.getInsets().clone(), lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BORDER), 1));
		// Image choice: with imageUri set the icon is loaded from file, otherwise the resource
		// image is used. The rollover icon starts as the main icon; rolloverImageUri loads its own
		// file, and with neither URI set the resource rollover image is used.
		if (showImage) {
			if (imageUri != null) {
				icon = loadIcon(imageId, imageUri);
			} else
				icon = buttonResource.getImage();
			rolloverIcon = icon;
			if (rolloverImageUri != null) {
				rolloverIcon = loadIcon(rolloverImageId, rolloverImageUri);
			} else if (imageUri == null)
				// None of the icons were assigned, use the rollover image of the resource
				rolloverIcon = buttonResource.getRolloverImage();
		} else {
			icon = null;
			rolloverIcon = null;
		}
		// A null icon skips the setter, so the button keeps whatever icon it had before.
		if (icon != null)
			button.setIcon(lookAndFeelController.adaptIcon(icon));
		if (rolloverIcon != null) {
			button.setRolloverIcon(lookAndFeelController.adaptIcon(rolloverIcon));
			button.setPressedIcon(lookAndFeelController.adaptIcon(rolloverIcon));
		}
	}

	/**
	 * Processes the button action contained in the content tree, attaching one or more objects the action event will
	 * work on.
	 * 
	 * @param node
	 *            The node representing this button.
	 */
	private void processButtonActions(ContentNode node) {
		// Absent or null means the button has no actions; otherwise every action node is
		// inspected.
		ContentNode[] buttonActions = (ContentNode[]) node.getAttribute(AttributeKey.BUTTON_ACTIONS);
		if (buttonActions != null) {
			for (ContentNode action : buttonActions) {
				NodeType type = action.getType();
				if (type.equals(NodeType.TABBED_WINDOW)) {
					registerExhibit(action);
					setContextHelpKey(contextHelpKey);
				}
				// Not an else branch: the two type checks are independent of each other.
				if (type.equals(NodeType.LOCK_RESPONSE))
					lockResponse(action);
			}
		}
	}

	private void lockResponse(ContentNode action) {
		// collect the lock events for the button action
		String responseIdent = (String) action.getAttribute(AttributeKey.RESPONSE_REFERENCE_IDENT);
		Item currentItem = sequencer.getCurrentItem();
		ResponseController[] responseComponents = currentItem.getResponseControllers();
		for (ResponseController currentComponent : responseComponents) {
			boolean lockingItem = (currentComponent.getResponseIdent().equals(responseIdent));
			if (lockingItem) {
				// One lock event is queued for each controller whose ident matches, so two
				// matching controllers queue two events.
				LockResponseEvent lockResponseEvent = new LockResponseEvent(responseIdent);
				pendingEventsForDisplay.add(lockResponseEvent);
				for (ResponseModel m : currentItem.getResponseModels()) {
					if (m.getResponseIdent().equals(responseIdent)) {
						// Every model with this ident is marked locked, not only the first.
						m.setLocked(true);
					}
				}
				// A response that is already complete disables the button during configuration,
				// before any click.
				boolean responseComplete = currentComponent.isResponseComplete();
				// a completed response disables the button
				if (responseComplete)
					button.setEnabled(false);
			}
		}
	}

	private void registerExhibit(ContentNode action) {
		// either a named tabbed window or a title based window selection
		String windowName = (String) action.getAttribute(AttributeKey.EXHIBIT_WINDOW_NAME);
		// Window name fallback order: the exhibit window name, then the title, then this
		// instance's uuid.
		if (StringUtil.isEmpty(windowName)) {
			windowName = (String) action.getAttribute(AttributeKey.TITLE);
			if (StringUtil.isEmpty(windowName))
				windowName = uuid;
		}
		ContentNode[] itemNodes = (ContentNode[]) action.getAttribute(AttributeKey.ITEM_REFERENCES);
		String title = (String) action.getAttribute(AttributeKey.TITLE);
		// The event carries the raw title, which can be null even when the window name came from a
		// fallback.
		Event event = new DisplayExhibitEvent(Arrays.asList(itemNodes), title, windowName);
		pendingEventsForDisplay.add(event);
		// convert the items nodes to item components
		List<String> itemContentNames = new ArrayList<String>();
		Collection<ItemComponent> itemComponents = new LinkedList<ItemComponent>();
		for (ContentNode n : itemNodes) {
			// Each reference node holds its item node under ITEM; the item content names become
			// the list of contents registered for the window.
			ContentNode itemNode = (ContentNode) n.getAttribute(AttributeKey.ITEM);
			String itemContentName = itemNode.getContentName();
			itemContentNames.add(itemContentName);
			// Read as a local attribute and passed on as-is, so it may be null.
			Boolean api = (Boolean) n.getLocalAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);
			itemComponents.add(new ItemComponent(itemContentName, api));
		}
		// register the window with this name and the item contents hosted
		windowManager.registerWindow(windowName, itemContentNames.toArray(new String[itemContentNames.size()]));
		// an open window gets its event fired again after configuration and layout
		if (windowManager.isWindowOpen(windowName))
			lockEvents.add(event);
		// persist the exhibit registration
		persistenceService.store(new RegisterExhibits(itemComponents));
	}

	/**
	 * Loads the icon resource with that name from the file cache.
	 * 
	 * @param imageId
	 *            The container resource contentName (id) for the resource.
	 * @param imageUri
	 *            The resource URI.
	 * @return The loaded resource.
	 * @throws IllegalArgumentException
	 *             if the resource could not be found.
	 */
	private ImageIcon loadIcon(String imageId, String imageUri) {
		// Lookup order: the resource id first, then the URI; if both miss, an
		// IllegalArgumentException is thrown with the URI in its message.
		File imageFile = null;
		if (imageId != null)
			imageFile = fileResourceManager.getResource(imageId, null);
		if (imageFile == null) {
			imageFile = fileResourceManager.getResource(imageUri, null);
		}
		if (imageFile == null)
			throw new IllegalArgumentException(imageUri + strings[9]);
		return new ImageIcon(imageFile.getAbsolutePath());
	}

	@Override
	public boolean isFixedHeight() {
		// the button has a fixed height
		return true;
	}

	@Override
	public boolean isFixedWidth() {
		// the button has a fixed width
		return true;
	}

	@Override
	public boolean setInitialFocus() {
		// The base class decides whether focus is accepted; returns true only when the focus
		// request was made.
		if (acceptsInitialFocus()) {
			button.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	public void lookAndFeelChanged(LookAndFeelController controller) {
		lookAndFeelListener.lookAndFeelChanged(controller);
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// Hover sets only the rollover foreground color; mouseExited calls updateUI to restore the
		// scheme's normal look.
		button.setForeground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND));
	}

	@Override
	public void mouseExited(MouseEvent event) {
		button.updateUI();
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	@Override
	protected void onApply(ColorSchemeHolder event) {
		super.onApply(event);
		// A scheme change rebuilds the resource, border and icons through updateAppearance.
		updateAppearance();
	}

	@Override
	protected void onApply(FontSpec fontSpec) {
		super.onApply(fontSpec);
		// The new font is DPI-adjusted and stored unzoomed before the bold, zoomed copy is set on
		// the button.
		font = UserInterfaceUtilities.getDPIAdjustedFont(fontSpec.getFont(), 96);
		// OR-ing BOLD into the style keeps any existing italic: PLAIN (0) becomes 1 and ITALIC (2)
		// becomes 3.
		button.setFont(UserInterfaceUtilities.scaleFont(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()), lookAndFeelController.getZoom().getFactor()));
	}

	@Override
	protected void onApply(RenderHints setting) {
		super.onApply(setting);
		button.setAntiAliasingEnabled(setting.isAntiAliasingEnabled());
	}

	@Override
	protected void onApply(ZoomEntry zoom) {
		super.onApply(zoom);
		// Uses the zoom factor of the given entry rather than the controller's current zoom.
		button.setFont(UserInterfaceUtilities.scaleFont(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()), zoom.getFactor()));
		if (icon != null)
			button.setIcon(UserInterfaceUtilities.scaleImageIcon(icon, zoom.getFactor()));
		if (rolloverIcon != null) {
			button.setRolloverIcon(UserInterfaceUtilities.scaleImageIcon(rolloverIcon, zoom.getFactor()));
			button.setPressedIcon(UserInterfaceUtilities.scaleImageIcon(rolloverIcon, zoom.getFactor()));
		}
	}

	@Override
	protected void onConfigure(ContentNode node) {
		Validator.notNull(strings[11], node);
		// The node must be of the material-button type; the validator checks it against the
		// expected type.
		Validator.isEqual(strings[12], NodeType.MATERIAL_BUTTON, node.getContentType());
		buttonResource = resourceContainer.getButtonResource(strings[7], contextHelpKey);
		Validator.notNull(strings[10], buttonResource);
		// the small font of the look and feel, scaled by the current zoom
		font = lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96);
		button.setFont(UserInterfaceUtilities.scaleFont(new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize()), lookAndFeelController.getZoom().getFactor()));
		// set the shortcut definition
		Character hotKey = (Character) node.getAttribute(AttributeKey.HOT_KEY);
		// A hot key on the node wins over the resource mnemonic; with neither, the mnemonic is
		// left unchanged.
		if (hotKey != null)
			button.setMnemonic(hotKey);
		else if (buttonResource.getMnemonic() != null)
			button.setMnemonic(buttonResource.getMnemonic());
		/*
		 * configure the button label
		 */
		boolean showLabel = (Boolean) node.getAttribute(AttributeKey.SHOW_LABEL);
		// With labels shown, the node's label wins over the resource text; with labels hidden, the
		// text is cleared.
		if (showLabel) {
			String label = (String) node.getAttribute(AttributeKey.LABEL);
			if (label == null)
				label = buttonResource.getText();
			button.setText(label);
		} else
			button.setText(null);
		/*
		 * configure the button graphics
		 */
		showImage = (Boolean) node.getAttribute(AttributeKey.SHOW_IMAGE);
		// When images are hidden, the id and URI fields keep earlier values, but updateAppearance
		// ignores them because showImage is false.
		if (showImage) {
			imageId = (String) node.getAttribute(AttributeKey.IMAGE_ID);
			rolloverImageId = (String) node.getAttribute(AttributeKey.IMAGE_ROLLOVER_ID);
			imageUri = (String) node.getAttribute(AttributeKey.IMAGE_URI);
			rolloverImageUri = (String) node.getAttribute(AttributeKey.IMAGE_ROLLOVER_URI);
		} else {
			icon = null;
			rolloverIcon = null;
		}
		// parse possible action content
		processButtonActions(node);
		updateAppearance();
		fireEvents(lockEvents);
	}

	@Override
	protected void onLayoutComplete() {
		super.onLayoutComplete();
		// fire the events that were previously collected
		fireEvents(lockEvents);
	}

	@Override
	protected JComponent createComponent() {
		// Every call returns the same button instance created with the field.
		return button;
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// Detaching the listener stops later look-and-feel changes from reaching a released
		// component; clearing both lists drops the queued events.
		lookAndFeelController.removeLookAndFeelListener(lookAndFeelListener);
		pendingEventsForDisplay.clear();
		lockEvents.clear();
	}

	private void fireEvents(List<Event> events) {
		// Events are fired in the order they were added.
		for (Event event : events) {
			stateMachine.fireEvent(event);
		}
	}

	@Override
	public void setContextHelpKey(Object key) {
		// The key is stored as a client property of the button, under a fixed property name.
		button.putClientProperty(strings[8], key);
	}

	/**
	 * A line border that reports the insets captured when it was built, instead of insets derived
	 * from the line width, so adding it does not change the button's padding.
	 */
	private static final class Border extends LineBorder {
		private static final long serialVersionUID = -7039555146464563362L;
		private final Insets borderInsets;

		Border(Insets borderInsets, Color color, int width) {
			super(color, width);
			this.borderInsets = borderInsets;
		}

		@Override
		public Insets getBorderInsets(Component component) {
			return borderInsets;
		}
	}
}
