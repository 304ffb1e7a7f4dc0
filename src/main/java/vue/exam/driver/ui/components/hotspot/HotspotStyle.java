/*
 * Holds the drawing attributes of a hot-spot region: fill colour and alpha, and stroke colour,
 * stroke and width. Every object field is null-checked in the constructor and all fields are
 * final, so equals, hashCode and toString dereference them without further checks. HotspotOverlay
 * reads these attributes when it fills and outlines a region.
 */
package vue.exam.driver.ui.components.hotspot;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Responsibility: define the drawing attributes of an {@link HotspotOverlay}
 *
 */
public class HotspotStyle
{
    private final Color fillColor;
    private final int alpha;
    private final Color strokeColor;
    private final Stroke stroke;
    private final Integer strokeWidth;

    /**
     * Ten messages, decoded once when the class loads: four for the constructor checks and the
     * rest as labels in toString.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * @param fillColor   the color to fill background
     * @param alpha       the alpha for the fill color
     * @param strokeColor the color for the stroke
     * @param strokeWidth the width of the border or frame
     * @param stroke      the stroke used to draw the border
     */
    public HotspotStyle(Color fillColor, int alpha, Color strokeColor, Integer strokeWidth, Stroke stroke)
    {
        // The checks run in this order, so when several arguments are null the failure reports the
        // first of them, starting with fillColor.
        Validator.notNull(STRINGS[1], fillColor);
        Validator.notNull(STRINGS[3], strokeColor);
        Validator.notNull(STRINGS[0], strokeWidth);
        Validator.notNull(STRINGS[2], stroke);

        this.fillColor = fillColor;
        // alpha is stored as given. HotspotOverlay passes it to the Color constructor, which only
        // accepts 0 to 255.
        this.alpha = alpha;
        this.strokeColor = strokeColor;
        this.stroke = stroke;
        this.strokeWidth = strokeWidth;
    }


    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(String masked)
    {
        // Same scheme as in HotspotOverlay, but with its own five keys chosen by index mod 5, so
        // each class can only decode its own constants.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 25;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    public Color getFillColor()
    {
        return fillColor;
    }

    public int getAlpha()
    {
        return alpha;
    }

    public Color getStrokeColor()
    {
        return strokeColor;
    }


    public Stroke getStroke()
    {
        return stroke;
    }


    public Integer getStrokeWidth()
    {
        // Never null, since the constructor rejects a null width.
        return strokeWidth;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing classes means a subclass instance never equals a plain HotspotStyle.
        if (o == null || getClass() != o.getClass()) return false;

        HotspotStyle that = (HotspotStyle) o;

        // The cheap int comparison comes first; the object fields can be dereferenced because none
        // of them can be null.
        if (alpha != that.alpha) return false;
        if (!fillColor.equals(that.fillColor)) return false;
        if (!strokeColor.equals(that.strokeColor)) return false;
        if (!stroke.equals(that.stroke)) return false;
        return strokeWidth.equals(that.strokeWidth);

    }


    @Override
    public int hashCode()
    {
        // Combines the same five fields that equals compares, using the usual 31 multiplier, so
        // equal styles always have equal hash codes.
        int result = fillColor.hashCode();
        result = 31 * result + alpha;
        result = 31 * result + strokeColor.hashCode();
        result = 31 * result + stroke.hashCode();
        result = 31 * result + strokeWidth.hashCode();
        return result;
    }


    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString()
    {
        // Writes a prefix, then a label and value for each field, then a closing brace. The labels
        // are taken from STRINGS out of index order, so changing the array means updating these
        // indexes too.
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[6]);
        sb.append(STRINGS[5]).append(fillColor);
        sb.append(STRINGS[7]).append(alpha);
        sb.append(STRINGS[4]).append(strokeColor);
        sb.append(STRINGS[9]).append(stroke);
        sb.append(STRINGS[8]).append(strokeWidth);
        sb.append('}');
        return sb.toString();
    }

    public static int guard;
}
