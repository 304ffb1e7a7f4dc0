/*
 * Maps each distinct region name to an idle style, a selected style and an order number. The
 * constructor sets the known names once from its list: every name starts with the same idle and
 * selected style, and its order is given by first appearance. The setters only replace entries for
 * names that already exist; an unknown name throws IllegalArgumentException, so the maps never
 * grow. HotspotOverlay calls getStyle for each region it paints.
 */
package vue.exam.driver.ui.components.hotspot;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.control.items.HotSpotRegion;

/**
 * Responsibility: map the name of a {@link HotSpotRegion} to its idle and selected {@link HotspotStyle}
 * 
 */
class HotspotStyles
{
    private final Map<String, HotspotStyle> idleStyles;
    private final Map<String, HotspotStyle> selectedStyles;
    /**
     * Rank of each name, counted from 1.
     */
    private final Map<String, Integer> orders;

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    HotspotStyles(HotspotStyle idleStyle, HotspotStyle selectedStyle, List<HotSpotRegion> items)
    {
        Validator.notNull(STRINGS[5], idleStyle);
        Validator.notNull(STRINGS[4], selectedStyle);
        Validator.notNull(STRINGS[6], items);
        // The list is first checked for null and then for emptiness, using the same message.
        Validator.notEmpty(STRINGS[6], items);

        idleStyles = new HashMap<>(items.size());
        selectedStyles = new HashMap<>(items.size());
        orders = new HashMap<>(items.size());
        // Names A, B, A, C give A=1, B=2, C=3; a repeated name is skipped without using up a
        // number.
        int counter = 1;
        for (HotSpotRegion item : items)
        {
            boolean alreadyExists = orders.containsKey(item.getName());
            if (alreadyExists) continue;
            orders.put(item.getName(), counter++);
        }
        // A repeated name just writes the same style again, so all names share the same two style
        // instances.
        for (HotSpotRegion item : items)
        {
            idleStyles.put(item.getName(), idleStyle);
            selectedStyles.put(item.getName(), selectedStyle);
        }
    }


    /**
     * Reverses the XOR masking applied to the string constants.
     */
    private static String decode(String masked)
    {
        // Same scheme as the other decode methods, but with its own five keys, picked by index mod
        // 5.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    /**
     * A null style or order leaves that entry as it is, and the method returns this so calls can
     * be chained. The updates run in sequence, so if the selected-style update throws, an idle
     * style already applied stays in place.
     */
    protected HotspotStyles setStyle(String name, @Nullable HotspotStyle idleStyle,
                                     @Nullable HotspotStyle selectedStyle,
                                     @Nullable Integer order)
    {
        Validator.notNull(STRINGS[1], name);
        if (idleStyle != null) setIdleStyle(name, idleStyle);
        if (selectedStyle != null) setSelectedStyle(name, selectedStyle);
        if (order != null) setOrder(name, order);

        return this;
    }


    protected HotspotStyle getSelectedStyle(String hotObjId)
    {
        return lookup(hotObjId, selectedStyles);
    }


    protected HotspotStyle getIdleStyle(String hotObjId)
    {
        return lookup(hotObjId, idleStyles);
    }

    protected HotspotStyle getStyle(String name, boolean selected)
    {
        // true reads the selected map and false reads the idle map; both lookups throw for an
        // unknown name.
        return selected ? getSelectedStyle(name) : getIdleStyle(name);
    }


    private static HotspotStyle lookup(String hotObjectId, Map<String, HotspotStyle> styles)
    {
        // Rejects an empty name first, then turns a missing entry into IllegalArgumentException
        // carrying the name.
        Validator.notEmpty(STRINGS[1], hotObjectId);
        Validator.notNull(STRINGS[2], styles);

        HotspotStyle result = styles.get(hotObjectId);
        if (result == null) throw new IllegalArgumentException(STRINGS[0] + hotObjectId);
        return result;
    }

    protected HotspotStyles setSelectedStyle(String name, HotspotStyle selectedStyle)
    {
        return replaceStyle(name, selectedStyle, selectedStyles);
    }

    protected HotspotStyles setIdleStyle(String name, HotspotStyle idleStyle)
    {
        return replaceStyle(name, idleStyle, idleStyles);
    }


    private HotspotStyles replaceStyle(String name, HotspotStyle newStyle, Map<String, HotspotStyle> styles)
    {
        Validator.notEmpty(STRINGS[1], name);
        Validator.notNull(STRINGS[3], newStyle);

        // Only an existing name can be replaced, which keeps all maps on the same set of names.
        if (!styles.containsKey(name)) throw new IllegalArgumentException(STRINGS[0] + name);

        styles.put(name, newStyle);
        return this;
    }

    protected HotspotStyles setOrder(String name, Integer order)
    {
        Validator.notEmpty(STRINGS[1], name);
        // The order must pass both the positive and the non-zero checks. Orders are not checked
        // for uniqueness: setOrder("B", 1) leaves A and B both at 1.
        Validator.positive(STRINGS[7], order);
        Validator.notZero(STRINGS[7], order.intValue());
        if (!orders.containsKey(name)) throw new IllegalArgumentException(STRINGS[0] + name);

        orders.put(name, order);
        return this;
    }
}
