/*
 * Draws each row of the search results list using colours from the look-and-feel controller and
 * the shared results font. For row 0 a fresh JLabel is made from the value's text. The other rows
 * are Result components, which are recoloured and returned as the renderer, so each Result carries
 * its own rendering state. Selection switches the background to SELECTION, and focus chooses
 * between a UIManager border and a one-pixel empty border.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Renders the results list: the first entry as a header label, the others as search results.
 */
class ResultCellRenderer implements ListCellRenderer {
    private static final String strings = decode("");

    final PDFSearchPanel.Results results;

    ResultCellRenderer(PDFSearchPanel.Results results) {
        this.results = results;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {
        // Index 0 holds the header string that AddResultRunnable maintains. A new label is made on
        // every call, so no state carries over between header paints.
        if (index == 0) {
            JLabel label = new JLabel(value.toString());

            LookAndFeelController lookAndFeelController = results.lookAndFeelController;

            Color foreground =
                    lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND);

            label.setForeground(foreground);

            label.setFont(results.font);

            return label;
        }

        // The cast needs every element after the header to be a Result; any other object here
        // raises ClassCastException.
        PDFSearchPanel.Results.Result r = (PDFSearchPanel.Results.Result) value;

        r.setComponentOrientation(list.getComponentOrientation());

        // Both the selected and unselected foreground come from FOREGROUND, so a selected row
        // differs only by its SELECTION background.
        Color selectedForeground =
                results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
        Color selectionColour =
                results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.SELECTION);

        Color foreground =
                results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND);
        Color background =
                results.lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND);

        r.setBackground(isSelected ? selectionColour : background);
        r.setForeground(isSelected ? selectedForeground : foreground);
        // Copying the list's enabled state makes a disabled list paint its rows as disabled.
        r.setEnabled(list.isEnabled());
        r.setFont(results.font);

        if (cellHasFocus) {
            r.setBorder(UIManager.getBorder(strings));
        } else {
            // An empty border still reserves one pixel on each side around unfocused rows.
            r.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }

        return r;
    }

    /**
     * Decodes an embedded string by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Index 4 gives 4 % 5 = 4, which falls to the default key 53; index 5 starts over with
            // 39.
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning makes equal decoded strings resolve to one pooled instance.
        return new String(chars).intern();
    }
}
