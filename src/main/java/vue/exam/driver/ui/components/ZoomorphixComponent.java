/*
 * Abstract base for Swing panels that pass most ExamContentComponent calls to an adapter supplied
 * by the subclass. The constructor requires a ComBridgeHost and initializes its COM bridge before
 * asking makeAdapter for the adapter. The width and height fields are shared with the adapter,
 * which sets them, and getPreferredSize reads them. ZoomorphixAdapter gives adapters fixed width
 * and height and an empty done handler.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.event.AxEvent;
import com.inzoom.axjni.event.AxEventListener;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.ComBridgeHost;
import vue.exam.driver.ui.ComponentUpdate;

public abstract class ZoomorphixComponent extends JPanel implements ExamContentComponent {

	static final long serialVersionUID = 1939946880182207958L;
	/**
	 * Null until the adapter's configure sets them; getPreferredSize dereferences both, so it
	 * needs configure to have run first.
	 */
	protected Integer height;
	protected Integer width;
	private final ExamContentComponent adapter;
	private static final String nullMessage;
	static {
		// the literal is XOR-decoded with a rotating five-value key
		char[] u1 = "".toCharArray();
		int i = 0, j = u1.length;
		while (i < j) {
			char c = u1[i];
			switch (i % 5) {
			case 0:
				u1[i] = (char) (c ^ 118);
				break;
			case 1:
				u1[i] = (char) (c ^ 33);
				break;
			case 2:
				u1[i] = (char) (c ^ 109);
				break;
			case 3:
				u1[i] = (char) (c ^ 80);
				break;
			default:
				u1[i] = (char) (c ^ 125);
				break;
			}
			i++;
		}
		nullMessage = new String(u1).intern();
	}

	protected ZoomorphixComponent(ComBridgeHost avmHost) {
		// A null host fails here, before the bridge is touched.
		Validator.notNull(nullMessage, avmHost);
		avmHost.initializeCOMBridge();
		// makeAdapter runs before subclass field initializers and constructor bodies, so
		// implementations must not depend on subclass state.
		this.adapter = makeAdapter();
		setOpaque(false);
		setLayout(new BorderLayout());
	}

	protected abstract ExamContentComponent makeAdapter();

	@Override
	public void apply(ComponentUpdate s) {
		this.adapter.apply(s);
	}

	@Override
	public void apply(ColorSchemeHolder u) {
		this.adapter.apply(u);
	}

	@Override
	public void apply(FontSpec f) {
		this.adapter.apply(f);
	}

	@Override
	public final void apply(HighlightDecoration s) {
		this.adapter.apply(s);
	}

	@Override
	public final void apply(LayoutSpec s) {
		this.adapter.apply(s);
	}

	@Override
	public final void apply(MediaHolder m) {
		this.adapter.apply(m);
	}

	@Override
	public void apply(RenderHints r) {
		this.adapter.apply(r);
	}

	@Override
	public final void apply(ZoomEntry z) {
		this.adapter.apply(z);
	}

	@Override
	public final void clear() {
		this.adapter.clear();
	}

	@Override
	public final void configure(ContentNode n) {
		this.adapter.configure(n);
	}

	@Override
	public final JComponent getComponent() {
		return this.adapter.getComponent();
	}

	@Override
	public final Dimension getPreferredSize() {
		// Rebuilt from width and height on every call, which overrides any value given to
		// setPreferredSize; width 640 and height 480 give 640x480.
		return new Dimension(width.intValue(), height.intValue());
	}

	@Override
	public boolean isAccommodationSupported() {
		return false;
	}

	@Override
	public boolean isCompletelyViewed() {
		return true;
	}

	@Override
	public boolean isExhibitsViewedCompletely() {
		return true;
	}

	@Override
	public final boolean isFixedHeight() {
		// When the adapter is a ZoomorphixAdapter, its final overrides make height and width
		// report fixed.
		return this.adapter.isFixedHeight();
	}

	@Override
	public final boolean isFixedSize() {
		return this.adapter.isFixedSize();
	}

	@Override
	public final boolean isFixedWidth() {
		return this.adapter.isFixedWidth();
	}

	@Override
	public final boolean isReconfigurable() {
		return this.adapter.isReconfigurable();
	}

	@Override
	public void interrupt() {

	}

	@Override
	public void layoutComplete() {
		this.adapter.layoutComplete();
	}

	@Override
	public final void release() {
		this.adapter.release();
	}

	@Override
	public void revert(ComponentUpdate s) {
		this.adapter.revert(s);
	}

	@Override
	public void setFocused() {

	}

	@Override
	public final void setVisible(boolean visible) {
		// Goes to the adapter instead of JPanel.setVisible, so the panel's own Swing visibility is
		// not changed here.
		this.adapter.setVisible(visible);
	}

	@Override
	public boolean handlesScrolling() {

		return false;
	}

	protected abstract static class ZoomorphixAdapter extends BasePageComponent implements AxEventListener {

		protected ZoomorphixAdapter() {
			super(true);
		}

		@Override
		public void done(AxEvent event) {

		}

		@Override
		public final boolean isFixedHeight() {
			return true;
		}

		@Override
		public final boolean isFixedWidth() {
			return true;
		}

	}

}
