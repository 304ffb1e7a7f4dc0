/*
 * Hosts an ActiveX control inside a Swing component and configures it from a content node.
 * makeAdapter returns a TwoDAdapter, and that adapter does the work. On its first onConfigure it
 * checks six required attributes, stores them, sizes this component and a new JActiveX, and
 * registers itself as the control's event listener. Its init method then sends the stored values
 * to the control. Later onConfigure calls resend only the values that changed. onRelease drops the
 * control, and the component reports that it allows timeouts and takes no initial focus.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.comjni.ComJniException;
import com.vue.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.ComBridgeHost;

/**
 * A component hosting the 2D Zoomorphix ActiveX control.
 */
public final class Zoomorphix2DComponent extends ZoomorphixComponent {

	static final long serialVersionUID = -9182586850587842474L;
	private static final Category LOG = Logger.getLogger(Zoomorphix2DComponent.class);

	/**
	 * Encoded string table.
	 */
	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	/**
	 * XOR-decodes an entry of the string table.
	 */
	private static String decode(String encoded) {
		// Each char is XORed with one of five masks chosen by index mod 5, so the masks repeat
		// every five chars; for example, index 7 gives 7 % 5 = 2 and mask 80. XOR undoes itself,
		// so decoding a result again returns the input, and interning lets equal results share one
		// instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 61;
					break;
				default:
					mask = 38;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Build a new 2D Zoomorphix component.
	 *
	 * @param comBridgeHost host passed to the parent component.
	 */
	public Zoomorphix2DComponent(ComBridgeHost comBridgeHost) {
		super(comBridgeHost);
	}

	@Override
	public boolean acceptsInitialFocus() {
		return false;
	}

	@Override
	protected ExamContentComponent makeAdapter() {
		// The adapter is an inner class so it can write this component's width and height and add
		// or remove the control on it.
		return new TwoDAdapter();
	}

	@Override
	public boolean isTimeoutAllowed() {
		return true;
	}

	@Override
	public boolean setInitialFocus() {
		return false;
	}

	private final class TwoDAdapter extends ZoomorphixComponent.ZoomorphixAdapter {
		/**
		 * These hold the last values sent to the control, and onConfigure compares against them to
		 * skip unchanged calls.
		 */
		private String fileName;
		private String model;
		private String function;
		private String parameters;
		/**
		 * This is null until the first onConfigure and again after onRelease, so the next
		 * onConfigure builds a new control.
		 */
		private JActiveX activeX;

		TwoDAdapter() {
		}

		/**
		 * Initializing call sent to the active X when it's loaded.
		 *
		 * @param axEvent properties to assign on the {@link ComControl}
		 */
		public void init(AxEvent axEvent) {
			// This takes the control from the event source rather than the activeX field and
			// pushes the values stored by the first onConfigure. A COM failure is logged, not
			// thrown.
			try {
				JActiveX activex = (JActiveX) axEvent.getComponent();
				ComControl comControl = ComEventSource.fromUnknown(activex.getUnknown());
				comControl.setResult(fileName);
				comControl.setStatus(model);
				comControl.openWithArgs(function, parameters);
				activex.setReparenting(true);
			} catch (ComJniException ex) {
				LOG.error(ex);
			}
		}

		@Override
		protected void onDetach() {
			super.onDetach();
			try {
				((ComControl) ComEventSource.fromUnknown(activeX.getUnknown())).openWithArgs(STRINGS[1], STRINGS[0]);
			} catch (Exception ex) {
				LOG.error(ex);
			}
		}

		@Override
		protected void onConfigure(ContentNode contentNode) {
			// Checks the node and its content type before any attribute is read.
			Validator.notNull(STRINGS[7], contentNode);
			Validator.isEqual(STRINGS[5], NodeType.ZOOMORPHIX_2D_MODEL, contentNode.getContentType());

			final String attributeMissingTail = "";
			String attributeMissingHead = STRINGS[6];
			// Each of the six attributes is required. The first missing one throws
			// IllegalArgumentException naming its key before any state changes.
			String fileName = (String) contentNode.getAttribute(AttributeKey.FILE_NAME);
			if (fileName == null) {
				throw new IllegalArgumentException(attributeMissingHead + AttributeKey.FILE_NAME + attributeMissingTail);
			}
			String model = (String) contentNode.getAttribute(AttributeKey.MODEL);
			if (model == null) {
				throw new IllegalArgumentException(attributeMissingHead + AttributeKey.MODEL + attributeMissingTail);
			}
			String function = (String) contentNode.getAttribute(AttributeKey.FUNCTION);
			if (function == null) {
				throw new IllegalArgumentException(attributeMissingHead + AttributeKey.FUNCTION + attributeMissingTail);
			}
			String parameters = (String) contentNode.getAttribute(AttributeKey.PARAMETERS);
			if (parameters == null) {
				throw new IllegalArgumentException(attributeMissingHead + AttributeKey.PARAMETERS + attributeMissingTail);
			}
			Integer height = (Integer) contentNode.getAttribute(AttributeKey.HEIGHT);
			if (height == null) {
				throw new IllegalArgumentException(attributeMissingHead + AttributeKey.HEIGHT + attributeMissingTail);
			}
			Integer width = (Integer) contentNode.getAttribute(AttributeKey.WIDTH);
			if (width == null) {
				throw new IllegalArgumentException(attributeMissingHead + AttributeKey.WIDTH + attributeMissingTail);
			}
			// On first configuration, outside debug mode, the control is added and the method
			// returns. In debug mode it falls through to the update path below.
			if (activeX == null) {
				this.fileName = fileName;
				this.model = model;
				this.function = function;
				this.parameters = parameters;
				Zoomorphix2DComponent.this.height = height;
				Zoomorphix2DComponent.this.width = width;
				Zoomorphix2DComponent.this.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
				Zoomorphix2DComponent.this.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
				activeX = new JActiveX(STRINGS[2]);
				activeX.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
				activeX.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
				activeX.addAxEventListener(this);
				if (!BaseInputComponent.debugMode) {
					Zoomorphix2DComponent.this.add(activeX, STRINGS[4]);
					return;
				}
			}
			Zoomorphix2DComponent.this.remove(activeX);
			String status;
			try {
				String fileNameConfigure;
				ComControl comControl = ComEventSource.fromUnknown(activeX.getUnknown());
				// Comparisons ignore case, so a value that differs only in case is not resent. On
				// the debug-mode first pass every stored value equals its new one, so only
				// reparenting and re-adding run.
				if (!fileName.equalsIgnoreCase(this.fileName)) {
					this.fileName = fileName;
					fileNameConfigure = fileName;
					comControl.setResult(fileNameConfigure);
				}
				if (!model.equalsIgnoreCase(this.model)) {
					this.model = model;
					comControl.setStatus(model);
				}
				// Function and parameters travel in one call, so a change in either resends both.
				if (!function.equalsIgnoreCase(this.function) || !parameters.equalsIgnoreCase(this.parameters)) {
					this.function = function;
					this.parameters = parameters;
					String fCall = function;
					status = parameters;
					comControl.openWithArgs(fCall, status);
				}
				// Integer.equals compares by value, and a change in either width or height resizes
				// both the component and the control.
				if (!height.equals(Zoomorphix2DComponent.this.height) || !width.equals(Zoomorphix2DComponent.this.width)) {
					Zoomorphix2DComponent.this.height = height;
					Zoomorphix2DComponent.this.width = width;
					Zoomorphix2DComponent.this.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
					Zoomorphix2DComponent.this.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
					activeX.setSize(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height);
					activeX.setPreferredSize(new Dimension(Zoomorphix2DComponent.this.width, Zoomorphix2DComponent.this.height));
				}
				activeX.setReparenting(true);
			} catch (ComJniException ex) {
				// Here COM failures are rethrown unchecked, unlike in init and onDetach, which
				// only log them.
				throw new RuntimeException(STRINGS[3], ex);
			}
			Zoomorphix2DComponent.this.add(activeX, STRINGS[4]);
		}

		@Override
		protected JComponent createComponent() {
			return Zoomorphix2DComponent.this;
		}

		@Override
		protected void onRelease() {
			super.onRelease();
			// Failures while detaching the listener are ignored, and activeX is still cleared so
			// the next configure starts over.
			if (activeX != null) {
				try {
					activeX.setReparenting(false);
					activeX.removeAxEventListener(this);
				} catch (Exception ex) {
				}
				activeX = null;
			}
		}

		@Override
		public boolean setInitialFocus() {
			return false;
		}
	}

}
