/*
 * A named, titled window that holds components at positions and depths and can be opened.
 */
package vue.exam.testdrive.ui;

import javax.swing.JComponent;

public interface AppCanvas
{
    void add(JComponent component, int x, int y, int depth);

    String getName();

    void open();

    void setTitle(String title);
}
