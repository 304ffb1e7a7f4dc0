package vue.exam.driver.ui.controller;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Holds the look and feel of the delivery: the fonts by category, the colours by category,
 * the zoom factor and the colour scheme. A change of the zoom factor or of the colour scheme
 * is told to every {@link LookAndFeelListener}.
 */
public class LookAndFeelController {

	/** The colours of the user interface. */
	public enum ColorCategory {
		BACKGROUND, BORDER, FOCUS, FOREGROUND, HIGHLIGHT_BACKGROUND, HIGHLIGHT_FOREGROUND,
		ROLLOVER_FOREGROUND, SELECTION, TWOCOLORBORDER
	}

	/** The fonts of the user interface. */
	public enum FontCategory {
		ITEM_TEXT, MESSAGE, NORMAL, SMALL, TEXT_ENTRY, TOOLTIP;

		/** The category of the given name (case ignored), NORMAL when none matches. */
		public static FontCategory forName(String name) {
			for (FontCategory category : values()) {
				// equalsIgnoreCase is false for null, so a null name also gives NORMAL.
				if (category.name().equalsIgnoreCase(name)) {
					return category;
				}
			}
			return NORMAL;
		} // forName
	}

	private static final Category LOG = Logger.getLogger(LookAndFeelController.class);
	/**
	 * Sizes are given for this resolution; a 144 dpi screen gives a scale of 1.5.
	 */
	private static final int BASE_DPI = 96;

	/**
	 * Copy-on-write, so a listener may add or remove listeners while being told, and firing needs
	 * no lock.
	 */
	private final List<LookAndFeelListener> listeners = new CopyOnWriteArrayList<LookAndFeelListener>();
	/**
	 * The constructor fills every category, so getFont finds a font for any non-null category.
	 */
	private final Map<FontCategory, Font> fonts = new EnumMap<FontCategory, Font>(FontCategory.class);
	private final Map<ColorCategory, Color> colors = new EnumMap<ColorCategory, Color>(ColorCategory.class);
	private ZoomFactor[] zoomFactors;
	private ZoomFactor zoomFactor;
	/**
	 * While empty, getDefaultColorScheme returns null.
	 */
	private ColorScheme[] colorSchemes = new ColorScheme[0];
	/** The scheme shown: the default one, which keeps the content's colours. */
	private ColorScheme colorScheme = new ColorScheme("default", true);
	private boolean antiAliasingEnabled = true;
	/**
	 * Null until set; the default screen is then used.
	 */
	private String displayAdaptor;

	/** Fonts and colours from the Swing defaults, one zoom factor of 1. */
	public LookAndFeelController() {
		// The look and feel may have no label font; a 12-point sans-serif is used then.
		Font base = UIManager.getFont("Label.font");
		if (base == null) {
			base = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		}
		// Every category keeps the face and style of the base font; only the point size differs.
		fonts.put(FontCategory.ITEM_TEXT, base.deriveFont(14f));
		fonts.put(FontCategory.MESSAGE, base.deriveFont(14f));
		fonts.put(FontCategory.NORMAL, base.deriveFont(12f));
		fonts.put(FontCategory.SMALL, base.deriveFont(10f));
		fonts.put(FontCategory.TEXT_ENTRY, base.deriveFont(14f));
		fonts.put(FontCategory.TOOLTIP, base.deriveFont(11f));
		colors.put(ColorCategory.BACKGROUND, Color.WHITE);
		colors.put(ColorCategory.BORDER, Color.GRAY);
		colors.put(ColorCategory.FOCUS, Color.BLUE);
		colors.put(ColorCategory.FOREGROUND, Color.BLACK);
		colors.put(ColorCategory.HIGHLIGHT_BACKGROUND, new Color(51, 153, 255));
		colors.put(ColorCategory.HIGHLIGHT_FOREGROUND, Color.WHITE);
		colors.put(ColorCategory.ROLLOVER_FOREGROUND, Color.BLUE);
		colors.put(ColorCategory.SELECTION, Color.LIGHT_GRAY);
		colors.put(ColorCategory.TWOCOLORBORDER, Color.DARK_GRAY);
		// The only factor until applyZoomFactors is called; 1.0 leaves every size unchanged.
		zoomFactor = new ZoomFactor("100%", 1.0d);
		zoomFactors = new ZoomFactor[] { zoomFactor };
	}

	public void addLookAndFeelListener(LookAndFeelListener listener) {
		listeners.add(listener);
	} // addLookAndFeelListener

	public void removeLookAndFeelListener(LookAndFeelListener listener) {
		listeners.remove(listener);
	} // removeLookAndFeelListener

	/**
	 * Every listener is told on the calling thread, with this controller as the source.
	 */
	private void fireLookAndFeelChanged() {
		for (LookAndFeelListener listener : listeners) {
			listener.lookAndFeelChanged(this);
		}
	} // fireLookAndFeelChanged

	// ---- zoom

	public void applyZoomFactors(ZoomFactor[] zoomFactors) {
		// Copied, so later changes to the caller's array are not seen. A null array throws
		// NullPointerException; an empty one keeps the current factor, which getInitialZoom then
		// returns.
		this.zoomFactors = zoomFactors.clone();
		if (zoomFactors.length > 0) {
			zoomFactor = zoomFactors[0];
		}
	} // applyZoomFactors

	public ZoomFactor[] getZoomFactors() {
		// A copy, so callers cannot reorder or replace the kept factors.
		return zoomFactors.clone();
	} // getZoomFactors

	/** Selects a zoom factor and tells the listeners when it differs from the current one. */
	public void setZoomFactor(ZoomFactor newFactor) {
		// Null and an equal factor (same value and same name) are ignored, so listeners are told
		// only of a real change.
		if (newFactor != null && !newFactor.equals(zoomFactor)) {
			zoomFactor = newFactor;
			LOG.info(newFactor.getDisplayName());
			fireLookAndFeelChanged();
		}
	} // setZoomFactor

	public ZoomFactor getZoomFactor() {
		return zoomFactor;
	} // getZoomFactor

	public ZoomFactor getSelectedZoomFactor() {
		return zoomFactor;
	} // getSelectedZoomFactor

	public ZoomFactor getZoom() {
		return zoomFactor;
	} // getZoom

	public ZoomFactor getZoomEntry() {
		return zoomFactor;
	} // getZoomEntry

	public ZoomFactor getZoomLevel() {
		return zoomFactor;
	} // getZoomLevel

	public ZoomFactor getScale() {
		return zoomFactor;
	} // getScale

	public ZoomFactor getScaling() {
		return zoomFactor;
	} // getScaling

	/** The zoom factor that the delivery starts with. */
	public ZoomFactor getInitialZoom() {
		// The first applied factor; with none applied, the current one.
		return zoomFactors.length > 0 ? zoomFactors[0] : zoomFactor;
	} // getInitialZoom

	/** The ratio of the screen's resolution to the 96 dpi that the sizes are given for. */
	public ZoomFactor getDpiScale() {
		// Example: a 120 dpi screen gives 1.25, named "1.25"; headless gives exactly 1.0.
		double scale = (double) screenResolution() / BASE_DPI;
		return new ZoomFactor(String.valueOf(scale), scale);
	} // getDpiScale

	private static int screenResolution() {
		// The toolkit throws HeadlessException without a display, so 96 dpi is assumed there.
		if (GraphicsEnvironment.isHeadless()) {
			return BASE_DPI;
		}
		return Toolkit.getDefaultToolkit().getScreenResolution();
	} // screenResolution

	// ---- fonts

	/** The font of the category at its normal size. */
	public Font getDefaultFont(FontCategory category) {
		return fonts.get(category);
	} // getDefaultFont

	/** The font of the category, zoomed. */
	public Font getFont(FontCategory category) {
		// With 96 as the given resolution the size is base × zoom × screen dpi / 96, which is zoom
		// alone on a 96 dpi screen.
		return getFont(category, BASE_DPI);
	} // getFont

	/** The font of the category, zoomed and sized for a screen of the given resolution. */
	public Font getFont(FontCategory category, int dpi) {
		Font font = fonts.get(category);
		// Example: 14 pt, zoom 1.5, screen 120 dpi, given 96 dpi gives 14 × 1.5 × 120 / 96 = 26.25
		// pt. A null category finds no font and throws NullPointerException.
		float size = (float) (font.getSize2D() * zoomFactor.getFactor() * screenResolution() / dpi);
		return font.deriveFont(size);
	} // getFont

	/** The font of a label of the category, zoomed and sized for a screen of the given resolution. */
	public Font getLabelFont(FontCategory category, int dpi) {
		return getFont(category, dpi);
	} // getLabelFont

	public Font adjustFont(Font font) {
		// Zoom only, without the screen resolution; a null font passes through as null.
		return font == null ? null : font.deriveFont((float) (font.getSize2D() * zoomFactor.getFactor()));
	} // adjustFont

	public Font getScaledFont(Font font) {
		return adjustFont(font);
	} // getScaledFont

	// ---- icons

	/** The icon resized by the zoom factor. */
	public ImageIcon scaleIcon(ImageIcon icon) {
		double factor = zoomFactor.getFactor();
		// The same icon comes back when unzoomed or when its width is unknown (0 or less).
		if (icon == null || factor == 1.0d || icon.getIconWidth() <= 0) {
			return icon;
		}
		// Rounded, and at least 1 pixel: a 16×16 icon at 1.25 becomes 20×20, a 1-pixel icon at 0.3
		// stays 1.
		int width = Math.max(1, (int) Math.round(icon.getIconWidth() * factor));
		int height = Math.max(1, (int) Math.round(icon.getIconHeight() * factor));
		// A new scaled icon is made on every call; nothing is kept between calls.
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	} // scaleIcon

	/** The icon of a custom button, resized by the zoom factor. */
	public ImageIcon resolveIcon(ImageIcon icon) {
		return scaleIcon(icon);
	} // resolveIcon

	public ImageIcon adaptIcon(ImageIcon icon) {
		return scaleIcon(icon);
	} // adaptIcon

	public ImageIcon adjustIcon(ImageIcon icon) {
		return scaleIcon(icon);
	} // adjustIcon

	public ImageIcon createIcon(ImageIcon icon) {
		return scaleIcon(icon);
	} // createIcon

	public ImageIcon getZoomedIcon(ImageIcon icon) {
		return scaleIcon(icon);
	} // getZoomedIcon

	// ---- colours

	public Color getColor(ColorCategory category) {
		// Every category is filled by the constructor, so only a null category gives null.
		return colors.get(category);
	} // getColor

	public Color resolveColor(ColorCategory category) {
		return getColor(category);
	} // resolveColor

	/** The colour of the category for a window of the delivery. */
	public Color getThemeColor(ColorCategory category) {
		return getColor(category);
	} // getThemeColor

	/** The colour of the category for a panel inside a window. */
	public Color getPanelColor(ColorCategory category) {
		return getColor(category);
	} // getPanelColor

	public Color getInputColor(ColorCategory category) {
		return getColor(category);
	} // getInputColor

	public Color getControlColor(ColorCategory category) {
		return getColor(category);
	} // getControlColor

	public Color getToolbarColor(ColorCategory category) {
		return getColor(category);
	} // getToolbarColor

	public Color getSelectionColor(ColorCategory category) {
		return getColor(category);
	} // getSelectionColor

	public Color getBorderColor(ColorCategory category) {
		return getColor(category);
	} // getBorderColor

	public Color getBackgroundColor() {
		return getColor(ColorCategory.BACKGROUND);
	} // getBackgroundColor

	public Color getContentBackground() {
		return getBackgroundColor();
	} // getContentBackground

	public Color getPanelBackground() {
		return getBackgroundColor();
	} // getPanelBackground

	/** The colour painted over a page while it is laid out. */
	public Color getMaskColor() {
		return getBackgroundColor();
	} // getMaskColor

	public Color getForegroundColor() {
		return getColor(ColorCategory.FOREGROUND);
	} // getForegroundColor

	public Color getDefaultForeground() {
		return getForegroundColor();
	} // getDefaultForeground

	public Color getContentForeground() {
		return getForegroundColor();
	} // getContentForeground

	public Color getFocusForeground() {
		return getColor(ColorCategory.FOCUS);
	} // getFocusForeground

	public Color getSeparatorColor() {
		return getColor(ColorCategory.BORDER);
	} // getSeparatorColor

	// ---- colour schemes

	public ColorScheme[] getColorSchemes() {
		return colorSchemes.clone();
	} // getColorSchemes

	public ColorScheme getColorScheme() {
		return colorScheme;
	} // getColorScheme

	public ColorScheme getCurrentColorScheme() {
		return colorScheme;
	} // getCurrentColorScheme

	public ColorScheme getTheme() {
		return colorScheme;
	} // getTheme

	public ColorScheme getDefaultColorScheme() {
		// The first scheme marked default wins, else the first scheme, else null when there are
		// none.
		for (ColorScheme scheme : colorSchemes) {
			if (scheme.isDefault()) {
				return scheme;
			}
		}
		return colorSchemes.length > 0 ? colorSchemes[0] : null;
	} // getDefaultColorScheme

	// ---- display

	public boolean isAntiAliasingEnabled() {
		return antiAliasingEnabled;
	} // isAntiAliasingEnabled

	/** Names the graphics device (screen id) that the delivery is shown on. */
	public void setDisplayAdaptor(String displayAdaptor) {
		this.displayAdaptor = displayAdaptor;
	} // setDisplayAdaptor

	/** The screen named by the display adaptor, else the default screen. */
	public GraphicsDevice getGraphicsDevice() {
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Matched by exact device id; an unset or unknown id falls back to the default screen.
		if (displayAdaptor != null) {
			for (GraphicsDevice device : environment.getScreenDevices()) {
				if (displayAdaptor.equals(device.getIDstring())) {
					return device;
				}
			}
		}
		return environment.getDefaultScreenDevice();
	} // getGraphicsDevice

	public ScreenDimension getScreenDimension() {
		// The toolkit throws HeadlessException here when there is no display.
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		return new ScreenDimension(size.width, size.height);
	} // getScreenDimension
}
