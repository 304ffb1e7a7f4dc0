/*
 * Holds the formatting of one run of text (colours, font, alignment, indent, style flags, anchor
 * name, embedded images and component references) and writes it into a DOM tree. writeXml nests
 * wrapper elements under a given parent and puts the text in the innermost one. It then appends
 * the images as base64 data and the component references directly under that same parent.
 * equalsStyle compares the formatting but not the text, font size or indent. Element and attribute
 * names come from a string table that is built once when the class loads.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.module.core.util.ImageUtils;
import com.vue.security.Base64Encoder;
import com.vue.security.Base64StringEncoder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

public final class TextStyle {
    private Color backgroundColor;
    private boolean bold;
    /**
     * getComponentReferences returns this list itself, so changes made through the getter change
     * this style; writeXml emits one element for each entry.
     */
    private final List<TempAthenaStyledTextUtils.ComponentReference> componentReferences = new ArrayList<>();
    private boolean underline;
    private int fontSize;
    private Color foregroundColor;
    private String fontName;
    /**
     * Null means unset: writeXml then leaves the attribute out, and equalsStyle treats two nulls
     * as equal.
     */
    private Integer alignment;
    /**
     * Entries whose icon is null are skipped by writeXml.
     */
    private final List<IconSpec> images = new ArrayList<>();
    private final List<InlineItem> inlineItems = new ArrayList<>();
    private boolean italic;
    private String anchorName;
    private int indent;
    private boolean strong;
    private boolean emphasis;
    private boolean subscript;
    /**
     * Starts empty, so writeXml can call length() on a style whose text was never set.
     */
    private String text = "";
    private boolean strikethrough;

    /**
     * Filled at class load through decode; writeXml uses the entries by fixed index as tag and
     * attribute names.
     */
    private static final String[] strings;

    static {
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * Same scheme as the other string tables: each character is XORed with a key picked by its
     * index modulo 5, using this class's own five keys.
     */
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Goes through the setters, so a subclass-free style starts with only font size and indent
     * set, and every flag false.
     */
    TextStyle(final int indent, final int fontSize) {
        setFontSize(fontSize);
        setIndent(indent);
    }

    /**
     * The child is created through the parent's owner document because DOM only lets a node be
     * inserted into the document that created it; it is returned so callers can nest further
     * inside it.
     */
    private static Element appendElement(final Element parent, final String tagName) {
        final Element child = parent.getOwnerDocument().createElement(tagName);
        parent.appendChild(child);
        return child;
    }

    /**
     * Pads each channel to two digits: 8 gives "08" and 200 gives "C8". A channel is at most 255,
     * so values of 16 and above already have two digits.
     */
    private static void appendHexByte(final StringBuilder buffer, final int component) {
        if (component < 16) {
            buffer.append('0');
        }

        final String value = Integer.toHexString(component).toUpperCase();
        buffer.append(value);
    }

    /**
     * Builds #RRGGBB from the red, green and blue channels and drops alpha, then lowercases the
     * result; for example, Color(255, 8, 0) gives #FF0800 and is returned as #ff0800.
     */
    public static String toHexString(final Color color) {
        final StringBuilder buffer = new StringBuilder(20);
        buffer.append('#');
        appendHexByte(buffer, color.getRed());
        appendHexByte(buffer, color.getGreen());
        appendHexByte(buffer, color.getBlue());

        return buffer.toString().toLowerCase(Locale.US);
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public List<TempAthenaStyledTextUtils.ComponentReference> getComponentReferences() {
        return componentReferences;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public String getFontName() {
        return fontName;
    }

    public Integer getAlignment() {
        return alignment;
    }

    public List<InlineItem> getInlineItems() {
        return inlineItems;
    }

    public List<IconSpec> getImages() {
        return images;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public int getIndent() {
        return indent;
    }

    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with the usual multiplier of 31. It includes font size, indent and
        // text, which equalsStyle does not compare, and leaves out componentReferences and
        // inlineItems.
        int result = backgroundColor != null ? backgroundColor.hashCode() : 0;
        result = 31 * result + (bold ? 1 : 0);
        result = 31 * result + (underline ? 1 : 0);
        result = 31 * result + fontSize;
        result = 31 * result + (foregroundColor != null ? foregroundColor.hashCode() : 0);
        result = 31 * result + (fontName != null ? fontName.hashCode() : 0);
        result = 31 * result + (alignment != null ? alignment.hashCode() : 0);
        result = 31 * result + images.hashCode();
        result = 31 * result + (italic ? 1 : 0);
        result = 31 * result + indent;
        result = 31 * result + (strong ? 1 : 0);
        result = 31 * result + (emphasis ? 1 : 0);
        result = 31 * result + (subscript ? 1 : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (anchorName != null ? anchorName.hashCode() : 0);
        result = 31 * result + (strikethrough ? 1 : 0);

        return result;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isStrong() {
        return strong;
    }

    public boolean isEmphasis() {
        return emphasis;
    }

    public boolean isSubscript() {
        return subscript;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    /**
     * Compares every flag, both colours, font name, anchor name, alignment, images and component
     * references, where a null field equals only null. Font size, indent, text and inline items
     * are ignored. other must not be null, because its fields are read directly.
     */
    public boolean equalsStyle(final TextStyle other) {
        if (bold != other.bold) {
            return false;
        } else if (underline != other.underline) {
            return false;
        } else if (italic != other.italic) {
            return false;
        } else if (strong != other.strong) {
            return false;
        } else if (emphasis != other.emphasis) {
            return false;
        } else if (subscript != other.subscript) {
            return false;
        } else if (strikethrough != other.strikethrough) {
            return false;
        } else if (backgroundColor != null ? !backgroundColor.equals(other.backgroundColor) : other.backgroundColor != null) {
            return false;
        } else if (foregroundColor != null ? !foregroundColor.equals(other.foregroundColor) : other.foregroundColor != null) {
            return false;
        } else if (fontName != null ? !fontName.equals(other.fontName) : other.fontName != null) {
            return false;
        } else if (anchorName != null ? !anchorName.equals(other.anchorName) : other.anchorName != null) {
            return false;
        } else if (alignment != null ? !alignment.equals(other.alignment) : other.alignment != null) {
            // Only when both the image lists and the reference lists are equal does the method
            // return true; otherwise it falls through to the final false.
            return false;
        } else if (images.equals(other.images)) {
            if (componentReferences.equals(other.componentReferences)) {
                return true;
            }
        }

        return false;
    }

    public void setBackgroundColor(final Color color) {
        backgroundColor = color;
    }

    public void setBold(final boolean isBold) {
        bold = isBold;
    }

    public void setUnderline(final boolean isUnderline) {
        underline = isUnderline;
    }

    public void setFontSize(final int size) {
        fontSize = size;
    }

    public void setForegroundColor(final Color color) {
        foregroundColor = color;
    }

    public void setFontName(final String fontName) {
        this.fontName = fontName;
    }

    public void setAlignment(final Integer alignment) {
        this.alignment = alignment;
    }

    public void setItalic(final boolean isItalic) {
        italic = isItalic;
    }

    public void setAnchorName(final String anchorName) {
        this.anchorName = anchorName;
    }

    public void setIndent(final int indent) {
        this.indent = indent;
    }

    public void setStrong(final boolean strong) {
        this.strong = strong;
    }

    public void setEmphasis(final boolean emphasis) {
        this.emphasis = emphasis;
    }

    public void setSubscript(final boolean subscript) {
        this.subscript = subscript;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setStrikethrough(final boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    void writeXml(final Element currentElement) {
        // Any one of these four values calls for a single styling element that carries all of the
        // ones that are set.
        boolean hasStyle = getFontName() != null || getAlignment() != null || getForegroundColor() != null
                || getBackgroundColor() != null;

        // Wrap the text in an anchor when it has a name.
        Element element = currentElement;
        // An anchor is made only when both the text and the anchor name are non-empty, so an empty
        // run never produces a bare anchor.
        if (getText().length() > 0 && getAnchorName() != null && getAnchorName().length() > 0) {
            element = appendElement(element, strings[12]);
            element.setAttribute(strings[1], getAnchorName());
        }

        if (hasStyle) {
            element = appendElement(element, strings[17]);

            if (getFontName() != null) {
                element.setAttribute(strings[3], getFontName());
            }
            if (getAlignment() != null) {
                // The alignment value is converted by pixelsToPoints before it is written.
                element.setAttribute(strings[10],
                        String.valueOf(TempAthenaStyledTextUtils.pixelsToPoints(getAlignment().intValue())));
            }
            if (getForegroundColor() != null) {
                element.setAttribute(strings[14], toHexString(getForegroundColor()));
            }
            if (getBackgroundColor() != null) {
                element.setAttribute(strings[2], toHexString(getBackgroundColor()));
            }
        }

        // Each set flag wraps a further element inside the previous one, so the text ends up
        // nested inside all of them in this fixed order; empty text gets no flag elements.
        if (getText().length() > 0) {
            if (isBold()) {
                element = appendElement(element, "");
            }
            if (isItalic()) {
                element = appendElement(element, "");
            }
            if (isStrong()) {
                element = appendElement(element, strings[5]);
            }
            if (isEmphasis()) {
                element = appendElement(element, strings[15]);
            }
            if (isSubscript()) {
                element = appendElement(element, strings[8]);
            }
            if (isStrikethrough()) {
                element = appendElement(element, "");
            }
        }

        String value = getText();
        // Line breaks are stripped rather than turned into spaces, so "a\r\nb" is written as "ab".
        value = value.replace("\r", "");
        value = value.replace("\n", "");

        // Underline is added only when the text has a non-whitespace character, so a run made only
        // of spaces is not underlined.
        if (isUnderline() && value.trim().length() > 0) {
            element = appendElement(element, strings[13]);
        }

        // The text goes into the innermost element; when no wrapper applies, it lands directly in
        // currentElement.
        element.appendChild(element.getOwnerDocument().createTextNode(value));

        // Images are embedded as base64 data.
        for (final IconSpec spec : getImages()) {
            // Images go under currentElement rather than the wrappers, so they follow the styled
            // text as siblings. getPrefix serves both as the ImageIO format name and inside the
            // data attribute value.
            if (spec.getIcon() != null) {
                try {
                    final StringBuilder encodedImage = new StringBuilder();
                    final Base64Encoder encoder = new Base64StringEncoder(encodedImage, false);
                    final BufferedImage image = ImageUtils.convert(spec.getIcon().getImage());
                    final ByteArrayOutputStream output = new ByteArrayOutputStream(1000);

                    // The image is written in the format that getPrefix names, then base64 encoded
                    // into encodedImage; the encoder is flushed before encodedImage is read.
                    ImageIO.write(image, spec.getPrefix(), output);
                    output.flush();
                    encoder.encode(output.toByteArray());
                    encoder.flush();

                    final Element imageElement = appendElement(currentElement, strings[16]);
                    imageElement.setAttribute(strings[7], strings[18] + spec.getPrefix() + strings[4] + encodedImage.toString());
                    imageElement.setAttribute(strings[9], spec.getSuffix());
                } catch (final Exception e) {
                    // Any failure is rethrown unchecked, so writeXml stops and leaves the elements
                    // already appended in the tree.
                    throw new RuntimeException(strings[11], e);
                }
            }
        }

        for (final TempAthenaStyledTextUtils.ComponentReference ref : getComponentReferences()) {
            // One element is added for each reference, also directly under currentElement,
            // carrying the reference id and its vertical alignment.
            final Element referenceElement = appendElement(currentElement, strings[0]);
            referenceElement.setAttribute(strings[6], ref.getId());
            referenceElement.setAttribute(strings[9], ref.getValign());
        }
    }
}
