/*
 * Adapts a ResourceProvider, which returns model objects such as BorderResource, ButtonResource
 * and ColorResource, to the ResourceContainer interface, which hands out AWT and Swing types like
 * Color, Font and ImageIcon plus this package's Border, Button and Window. Most getters ask the
 * wrapped provider, convert its model object through the private make* helpers, and return null
 * when the provider returns null. Messages, properties, streams and web providers pass through
 * unchanged. Built icons are kept in three instance caches: for buttons, for images by location
 * and name, and for images by URI; clearCache empties all three. Static helpers convert the other
 * way, from borders and colors back to model resources and uppercase hex strings.
 */
package vue.exam.core.resource;

import com.vue.core.ui.util.UserInterfaceUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.resource.model.BorderLineResource;
import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.FrameDecoration;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

public class ResourceProviderAdaptor implements ResourceContainer {

	/**
	 * Every lookup goes to this provider; the adaptor only converts and caches what it returns.
	 */
	protected final ResourceProvider resourceProvider;

	/**
	 * Maps a location-plus-name key to that button's own map of five icons; values are stored as
	 * Object and cast back on read.
	 */
	protected final Map<String, Object> buttonResourceMap = new HashMap<>();
	// Keys of the per-button icon cache entries
	static final String iconKey = "";
	static final String rolloverIconKey = "";
	static final String selectedIconKey = "";
	static final String disabledIconKey = "";
	static final String selectedRolloverIconKey = "";
	/**
	 * Keyed by locationId + name; a null icon is stored too, so an image the provider lacks is
	 * asked for only once.
	 */
	protected final Map<String, ImageIcon> imageIconMapByLocId = new HashMap<>();
	/**
	 * Holds only icons that were found; a URI the provider has no data for is not recorded and is
	 * asked for again on the next call.
	 */
	protected final Map<String, ImageIcon> imageIconMapByURI = new HashMap<>();

	public ResourceProviderAdaptor(@NotNull final ResourceProvider resourceProvider) {
		this.resourceProvider = resourceProvider;
	}

	@Override
	public Border getBorderResource(final String locationId, final String name) {
		// The inner and outer lines are converted separately, so either may be null in the
		// resulting Border while the Border itself still exists.
		final BorderResource borderResource = this.resourceProvider.getBorderResource(locationId, name);
		Border returnValue = null;
		if (borderResource != null) {
			final BorderLineResource innerResource = borderResource.getInner();
			final BorderLineResource outerResource = borderResource.getOuter();
			final BorderLine inner = makeBorderLine(innerResource);
			final BorderLine outer = makeBorderLine(outerResource);
			returnValue = new Border(inner, outer);
		}
		return returnValue;
	}

	@Override
	public Button getButtonResource(final String locationId, final String name) {

		// The provider is asked on every call and the cache is consulted only when it returns a
		// button, so a button the provider drops yields null even if its icons are still cached.
		final ButtonResource button = this.resourceProvider.getButtonResource(locationId, name);
		Button returnButton = null;
		if (button != null) {
			ImageIcon icon, rolloverIcon, selectedIcon, disabledIcon, selectedRolloverIcon;
			// Plain concatenation, so ("ab", "c") and ("a", "bc") share one cache entry.
			final String key = locationId + name;
			if (this.buttonResourceMap.containsKey(key)) {
				final Map<String, ImageIcon> iconMap = (Map<String, ImageIcon>) this.buttonResourceMap.get(key);

				icon = iconMap.get(iconKey);
				rolloverIcon = iconMap.get(rolloverIconKey);
				selectedIcon = iconMap.get(selectedIconKey);
				disabledIcon = iconMap.get(disabledIconKey);
				selectedRolloverIcon = iconMap.get(selectedRolloverIconKey);
			} else {
				// Icons are decoded from bytes only on the first request for this key; later calls
				// reuse the same ImageIcon objects.
				icon = makeImageIcon(button.getImageData());
				rolloverIcon = makeImageIcon(button.getRolloverImageData());
				selectedIcon = makeImageIcon(button.getSelectedImageData());
				disabledIcon = makeImageIcon(button.getDisabledImageData());
				selectedRolloverIcon = makeImageIcon(button.getSelectedRolloverImageData());

				final Map<String, ImageIcon> iconMap = new HashMap<>();
				iconMap.put(iconKey, icon);
				iconMap.put(rolloverIconKey, rolloverIcon);
				iconMap.put(selectedIconKey, selectedIcon);
				iconMap.put(disabledIconKey, disabledIcon);
				iconMap.put(selectedRolloverIconKey, selectedRolloverIcon);
				this.buttonResourceMap.put(key, iconMap);
			}

			// Text, tool tips and mnemonic come fresh from the provider each time; only the icons
			// are cached.
			returnButton = new Button(button.getText(), button.getToolTips(), button.getMnemonic(), icon, rolloverIcon,
					disabledIcon, selectedIcon, selectedRolloverIcon);
		}
		return returnButton;
	}

	@Override
	public Color getColorResource(final String locationId, final String name, final boolean foreground) {
		final ColorResource colorResource = this.resourceProvider.getColorResource(locationId, name, foreground);
		// Color.decode parses the string with Integer.decode, so "#FF0000" gives red and a
		// malformed string throws NumberFormatException.
		return colorResource == null ? null : Color.decode(colorResource.getHtmlColor());
	}

	public ResourceProvider getResourceProvider() {
		return this.resourceProvider;
	}

	@Override
	public ResourceContainer getDelegate() {
		// A new adaptor is built on every call, so it starts with empty caches and shares none
		// with this one.
		return this.resourceProvider.getDelegate() == null ? null : new ResourceProviderAdaptor(this.resourceProvider.getDelegate()); // NOPMD
	}

	@Override
	public DimensionResource getDimensionResource(final String locationId, final String name) {
		// Width and height are turned into decimal strings; unlike makeDimension, the scalable
		// flag is not consulted here.
		final vue.exam.core.resource.model.DimensionResource dim = this.resourceProvider.getDimensionResource(locationId,
				name);
		return dim == null ? null
				: new DimensionResource(String.valueOf(dim.getDimension().getWidth()),
						String.valueOf(dim.getDimension().getHeight()));
	}

	@Override
	public Font getFontResource(final String locationId, final String name) {
		final FontResource fontResource = this.resourceProvider.getFontResource(locationId, name);
		return fontResource == null ? null : makeFont(fontResource);
	}

	@Override
	public ImageIcon getImageResource(final String locationId, final String name) {
		ImageIcon imageIcon;
		final String key = locationId + name;
		// containsKey rather than a null check, so a cached null counts as a hit.
		if (this.imageIconMapByLocId.containsKey(key)) {
			imageIcon = this.imageIconMapByLocId.get(key);
		} else {
			imageIcon = makeImageIcon(this.resourceProvider.getImageResource(locationId, name));
			this.imageIconMapByLocId.put(key, imageIcon);
		}
		return imageIcon;
	}

	@Override
	public ImageIcon getImageResourceByURI(final String uri) {
		ImageIcon imageIcon = null;
		if (this.imageIconMapByURI.containsKey(uri)) {
			imageIcon = this.imageIconMapByURI.get(uri);
		} else {
			final ResourceData data = this.resourceProvider.getImageResourceByURI(uri);
			// A null answer leaves the cache untouched and the method returns null.
			if (data != null) {
				imageIcon = makeImageIcon(data);
				this.imageIconMapByURI.put(uri, imageIcon);
			}
		}
		return imageIcon;
	}

	@Override
	public InputEventsResource getInputEvents(final String locationId, final String name) {
		// The provider result is used without a null check, so it must return an object; an empty
		// one gives an empty response.
		final vue.exam.core.resource.model.InputEventsResource resource = this.resourceProvider.getInputEvents(locationId, name);
		final InputEventsResource response = new InputEventsResource();

		// Each event's modifiers are joined, in the order given, into one string; the separator is
		// added only between entries, never before the first.
		for (final vue.exam.core.resource.model.InputEventsResource.KeyboardEvent keyboardEvent : resource.getKeyboardEvents()) {
			final StringBuilder builder = new StringBuilder();
			for (final String string : keyboardEvent.getModifiers()) {
				if (builder.length() > 0) {
					builder.append("");
				}
				builder.append(string);
			}
			response.addKeyboardEvent(builder.toString(), keyboardEvent.getVirtualKey());
		}
		for (final vue.exam.core.resource.model.InputEventsResource.MouseEvent mouseEvent : resource.getMouseEvents()) {
			final StringBuilder builder = new StringBuilder();
			for (final String string : mouseEvent.getModifiers()) {
				if (builder.length() > 0) {
					builder.append("");
				}
				builder.append(string);
			}
			// The mouse button is passed on as its enum constant name.
			response.addMouseEvent(builder.toString(), mouseEvent.getButton().name());
		}

		return response;
	}

	@Override
	public Message getMessageResource(final String locationId, final String name) {
		return this.resourceProvider.getMessageResource(locationId, name);
	}

	@Override
	public List<String> getOrderedPropertyListResource(final String locationId, final String name) {
		return this.resourceProvider.getOrderedPropertyListResource(locationId, name);
	}

	@Override
	public String getPropertyResource(final String locationId, final String name) {
		return this.resourceProvider.getPropertyResource(locationId, name);
	}

	@Override
	public InputStream getResourceAsStream(final String name) {
		return this.resourceProvider.getResourceAsStream(name);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Map<String, T> getResources(final String locationId, final Class<T> clazz) {
		Map<String, T> resources = null;
		// True for Color and for any supertype of it, such as Object; in that case the provider's
		// values must be ColorResource objects or the cast below fails.
		if (clazz.isAssignableFrom(Color.class)) {
			resources = (Map<String, T>) new TreeMap<String, Color>();
			final Map<String, T> colorResources = this.resourceProvider.getResources(locationId, clazz);
			for (final String key : colorResources.keySet()) {
				// The result is a TreeMap, so keys come back sorted; each HTML color string is
				// decoded into a Color.
				resources.put(key, (T) Color.decode(((ColorResource) colorResources.get(key)).getHtmlColor()));
			}
		} else {
			resources = this.resourceProvider.getResources(locationId, clazz);
		}
		return resources;
	}

	@Override
	public WebProvider getWebMaterialProvider(final String locationId, final String name) {
		return this.resourceProvider.getWebMaterialProvider(locationId, name);
	}

	@Override
	public Window getWindowResource(final String locationId, final String windowId) {
		final WindowResource windowResource = this.resourceProvider.getWindowResource(locationId, windowId);
		Window window = null;
		if (windowResource != null) {
			final Integer halign = windowResource.getHalign();
			final Integer valign = windowResource.getValign();
			final ImageIcon icon = makeImageIcon(windowResource.getIcon());
			final DimensionResource size = makeDimension(windowResource.getSize());
			final DimensionResource minSize = makeDimension(windowResource.getMinimumSize());
			final DimensionResource maxSize = makeDimension(windowResource.getMaximumSize());
			NativeFrameDecoration frameDecoration = null;
			// The provider is asked for the frame decoration again on each use below, rather than
			// once.
			if (windowResource.getFrameDecoration() != null) {
				frameDecoration = new NativeFrameDecoration(windowResource.getFrameDecoration().getTitle());
				// Every size in the model enum is mapped by name to the native enum; a size with
				// no image is still added, with a null image.
				for (final FrameDecoration.IconSize iconSize : FrameDecoration.IconSize.values()) {
					final ImageIcon imageIcon = makeImageIcon(windowResource.getFrameDecoration()
							.getImage(FrameDecoration.IconSize.forName(iconSize.getName())));
					frameDecoration.addImage(NativeFrameDecoration.IconSize.forName(iconSize.getName()),
							imageIcon == null ? null : imageIcon.getImage());
				}
			}
			// The three sizes are passed as size, maximum, then minimum.
			window = new Window(windowResource.getTitle(), icon, halign, valign, windowResource.isSizedToContent(),
					windowResource.isSizeAdjustable(), size, maxSize, minSize, frameDecoration);
		}
		return window;
	}

	private static BorderLine makeBorderLine(@Nullable final BorderLineResource borderLineResource) {
		BorderLine borderLine = null;
		if (borderLineResource != null) {
			// An unpainted line still becomes an empty border with its four widths, so the space
			// it takes is kept.
			if (borderLineResource.isPainted()) {
				// Any line style other than SOLID, null included, becomes DASHED.
				final Border.LineStyle lineStyle = BorderLineResource.LineStyle.SOLID.equals(borderLineResource.getLineStyle())
						? Border.LineStyle.SOLID : Border.LineStyle.DASHED;
				switch (borderLineResource.getBorderStyle()) {
				case LINE:
					borderLine = new BorderSolid(decode(borderLineResource.getColor()), borderLineResource.getThickness(),
							lineStyle);
					break;
				case BEVEL:
					borderLine = new BorderBevel(borderLineResource.getThickness(), lineStyle,
							decode(borderLineResource.getHighlightOuterColor()),
							decode(borderLineResource.getHighlightInnerColor()), decode(borderLineResource.getShadowOuterColor()),
							decode(borderLineResource.getShadowInnerColor()));
					break;
				case EMPTY:
					borderLine = new BorderEmpty(borderLineResource.getTopWidth(), borderLineResource.getLeftWidth(),
							borderLineResource.getBottomWidth(), borderLineResource.getRightWidth());
					break;
				// A border style not listed here leaves borderLine null.
				default:
					break;
				}
			} else {
				borderLine = new BorderEmpty(borderLineResource.getTopWidth(), borderLineResource.getLeftWidth(),
						borderLineResource.getBottomWidth(), borderLineResource.getRightWidth());
			}
		}
		return borderLine;
	}

	private static DimensionResource makeDimension(final vue.exam.core.resource.model.DimensionResource dim) {
		DimensionResource returnValue = null;
		if (dim != null) {
			// Height is read before width, but the DimensionResource is built as (width, height).
			final int value1 = dim.getDimension().getHeight();
			final int value2 = dim.getDimension().getWidth();
			final String height = dim.isScalable() ? String.valueOf(value1) + "" : String.valueOf(value1);
			final String width = dim.isScalable() ? String.valueOf(value2) + "" : String.valueOf(value2);
			returnValue = new DimensionResource(width, height);
		}
		return returnValue;
	}

	private static Font makeFont(final FontResource fontResource) {
		// The style bits combine: italic and bold give Font.ITALIC | Font.BOLD, which is 2 | 1 =
		// 3.
		int style = Font.PLAIN;
		if (FontResource.FontStyle.italic.equals(fontResource.getFontStyle())) {
			style |= Font.ITALIC;
		}
		if (FontResource.FontWeight.bold.equals(fontResource.getFontWeight())) {
			style |= Font.BOLD;
		}
		final Font newFont = new Font(fontResource.getFontFamily(), style, fontResource.getFontSize());
		return newFont;
	}

	private static ImageIcon makeImageIcon(final ResourceData resourceData) {
		// Null data gives a null icon; the description is copied only when an icon was built.
		ImageIcon imageIcon = resourceData == null ? null : UserInterfaceUtilities.getImageIcon(resourceData.getBytes());
		if (imageIcon != null) {
			imageIcon.setDescription(resourceData.getDescription());
		}
		return imageIcon;
	}

	@Override
	public void setDelegate(final ResourceContainer delegate) {
		// The delegate must be a ResourceProviderAdaptor, or the cast throws ClassCastException;
		// its provider, not the adaptor, becomes the new delegate, so caches are not shared.
		this.resourceProvider.setDelegate(((ResourceProviderAdaptor) delegate).getResourceProvider());
	}

	/**
	 * The color resource must not be null; each border color goes through here.
	 */
	private static Color decode(@NotNull final ColorResource colorResource) {
		return Color.decode(colorResource.getHtmlColor());
	}

	// -------------------------------------------------------------------------

	/**
	 * @param border
	 *            new border
	 * @return new border line resource based on given border
	 */
	protected static BorderLineResource toBorderLineResource(@NotNull final BorderEmpty border) {
		// The insets are read with a null component, and their four sides become the widths of an
		// empty model line.
		final Insets insets = border.getBorder().getBorderInsets(null);
		return BorderLineResource.createEmptyBorderLine(insets.top, insets.left, insets.bottom, insets.right);
	}

	/**
	 * @param border
	 *            new border
	 * @return new border line resource based on given border
	 */
	protected static BorderLineResource toBorderLineResource(@NotNull final BorderSolid border) {

		// Converts the line style back the same way makeBorderLine does, mapping anything not
		// SOLID to DASHED.
		final BorderLineResource.LineStyle lineStyle = Border.LineStyle.SOLID.equals(border.getLineStyle())
				? BorderLineResource.LineStyle.SOLID : BorderLineResource.LineStyle.DASHED;
		return BorderLineResource.createSingleBorderLine(new ColorResource(getHex(border.getColor())), lineStyle,
				border.getThickness(), true);
	}

	/**
	 * @param border
	 *            new border
	 * @return new border line resource based on given border
	 */
	protected static BorderLineResource toBorderLineResource(@NotNull final BorderBevel border) {

		// The four bevel colors go out as hex strings, and the thickness field is read directly.
		return BorderLineResource.createBeveledBorderLine(
				new ColorResource(getHex(border.getHighlightOuter())),
				new ColorResource(getHex(border.getHighlightInner())),
				new ColorResource(getHex(border.getShadowOuter())),
				new ColorResource(getHex(border.getShadowInner())),
				Border.LineStyle.SOLID.equals(border.getLineStyle()) ? BorderLineResource.LineStyle.SOLID
						: BorderLineResource.LineStyle.DASHED,
				border.thickness);
	}

	// --------- Color to Hex methods ---------------------------------------------

	/**
	 * @param color
	 *            - a java.awt.Color.
	 * @return Hex string equivalent of the java Color.
	 */
	public static String getHex(final Color color) {
		// Only red, green and blue are used; alpha is dropped.
		return toHex(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * @param red
	 *            - A integer between 0 and 255
	 * @param green
	 *            - A integer between 0 and 255
	 * @param blue
	 *            - A integer between 0 and 255
	 * @return Hex string equivalent of the RGB triplette.
	 */
	public static String toHex(final int red, final int green, final int blue) {
		return "" + toBrowserHexValue(red) + toBrowserHexValue(green) + toBrowserHexValue(blue);
	}

	private static String toBrowserHexValue(final int number) {
		// Masking keeps the low eight bits: 300 gives 0x2C and -1 gives 0xFF.
		StringBuilder builder = new StringBuilder(Integer.toHexString(number & 0xff));
		while (builder.length() < 2) {
			builder = builder.insert(0, "");
		}
		// Upper case, so 255 gives "FF" rather than "ff".
		return builder.toString().toUpperCase();
	}

	// Language

	public static ResourceLanguage getResourceLanguage(final LanguageCode language) {
		// Languages are matched through their shared ID.
		return ResourceLanguage.fromID(language.getID());
	}

	protected void clearCache() {
		// Drops every cached icon so the next request rebuilds it from the provider.
		this.buttonResourceMap.clear();
		this.imageIconMapByLocId.clear();
		this.imageIconMapByURI.clear();
	}
}
