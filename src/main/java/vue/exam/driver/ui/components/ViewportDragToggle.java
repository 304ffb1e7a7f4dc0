/*
 * Toggle button in the PDF viewer that makes the document viewport draggable while it is selected.
 * It belongs to a named button group, takes its tooltip from the resource container, and registers
 * itself as a document panel listener during initialize. On one of two document event types, when
 * no button in the group is selected yet, it reads the group's stored selection from the viewer's
 * property manager, or from the global one. It then selects itself if that value names it or
 * nothing is stored. action only ever selects the button and never deselects it.
 */
package vue.exam.driver.ui.components;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PropertyManager;
import org.faceless.pdf2.viewer2.DocumentPanelEvent;
import org.faceless.pdf2.viewer2.DocumentPanelListener;
import org.faceless.pdf2.viewer2.DocumentViewport;
import org.faceless.pdf2.viewer2.PDFViewer;
import org.faceless.pdf2.viewer2.ToggleViewerWidget;
import org.faceless.pdf2.viewer2.ViewerEvent;
import org.faceless.pdf2.viewer2.ViewerFeature;

import vue.exam.core.resource.ResourceContainer;

public class ViewportDragToggle extends ToggleViewerWidget
  implements DocumentPanelListener
{
  /**
   * Group name that initialize compares against the groups of the viewer's other toggle widgets.
   */
  public static final String GROUP_NAME;

  private final String toolTips;
  private static final String[] strings;

  static
  {
    // string table, each entry XOR-encoded with a five-character key;
    // the first entry is the group name, the rest form the table
    String[] encoded = { "", "", "", "", "", "", "", "", "" };
    char[] key = { 20, 54, 13, 114, 59 };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char)(chars[k] ^ key[k % 5]);
      }
      decoded[n] = new String(chars).intern();
    }
    GROUP_NAME = decoded[0];
    strings = new String[decoded.length - 1];
    System.arraycopy(decoded, 1, strings, 0, strings.length);
  }

  public ViewportDragToggle(ResourceContainer rc)
  {
    super(strings[2], GROUP_NAME);
    this.toolTips = rc.getButtonResource(strings[1], strings[0]).getToolTips();
  }

  /**
   * setButton runs with the stored tooltip only when the viewer already holds another
   * ToggleViewerWidget in the same group. The superclass setup and the listener registration
   * follow the loop.
   */
  public void initialize(PDFViewer viewer) {
    for (ViewerFeature feature : viewer.getFeatures()) {
      if (BaseInputComponent.debugMode) return;
      if ((feature instanceof ToggleViewerWidget)) {
        ToggleViewerWidget btn = (ToggleViewerWidget)feature;
        if ((btn.getGroupName().equals(GROUP_NAME)) && 
          (!feature.equals(this))) {
          setButton(GROUP_NAME, strings[3], this.toolTips);
        }

      }

      if (BaseInputComponent.debugMode) break; 
    }
    super.initialize(viewer);
    viewer.addDocumentPanelListener(this);
  }

  /**
   * Only a deselected button reacts, by becoming selected; activating a selected button leaves it
   * selected.
   */
  public void action(ViewerEvent e) {
    if (!isSelected())
      setSelected(!isSelected());
  }

  protected void updateViewport(DocumentViewport v, boolean selected)
  {
    v.setDraggable(selected);
  }

  public void documentUpdated(DocumentPanelEvent e)
  {
    String type = e.getType();
    if ((strings[7].equals(type)) || (strings[6].equals(type))) {
      // A null group selection means no button in the group has been chosen, so a default may
      // apply.
      boolean canUseDefault = getGroupSelection(getGroupName()) == null;
      if (canUseDefault) {
        PropertyManager manager = getViewer() == null ? PDF.getPropertyManager() : getViewer().getPropertyManager();
        // The first property key is tried before the second, and each key is a table prefix
        // followed by the group name.
        String selectedButton = manager == null ? null : manager.getProperty(strings[5] + getGroupName());

        if ((selectedButton == null) && (manager != null))
          selectedButton = manager.getProperty(strings[4] + getGroupName());

        // Selects itself when the stored value equals its name or when neither key is set, so with
        // no stored preference this toggle becomes the default.
        if ((getName().equals(selectedButton)) || (selectedButton == null))
        {
          setSelected(true);
        }
      }
      // Applies dragging to the event's viewport whenever the button is selected, including when
      // it was already selected before the event.
      if (isSelected())
        updateViewport(e.getDocumentPanel().getViewport(), true);
    }
  }
}
