/*
 * Hosts an ActiveX control in a Swing panel for content nodes of type ZOOMORPHIX_3D_MODEL. Calls
 * on the panel go to an inner ThreeDAdapter. Its onConfigure checks the node, stores the file
 * name, model, function, parameters and size, and creates the JActiveX control. The control's init
 * event then sends those stored values through a DispatchDocument, and later configure calls
 * resend only what changed. onDetach and onRelease both send a final replaceText pair, and
 * onRelease also drops the control so the next configure builds a new one.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.vue.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.ComBridgeHost;

public class Zoomorphix3DComponent extends ZoomorphixComponent {

	private static final Category LOG = Logger.getLogger(Zoomorphix3DComponent.class);

	private final class ThreeDAdapter extends ZoomorphixAdapter {

		/**
		 * Indexed literals: 0 starts missing-attribute messages, 1 is the layout constraint for
		 * adding the control, 2 names the control to create, 3 and 4 go to the Validator checks, 5
		 * is the IllegalStateException message, 6 and 7 are the teardown replaceText arguments,
		 * and 8 is the release error message.
		 */
		private static final String[] texts;
		static {
			// nine encoded literals, each XOR-decoded with a rotating five-value key
			String[] encoded = { "", "", "", "", "", "", "", "", "" };
			String[] uu = new String[9];
			for (int n = 0; n < uu.length; n++) {
				char[] cc = encoded[n].toCharArray();
				int l = cc.length;
				int j = 0;
				while (j < l) {
					char c = cc[j];
					switch (j % 5) {
					case 0:
						cc[j] = (char) (c ^ 55);
						break;
					case 1:
						cc[j] = (char) (c ^ 80);
						break;
					case 2:
						cc[j] = (char) (c ^ 126);
						break;
					case 3:
						cc[j] = (char) (c ^ 110);
						break;
					default:
						cc[j] = (char) (c ^ 58);
						break;
					}
					j++;
				}
				uu[n] = new String(cc).intern();
			}
			texts = uu;
		}

		/**
		 * Values last sent to the control, which onConfigure compares against incoming attributes;
		 * null until the first configure.
		 */
		private String fileName;
		private String function;
		private String model;
		private String parameters;
		/**
		 * Null before the first configure and after onRelease; a null here makes onConfigure
		 * create a new control.
		 */
		private JActiveX activeX;

		ThreeDAdapter() {
			super();
		}

		@Override
		public void init(AxEvent e) {
			JActiveX atx;
			DispatchDocument dd;
			try {
				atx = (JActiveX) e.getComponent();
				IUnknown iu = atx.getUnknown();
				dd = DispatchWrapper.wrapUnknown(iu);
				dd.saveAs(fileName);
				dd.setPassword(model);
				dd.replaceText(function, parameters);
				atx.setReparenting(true);
			} catch (ComJniException ex) {
				LOG.error(ex);
			}
		}

		@Override
		protected void onDetach() {
			super.onDetach();
			try {
				IUnknown iu = activeX.getUnknown();
				DispatchDocument dd = DispatchWrapper.wrapUnknown(iu);
				dd.replaceText(texts[7], texts[6]);
			} catch (Exception e) {
				LOG.error(e);
			}
		}

		@Override
		protected void onConfigure(final ContentNode node) {
			Validator.notNull(texts[3], node);
			Validator.isEqual(texts[4], NodeType.ZOOMORPHIX_3D_MODEL, node.getContentType());

			String u = texts[0];
			String t = "";

			String fileName = (String) node.getAttribute(AttributeKey.FILE_NAME);
			if (fileName == null) {
				throw new IllegalArgumentException(texts[0] + AttributeKey.FILE_NAME + t);
			}

			String model = (String) node.getAttribute(AttributeKey.MODEL);
			if (model == null) {
				throw new IllegalArgumentException(texts[0] + AttributeKey.MODEL + t);
			}

			String function = (String) node.getAttribute(AttributeKey.FUNCTION);
			if (function == null) {
				throw new IllegalArgumentException(texts[0] + AttributeKey.FUNCTION + t);
			}

			String parameters = (String) node.getAttribute(AttributeKey.PARAMETERS);
			if (parameters == null) {
				throw new IllegalArgumentException(texts[0] + AttributeKey.PARAMETERS + t);
			}

			Integer height = (Integer) node.getAttribute(AttributeKey.HEIGHT);
			if (height == null) {
				throw new IllegalArgumentException(texts[0] + AttributeKey.HEIGHT + t);
			}

			Integer width = (Integer) node.getAttribute(AttributeKey.WIDTH);
			if (width == null) {
				throw new IllegalArgumentException(texts[0] + AttributeKey.WIDTH + t);
			}

			// First configure: store everything, size the panel and control, and listen for
			// events. Outside debug mode the method adds the control and returns, leaving init to
			// send the values. In debug mode it falls through, every comparison below matches, and
			// only reparenting is set.
			if (activeX == null) {
				this.fileName = fileName;
				this.model = model;
				this.function = function;
				this.parameters = parameters;
				Zoomorphix3DComponent.this.height = height;
				Zoomorphix3DComponent.this.width = width;
				Zoomorphix3DComponent.this.setSize(width.intValue(), height.intValue());
				Zoomorphix3DComponent.this.setPreferredSize(new Dimension(width.intValue(), height.intValue()));
				activeX = new JActiveX(texts[2]);
				activeX.setSize(width.intValue(), height.intValue());
				activeX.setPreferredSize(new Dimension(width.intValue(), height.intValue()));
				activeX.addAxEventListener(this);
				if (!BaseInputComponent.debugMode) {
					Zoomorphix3DComponent.this.add(activeX, texts[1]);
					return;
				}
			}
			// The control is re-added at the end; a ComJniException leaves the method before that
			// add, so the panel is left without it.
			Zoomorphix3DComponent.this.remove(activeX);

			try {
				IUnknown iu = activeX.getUnknown();
				DispatchDocument dd = DispatchWrapper.wrapUnknown(iu);
				// Case-insensitive, so stored "A.X" against incoming "a.x" does not call saveAs
				// again.
				if (!fileName.equalsIgnoreCase(this.fileName)) {
					this.fileName = fileName;
					dd.saveAs(this.fileName);
				}
				if (!model.equalsIgnoreCase(this.model)) {
					this.model = model;
					dd.setPassword(this.model);
				}
				// One replaceText call carries both values, so a change to either resends the
				// pair.
				if (!function.equalsIgnoreCase(this.function) || !parameters.equalsIgnoreCase(this.parameters)) {
					this.function = function;
					this.parameters = parameters;
					dd.replaceText(this.function, this.parameters);
				}
				// A size change updates the panel and the control together.
				if (!height.equals(Zoomorphix3DComponent.this.height) || !width.equals(Zoomorphix3DComponent.this.width)) {
					Zoomorphix3DComponent.this.height = height;
					Zoomorphix3DComponent.this.width = width;
					Zoomorphix3DComponent.this.setSize(width.intValue(), height.intValue());
					Zoomorphix3DComponent.this.setPreferredSize(new Dimension(width.intValue(), height.intValue()));
					activeX.setSize(width.intValue(), height.intValue());
					activeX.setPreferredSize(new Dimension(width.intValue(), height.intValue()));
				}
				activeX.setReparenting(true);
			} catch (ComJniException ex) {
				throw new IllegalStateException(texts[5], ex);
			}
			Zoomorphix3DComponent.this.add(activeX, texts[1]);
		}

		@Override
		protected JComponent createComponent() {
			// The adapter's component is the outer panel that holds the control.
			return Zoomorphix3DComponent.this;
		}

		@Override
		protected void onRelease() {
			super.onRelease();
			if (activeX == null) {
				return;
			}
			try {
				IUnknown iu = activeX.getUnknown();
				DispatchDocument dd = DispatchWrapper.wrapUnknown(iu);
				dd.replaceText(texts[7], texts[6]);
				activeX.setReparenting(false);
				activeX.removeAxEventListener(this);
			} catch (Exception e) {
				LOG.error(texts[8], e);
			}
			activeX = null;
		}

		@Override
		public boolean setInitialFocus() {
			if (acceptsInitialFocus()) {
				activeX.requestFocus();
				return true;
			}
			return false;
		}

	}

	static final long	serialVersionUID	= 8452673892800411189L;

	public Zoomorphix3DComponent(ComBridgeHost avmHost) {
		super(avmHost);
	}

	@Override
	public boolean acceptsInitialFocus() {
		return false;
	}

	@Override
	protected final ExamContentComponent makeAdapter() {
		return new ThreeDAdapter();
	}

	@Override
	public boolean isTimeoutAllowed() {
		return true;
	}

	@Override
	public boolean setInitialFocus() {
		return false;
	}

}
