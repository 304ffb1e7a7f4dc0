package vue.exam.driver.ui.components;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Toggle button component used for displaying {@link NodeType#RADIO_BUTTON} and {@link NodeType#CHECK_BOX} nodes.
 * 
 * @see InputComponent
 */
public final class ToggleButtonComponent extends BaseInputComponent implements ItemListener, ViewModeAware {
	
	/**
	 * All supported content node types.<br>
	 * <br>
	 * This static constant is used for checking the passed content node type.
	 */
	private static final Collection<NodeType> supportedNodeTypes;
	
	/**
	 * The button we encapsulate.
	 */
	private final HighlightingButton button;
	/**
	 * Error handler to use for this component.
	 */
	private final ErrorHandler errorHandler;
	/**
	 * Look-and-feel controller used by this class.
	 */
	private final LookAndFeelController lookAndFeel;
	/**
	 * The current resource container used for loading resources.
	 */
	private final ResourceContainer resources;
	/**
	 * The icon shown on the checked state.
	 */
	private ImageIcon selectedIcon;
	/**
	 * The name of the {@link #selectedIcon}.
	 */
	private final String selectedIconName;
	/**
	 * The icon shown on the unchecked state.
	 */
	private ImageIcon icon;
	/**
	 * The name of the {@link #icon}.
	 */
	private final String iconName;
	
	/**
	 * The current label source.
	 */
	private LabelSource labelSource;
	
	/**
	 * The current {@link ViewMode}.
	 */
	private ViewMode viewMode = ViewMode.CANDIDATE;
	
	/**
	 * The role to use for accessibility purposes.
	 */
	private AccessibleRole accessibleRole;
	
	/**
	 * Creates the toggle button component.
	 * 
	 * @param selectedIconName
	 *            name of the image to use in the selected state.
	 * @param iconName
	 *            name of the image to use in the unselected state.
	 * @param lookAndFeel
	 *            the look-and-feel controller to use.
	 * @param resources
	 *            the current application resource container used for resource loading.
	 * @param errorHandler
	 *            error handler to use for this component.
	 * @param role
	 *            the role to use for accessibility purposes.
	 * @throws IllegalArgumentException
	 *             if the look-and-feel controller, the resources or the error handler are {@code null}, or if the role is neither
	 *             {@link AccessibleRole#RADIO_BUTTON} nor {@link AccessibleRole#CHECK_BOX}.
	 */
	public ToggleButtonComponent(String selectedIconName, String iconName, LookAndFeelController lookAndFeel, ResourceContainer resources, ErrorHandler errorHandler, AccessibleRole role) {
		super(false);
		Validator.notNull(strings[3], lookAndFeel);
		Validator.notNull(strings[6], resources);
		Validator.notNull(strings[4], errorHandler);
		if (!AccessibleRole.RADIO_BUTTON.equals(role) && !AccessibleRole.CHECK_BOX.equals(role)) {
			throw new IllegalArgumentException(strings[5] + role);
		}
		this.selectedIconName = selectedIconName;
		this.iconName = iconName;
		this.lookAndFeel = lookAndFeel;
		this.resources = resources;
		this.errorHandler = errorHandler;
		accessibleRole = role;
		button = new HighlightingButton(this);
		applyAppearance();
		button.setMargin(new Insets(0, 2, 0, 2));
		button.setLabelFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.TOOLTIP, 96));
		// add the listener now that we've done configuring...
		button.addItemListener(this);
	}
	
	/**
	 * Applies the current appearance (including icons) to this button.
	 */
	private void applyAppearance() {
		icon = resources.getImageResource(strings[0], iconName);
		button.setIcon(lookAndFeel.adjustIcon(icon));
		button.setDisabledIcon(lookAndFeel.adjustIcon(icon));
		selectedIcon = resources.getImageResource(strings[0], selectedIconName);
		button.setSelectedIcon(lookAndFeel.adjustIcon(selectedIcon));
		button.setDisabledSelectedIcon(lookAndFeel.adjustIcon(selectedIcon));
		button.setOpaque(false);
		final Color focusColor = lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOCUS);
		button.setFocusColor(focusColor);
		final Color highlightForeground = lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
		button.setHighlightColor(highlightForeground);
		final Color highlightBackground = lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);
		button.setHighlightBackgroundColor(highlightBackground);
		button.setAccessibleRole(accessibleRole);
	}
	
	@Override
	public Class<BooleanInput> getInputClass() {
		return BooleanInput.class;
	}
	
	public LabelSource getLabelSource() {
		return labelSource;
	}
	
	@Override
	public ViewMode getViewMode() {
		return viewMode;
	}
	
	@Override
	public boolean isFixedHeight() {
		return true;
	}
	
	@Override
	public boolean isFixedWidth() {
		return true;
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			fireEvent(new InputEvent(this, new BooleanInput(button.isSelected())));
		} catch (Throwable t) {
			errorHandler.handle(t);
		}
	}
	
	@Override
	protected void onApply(ColorSchemeHolder configurationEvent) {
		super.onApply(configurationEvent);
		applyAppearance();
	}
	
	@Override
	protected void onApply(ZoomEntry event) {
		super.onApply(event);
		final double scaleFactor = event.getFactor();
		button.setIcon(UserInterfaceUtilities.scaleImageIcon(icon, scaleFactor));
		button.setDisabledIcon(UserInterfaceUtilities.scaleImageIcon(icon, scaleFactor));
		button.setSelectedIcon(UserInterfaceUtilities.scaleImageIcon(selectedIcon, scaleFactor));
		button.setDisabledSelectedIcon(UserInterfaceUtilities.scaleImageIcon(selectedIcon, scaleFactor));
	}
	
	@Override
	protected void onConfigure(ContentNode configurationNode) {
		Validator.notNull(strings[8], configurationNode);
		// make sure node type is supported
		if (!supportedNodeTypes.contains(configurationNode.getContentType())) {
			throw new IllegalArgumentException(strings[7] + Arrays.toString(supportedNodeTypes.toArray()) + strings[9] + configurationNode.getContentType() + '.');
		}
	}
	
	@Override
	protected JComponent createComponent() {
		return button;
	}
	
	@Override
	protected InputDescriptor buildDescriptor() {
		return new BooleanInput(button.isSelected());
	}
	
	@Override
	protected void onActivated(boolean isActivated) {
		super.onActivated(isActivated);
		button.setHighlighted(isActivated);
	}
	
	@Override
	protected void beginInput(InputDescriptor aValue, boolean notifyListeners) {
		if (!notifyListeners) {
			button.removeItemListener(this);
		}
		button.setSelected(((BooleanInput) aValue).getValue());
		if (!notifyListeners) {
			button.addItemListener(this);
		}
	}
	
	@Override
	protected void applyDisabled(boolean enabled) {
		button.setEnabled(enabled);
	}
	
	@Override
	protected void applyContent(InputState2 state) {
		Validator.notNull(strings[1], state);
		labelSource = (LabelSource) state;
		button.setLabel(labelSource.getLabel());
	}
	
	@Override
	protected void applyMode(ViewMode viewMode) {
		Validator.notNull(strings[2], viewMode);
		this.viewMode = viewMode;
	}
	
	public void setVisibleState(Boolean visible) {
		button.setVisible(visible);
	}
	
	private static final String[] strings;
	
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
		supportedNodeTypes = Collections.unmodifiableCollection(Arrays.asList(new NodeType[] { NodeType.RADIO_BUTTON, NodeType.CHECK_BOX }));
	}
	
	/**
	 * Decodes an XOR-encoded string constant.
	 */
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 122;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
