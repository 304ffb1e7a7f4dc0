/*
 * A control that gives its Swing component and its two grid coordinates.
 */
package vue.exam.testdrive;

import javax.swing.JComponent;

public interface GridComponent
{
    JComponent getComponent();

    int getGridX();

    int getGridY();
}
