/*
 * Mutable holder for a label, size and foreground and background colors; the fields leftColor and
 * rightColor back the foreground and background accessors. The protected constructor in a final
 * class limits creation to this package.
 */
package vue.exam.driver.ui.components;

import java.awt.Color;

public final class TextStyle2 {

    private Color leftColor;

    private Color rightColor;

    private String header;

    private Integer middle;

    protected TextStyle2() {
    }

    public Color getForeground() {
        return leftColor;
    }

    public Color getBackground() {
        return rightColor;
    }

    public String getLabel() {
        return header;
    }

    public Integer getSize() {
        return middle;
    }

    public void setForeground(Color front) {
        leftColor = front;
    }

    public void setBackground(Color back) {
        this.rightColor = back;
    }

    public void setLabel(String label) {
        this.header = label;
    }

    public void setSize(Integer size) {
        this.middle = size;
    }
}
