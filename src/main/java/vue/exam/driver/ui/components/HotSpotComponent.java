/*
 * Wraps a hot-spot panel as an input component that collects a set of clicked points. onConfigure
 * builds the panel from the content node through the factory, handing it the shared mouse handler,
 * and createComponent returns that panel. Most other methods dereference panel, so they need
 * onConfigure first and fail after onRelease clears it. Clicks go through mouseHandler to
 * toggleSelection, which builds a new point list and fires it as an event. selectedPoints is
 * replaced in beginInput, which also pushes it to the panel as markers, and buildDescriptor wraps
 * it.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.items.HotSpotRegion;
import vue.exam.driver.ui.components.hotspot.HotSpotPanel;
import vue.exam.driver.ui.components.hotspot.HotSpotPanelFactory2;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * Handles Hot Spot selection, display and highlighting
 * 
 */
public final class HotSpotComponent extends BaseInputComponent {

	private final ErrorHandler errorHandler;
	private final HotSpotPanelFactory2 panelFactory;
	private final MouseAdapter mouseHandler;
	/**
	 * Replaced rather than mutated by beginInput; buildDescriptor wraps this list as it stands.
	 */
	private List<Point> selectedPoints = new ArrayList<Point>();
	private HotSpotPanel panel;

	private final LookAndFeelController lookAndFeel;

	private static final String[] s;

	// decodes the encoded message strings
	static {
		String[] encoded = { "", "", "", "", "" };
		s = new String[encoded.length];
		// Each character is XORed with a key picked by its position modulo 5, cycling through five
		// keys, and each result is interned.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 48;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			s[index] = new String(chars).intern();
		}
	}

	public HotSpotComponent(LookAndFeelController lookAndFeel, ErrorHandler errorHandler, HotSpotPanelFactory2 panelFactory) {
		super(false);
		Validator.notNull(s[2], lookAndFeel);
		Validator.notNull(s[3], errorHandler);
		Validator.notNull(s[1], panelFactory);
		this.lookAndFeel = lookAndFeel;
		this.errorHandler = errorHandler;
		this.panelFactory = panelFactory;
		// Created once here and passed to every panel made in onConfigure, so clicks on any
		// configured panel reach toggleSelection.
		this.mouseHandler = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleSelection(e.getPoint());
			}
		};

	}

	@Override
	public Class<PointSetInput> getInputClass() {
		return PointSetInput.class;
	}

	@Override
	public boolean isFixedHeight() {
		return true;
	}

	@Override
	public boolean isFixedWidth() {
		return true;
	}

	/**
	 * Return the preferred size of the {@link HotSpotPanel}
	 * 
	 * @return the panel's preferred size, or a default size if there is no panel
	 */
	public Dimension getPanelPreferredSize() {
		// Before onConfigure or after onRelease, a fixed 10 by 10 size is returned instead.
		return null == panel ? new Dimension(10, 10) : panel.getPreferredSize();
	}

	/**
	 * Highlight a collection of regions
	 * 
	 * @param regions
	 *            the regions to highlight
	 * @return this object
	 */
	public HotSpotComponent highlightRegions(List<HotSpotRegion> regions) {
		panel.highlightRegions(regions);
		return this;
	}

	@Override
	protected void onApply(FontSpec fontSpec) {
		super.onApply(fontSpec);
		panel.setFont(fontSpec.getFont());
	}

	@Override
	protected void onApply(ZoomEntry zoomEntry) {
		super.onApply(zoomEntry);
		// Factors above 15.0 are rejected before the panel is touched; exactly 15.0 still passes.
		if (zoomEntry.getFactor() > 15.0) {
			throw new IllegalArgumentException(s[4]);
		}
		double factor = zoomEntry.getFactor();
		Font normalFont = lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL, 96);
		panel.setFont(normalFont);
		panel.setZoomFactor(factor);
	}

	@Override
	protected void applyContent(InputState2 state) {
	}

	@Override
	protected void onConfigure(ContentNode contentNode) {
		Validator.notNull(s[0], contentNode);
		// The DPI scale factor and normal font go to the factory so the panel is built for the
		// current display scale.
		double dpiFactor = lookAndFeel.getDpiScale().getFactor();
		Font normalFont = lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL, 96);
		try {
			panel = panelFactory.createPanel(contentNode, dpiFactor, normalFont, mouseHandler);
		} catch (IOException e) {
			// The IOException is wrapped unchecked because onConfigure declares no checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected JComponent createComponent() {
		// Returns null if onConfigure has not run yet.
		return panel;
	}

	@Override
	protected InputDescriptor buildDescriptor() {
		return new PointSetInput(selectedPoints);
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		// Methods that use panel, such as highlightRegions or showRegions, need a new onConfigure
		// after this.
		this.panel = null;
	}

	@Override
	protected void beginInput(InputDescriptor descriptor, boolean readOnly) {
		// The descriptor must be a PointSetInput; its list is kept directly and is the same list
		// given to the panel as markers.
		selectedPoints = ((PointSetInput) descriptor).getValue();
		panel.setMarkerPoints(selectedPoints);
	}

	@Override
	protected void applyMode(ViewMode mode) {
	}

	@Override
	protected void applyDisabled(boolean disabled) {
		panel.setEnabled(disabled);
	}

	/**
	 * Adds the point as a new selection, or removes the existing selection
	 * found at that point, and fires the resulting input event.
	 */
	private void toggleSelection(Point point) {
		try {
			// Works on a copy, so selectedPoints itself is not changed here.
			List<Point> updatedPoints = new ArrayList<Point>(selectedPoints);
			Point selection = panel.findSelection(point);
			// For example, a click at (40, 20) on an empty area appends that point, while a click
			// that findSelection matches to an existing marker removes that marker's point.
			if (null == selection) {
				updatedPoints.add(point);
				if (debugMode) {
					updatedPoints.remove(selection);
				}
			} else {
				updatedPoints.remove(selection);
			}
			InputDescriptor value = new PointSetInput(updatedPoints);
			fireEvent(new InputEvent(this, value));
		} catch (Throwable t) {
			errorHandler.handle(t);
		}
	}

	/**
	 * Shows the given regions on the panel
	 * 
	 * @param regions
	 *            the regions to show
	 * @return this object
	 */
	public HotSpotComponent showRegions(List<HotSpotRegion> regions) {
		panel.showRegions(regions);
		return this;
	}

}
