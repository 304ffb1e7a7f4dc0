package vue.exam.driver.ui.components;

import java.awt.Color;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Highlight decoration of a content node
 * @see NodeType#HIGHLIGHT_DECORATION
 *
 */
public class HighlightDecoration implements MediaSource {

    /** name */
    private final String name;

    /** highlight start position */
    private final int startPos;

    /** length */
    private final int length;

    /** system node name */
    private final String sysNodeName;

    /** background color */
    private final Color backgroundColor;

    /** foreground color */
    private final Color foregroundColor;

    private static final String[] STRINGS;

    // The strings are stored XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = {"", "", "", ""};
        String[] strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        STRINGS = strings;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final HighlightDecoration that = (HighlightDecoration) o;

        if (length != that.length) return false;
        if (startPos != that.startPos) return false;
        if (sysNodeName != null ? !sysNodeName.equals(that.sysNodeName) : that.sysNodeName != null) return false;
        if (!backgroundColor.equals(that.backgroundColor)) return false;
        if (!foregroundColor.equals(that.foregroundColor)) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + startPos;
        result = 31 * result + length;
        result = 31 * result + (sysNodeName != null ? sysNodeName.hashCode() : 0);
        result = 31 * result + backgroundColor.hashCode();
        result = 31 * result + foregroundColor.hashCode();
        return result;
    }

    /**
     * Creates <code>HighlightDecoration</code> for the given node
     *
     * @param node the highlight decoration node to create object for
     * @param controller the controller supplying the highlight foreground color
     * @throws IllegalArgumentException if <code>node==null</code>, <code>node</code> is not {@link NodeType#HIGHLIGHT_DECORATION},
     * or <code>controller==null</code>
     * @throws IllegalStateException if <code>node</code> doesn't have a local {@link AttributeKey#BACKGROUND_COLOR}
     */
    public HighlightDecoration(final ContentNode node, final LookAndFeelController controller) {
        if (node == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if (node.getType() != NodeType.HIGHLIGHT_DECORATION) {
            throw new IllegalArgumentException(STRINGS[3] + node.getType());
        }
        if (controller == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }

        this.name = node.getName();

        this.startPos = (Integer) node.getAttribute(AttributeKey.START_POS);
        this.length = (Integer) node.getAttribute(AttributeKey.LENGTH);

        this.sysNodeName = (String) node.getAttribute(AttributeKey.SYS_NODE_NAME);

        this.backgroundColor = (Color) node.getLocalAttribute(AttributeKey.BACKGROUND_COLOR);
        if (this.backgroundColor == null) {
            throw new IllegalStateException(STRINGS[1] + AttributeKey.BACKGROUND_COLOR);
        }

        this.foregroundColor = controller.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND);
    }

    /**
     * Get Background color
     * @return the color value defined by {@link AttributeKey#BACKGROUND_COLOR}
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public String getSysNodeName() {
        return sysNodeName;
    }

    /**
     * Get Foreground color from {@link LookAndFeelController}
     * @return a highlighted foreground color
     */
    public Color getForegroundColor() {
        return foregroundColor;
    }

    public String getName() {
        return name;
    }

    /**
     * Get length
     * @return the length defined by {@link AttributeKey#LENGTH}
     */
    public int getLength() {
        return length;
    }

    /**
     * Get start position where highlight begins
     * @return the highlight start position defined by {@link AttributeKey#START_POS}
     */
    public int getStartPos() {
        return startPos;
    }
}
