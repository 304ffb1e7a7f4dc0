/*
 * Table model listener that asks its window manager to recompute component visibility on every
 * table change, whatever rows or event type the event reports.
 */
package vue.exam.driver.ui.components;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ComponentVisibilityListener
  implements TableModelListener
{
  final WindowManagerComponent manager;

  ComponentVisibilityListener(WindowManagerComponent manager)
  {
    this.manager = manager;
  }

  public void tableChanged(TableModelEvent e)
  {
    this.manager.updateComponentVisibility();
  }
}
