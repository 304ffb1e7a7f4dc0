/*
 * Mutable holder for an inline image: the icon plus optional label, prefix and suffix strings,
 * filled in through the setters, for example by the styled-document visitor's icon handling. Every
 * property starts null and stays so until its setter is called.
 */
package vue.exam.driver.ui.components;

import javax.swing.ImageIcon;

public final class IconSpec {
    public IconSpec() {
        super();
    }

    public String getSuffix() {
        return this.suffix;
    }

    public ImageIcon getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    public void setIcon(final ImageIcon imageIcon) {
        this.icon = imageIcon;
    }

    public void setLabel(final String string) {
        this.label = string;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    private String suffix;
    private ImageIcon icon;
    private String label;
    private String prefix;
}
