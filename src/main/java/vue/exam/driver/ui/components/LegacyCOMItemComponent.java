package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.legacyexternalitem.com.ComInputDelegate;
import vue.exam.driver.ui.components.legacyexternalitem.com.ComItemHost;
import vue.exam.driver.ui.controllers.ChangeListener;
import vue.exam.driver.ui.controllers.ChangeNotifier;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Input component wrapping a legacy COM item component.
 * 
 */

public class LegacyCOMItemComponent extends BaseInputComponent implements ComItemHost, ChangeListener {

	private final ChangeNotifier controller;
	private final JComponent component;
	private ComInputDelegate comInput;

	private static final String[] s;

	// decodes the encoded message strings
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		s = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 123;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			s[index] = new String(chars).intern();
		}
	}

	public LegacyCOMItemComponent(ResourceContainer resourceContainer, JComponent component, ChangeNotifier controller) {
		super(false);
		Validator.notNull(s[5], resourceContainer);
		Validator.notNull(s[6], component);
		
		this.component = component;
		component.setPreferredSize(readPreferredSize(resourceContainer));
		this.controller = controller;
		this.controller.addListener(this);

	}

	private static Dimension readPreferredSize(ResourceContainer resourceContainer) {
		int width = Integer.valueOf(resourceContainer.getPropertyResource(s[2],s[1]));
		int height = Integer.valueOf(resourceContainer.getPropertyResource(s[2], s[3]));
		return new Dimension(width, height);
	}

	private void checkInitialized() {
		if (comInput==null) {
			throw new IllegalStateException(s[4]);
		}
	}
	
	@Override
	protected void onConfigure(ContentNode contentNode) {

	}

	@Override
	protected JComponent createComponent() {
		return component;
	}

	@Override
	protected synchronized InputDescriptor buildDescriptor() {
		checkInitialized();
		return comInput.getInput();
	}

	@Override
	protected void onRelease() {
		controller.removeListener(this);
	}

	/**
	 * Passes the descriptor on to the COM input.
	 */
	@Override
	protected synchronized void beginInput(InputDescriptor descriptor, boolean readOnly) {
		Validator.notNull(s[0], descriptor);
		checkInitialized();
		comInput.setInput(descriptor);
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
	protected synchronized void applyMode(ViewMode mode) {
		
	}

	@Override
	protected void applyDisabled(boolean disabled) {

	}

	@Override
	protected void applyContent(InputState2 state) {

	}

	/**
	 * Sets the input descriptor later on the Swing event thread.
	 * 
	 * @param descriptor
	 *            the descriptor to set
	 */
	@Override
	public void applyInputLater(final InputDescriptor descriptor) {
		Validator.notNull(s[7], descriptor);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setInputDescriptor(descriptor);
			}
		});
	}

	@Override
	public boolean isAccommodationSupported() {
		return false;
	}

	@Override
	public Class getInputClass() {
		return IncrementalStringInput.class;
	}

	/**
	 * Determine if the COM item has been viewed completely.
	 * 
	 * @return true if a COM input is set and reports it has been viewed,
	 *         otherwise false
	 */
	@Override
	public synchronized boolean isCompletelyViewed() {
		return comInput != null && comInput.isCompletelyViewed();
	}

	@Override
	public synchronized void onChange() {
		InputDescriptor descriptor = comInput.getInput();
		InputEvent event = new InputEvent(this, descriptor);
		this.fireEvent(event);
	}

	/**
	 * Set the COM input mechanism and register this component as its host.
	 * 
	 * @param comInput
	 *            the ComInputDelegate that deal with inputs for the COM Item
	 */
	public synchronized void setComInput(ComInputDelegate comInput) {
		Validator.notNull(s[8], comInput);
		this.comInput = comInput;
		comInput.setHost(this);
	}

}
