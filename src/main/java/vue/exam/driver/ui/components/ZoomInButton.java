/*
 * Zoom-in viewer feature whose button takes its tooltip from the resource container. The
 * constructor looks up a button resource with two fixed keys, then passes two more fixed strings
 * and that tooltip to setButton.
 */
package vue.exam.driver.ui.components;

import org.faceless.pdf2.viewer2.feature.ZoomIn;

import vue.exam.core.resource.ResourceContainer;

class ZoomInButton extends ZoomIn {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode("")
    };

    ZoomInButton(ResourceContainer resourceContainer) {
        super();
        String toolTips = resourceContainer.getButtonResource(strings[0], strings[2]).getToolTips();

        setButton(strings[3], strings[1], toolTips);
    }

    /**
     * Decodes an embedded string by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Index 2 gives 2 % 5 = 2, so that character is XOR-ed with 115; index 7 uses the same
            // key.
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning makes equal decoded strings resolve to one pooled instance.
        return new String(chars).intern();
    }
}
