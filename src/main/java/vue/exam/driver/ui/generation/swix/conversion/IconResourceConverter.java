/*
 * Resolves an icon group and name into an ImageIcon from a ResourceContainer, then passes it
 * through the look-and-feel controller before returning it. loadIcon picks a source by image key.
 * Keys given to the constructor read an image resource directly. The button key splits the name
 * into a button and a style suffix, and the suffix picks the factory that draws the icon. The
 * window key takes the icon of a window resource. A public static counter is shared with
 * ResourceReference: loadIcon advances it only while Event.counter is nonzero, and
 * ResourceReference.parse advances Event.counter only while this counter is nonzero.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.util.Validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.TemplatingHandler;

public class IconResourceConverter implements IconProvider<Icon>, TemplatingHandler {
    /**
     * Labels and message formats passed to Validator and String.format, each picked by its index,
     * so reordering the array changes which message each check reports.
     */
    private static final String[] strings = {
        charsToString(xorChars("")),
        charsToString(xorChars("")),
        charsToString(xorChars("")),
        charsToString(xorChars("")),
        charsToString(xorChars("")),
        charsToString(xorChars("")),
        charsToString(xorChars("")),
        charsToString(xorChars("")),
        charsToString(xorChars("")),
        charsToString(xorChars(""))
    };

    /** The image key that selects a button icon. */
    private static final String buttonKey = charsToString(xorChars(""));

    /**
     * The resource group to use for button icons.
     */
    private static final String buttonResourceName = charsToString(xorChars(""));

    /** The icon factory to use for each button icon suffix. */
    private static final Map<String, ButtonIconFactory> buttonIcons = new HashMap<String, ButtonIconFactory>();

    /** The resource group to use for window icons. */
    private static final String windowResourceName = charsToString(xorChars(""));

    /**
     * The image key that selects a window icon.
     */
    private static final String windowKey = charsToString(xorChars(""));
    static {
        // Filled once at class load; static initialisers run in textual order, so the map field
        // above already exists here. A suffix not registered in this block makes loadButtonIcon
        // throw.
        buttonIcons.put(charsToString(xorChars("")), new OutlineButtonIconFactory());
        buttonIcons.put(charsToString(xorChars("")), new FilledButtonIconFactory());
        buttonIcons.put(charsToString(xorChars("")), new CompactButtonIconFactory());
        buttonIcons.put(charsToString(xorChars("")), new TextButtonIconFactory());
        buttonIcons.put(charsToString(xorChars("")), new DefaultButtonIconFactory());
    }
    /**
     * Keys read straight from the container; they are checked before the button and window keys,
     * so a listed key equal to either of those takes this path.
     */
    private final List<String> imageKeys;

    /**
     * Adapts every non-null icon that loadIcon returns.
     */
    private final LookAndFeelController lookAndFeel;

    /** Constructs a new {@code IconResourceConverter}. */
    public IconResourceConverter(LookAndFeelController lookAndFeel, String... imageKeys) {
        // Both arguments go to Validator with a label from strings; the varargs array is then
        // wrapped by Arrays.asList, a fixed-size list backed by that same array.
        Validator.notNull(strings[9], lookAndFeel);
        Validator.notNull(strings[8], imageKeys);

        this.lookAndFeel = lookAndFeel;
        this.imageKeys = Arrays.asList(imageKeys);
    }

    @Override
    public ImageIcon loadIcon(ResourceContainer resources, String imageKey, String name) {
        // Snapshot of the shared counter; it decides whether a matched branch ends the resolve
        // block, and it is the base for the value written back below.
        int count = counter;
        Validator.notNull(strings[3], resources);
        Validator.notEmpty(strings[2], imageKey);
        Validator.notEmpty(strings[1], name);

        ImageIcon img;
        // Each matching branch assigns img but leaves the block only while count is zero; any path
        // that reaches the end of the block throws with the key and name in the message.
        resolve: {
            if (imageKeys.contains(imageKey)) {
                img = resources.getImageResource(imageKey, name);
                if (count == 0) {
                    break resolve;
                }
            }
            if (buttonKey.equals(imageKey)) {
                img = loadButtonIcon(resources, name);
                if (count == 0) {
                    break resolve;
                }
            }

            if (windowKey.equals(imageKey)) {
                img = loadWindowIcon(resources, name);
                if (count == 0) {
                    break resolve;
                }
            }

            throw new IllegalArgumentException(String.format(strings[0], imageKey, name));
        }

        // A null image from the container or a factory passes through as null without calling the
        // controller.
        ImageIcon icon = (img == null ? null : lookAndFeel.adaptIcon(img));
        // Writes count + 1 back only while Event.counter is nonzero, e.g. a snapshot of 3 becomes
        // 4; otherwise counter keeps the value that was read.
        if (Event.counter != 0) {
            count++;
            counter = count;
        }
        return icon;
    }

    private static ImageIcon loadWindowIcon(ResourceContainer resources, String name) {
        Validator.notNull(strings[4], resources);
        Validator.notEmpty(strings[7], name);

        return resources.getWindowResource(windowResourceName, name).getIcon();
    }

    @Override
    public Class<Icon> getType() {
        return Icon.class;
    }

    /**
     * Expects name to split into exactly two parts: the first names a button in the
     * buttonResourceName group and the second selects a factory from buttonIcons. The button is
     * fetched before the suffix is checked, so an unknown suffix still costs a container lookup
     * before the exception.
     */
    private static ImageIcon loadButtonIcon(ResourceContainer resources, String name) {
        Validator.notNull(strings[4], resources);
        Validator.notEmpty(strings[7], name);

        String[] splittedName = name.split("");
        if (splittedName == null || splittedName.length != 2) {
            throw new IllegalArgumentException(String.format(strings[6], name));
        }

        Button button = resources.getButtonResource(buttonResourceName, splittedName[0]);
        ButtonIconFactory iconFactory = buttonIcons.get(splittedName[1]);

        if (iconFactory == null) {
            throw new IllegalArgumentException(String.format(strings[5], name));
        }

        return iconFactory.createIcon(button);
    }

    /** First unmasking step: single-character strings get their only character flipped. */
    private static char[] xorChars(String s){
        char[] chars = s.toCharArray();
        // Only one-character input is changed here, its character XORed with 9; longer input
        // passes through unchanged, so charsToString alone transforms it.
        if (chars.length == 1) {
            chars[0] ^= 9;
        }
        return chars;
    }

    /** Second unmasking step: every character is flipped with a five-value key. */
    private static String charsToString(char[] chars){
        for (int k = 0; k < chars.length; k++) {
            char key = 9;
            // Key by position modulo 5: 0 gives a backslash, 1 gives 'o', 2 gives the value 7, 3
            // gives 'O', and 4 keeps the initial 9; e.g. position 8 gives 8 % 5 = 3 and key 'O'.
            switch(k % 5){
                case 0:
                    key = '\\';
                    break;
                case 1:
                    key = 'o';
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 'O';
                    break;
            }
            chars[k] ^= key;
        }
        // intern() returns the canonical String instance for the result.
        return new String(chars).intern();
    }

    /** Shared counter, also read by {@link ResourceReference}. */
    public static int counter;
}
