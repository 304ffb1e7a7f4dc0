/*
 * Orders WindowDescriptors by the natural order of their buildDescriptor results. The constructor
 * takes a PrivateAccessTag argument that it does not use.
 */
package vue.exam.driver.ui.components;

import java.util.Comparator;

import vue.exam.driver.ui.controller.windows.WindowDescriptor;

class WindowDescriptorComparator
  implements Comparator<WindowDescriptor>
{
  WindowDescriptorComparator(PrivateAccessTag tag)
  {
  }

  public int compare(WindowDescriptor wd1, WindowDescriptor wd2)
  {
    return wd1.buildDescriptor().compareTo(wd2.buildDescriptor());
  }
}
