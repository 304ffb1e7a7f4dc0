// Stand-in for a commercial PDF library and viewer (org.faceless.pdf2.*), which no registry serves.
// Plain stand-in: documents are lists of pages with a size; nothing is parsed or rendered.
package org.faceless.pdf2.viewer2;

import java.util.HashMap;
import java.util.Map;

/** A widget that is on or off; of the widgets of one group only one is on. */
public class ToggleViewerWidget extends ViewerWidget {

    private static final Map<String, ToggleViewerWidget> SELECTED = new HashMap<String, ToggleViewerWidget>();
    private final String groupName;
    private boolean selected;

    public ToggleViewerWidget(String name, String groupName) {
        super(name);
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        synchronized (SELECTED) {
            ToggleViewerWidget current = SELECTED.get(groupName);
            if (selected && current != null && current != this) {
                current.selected = false;
            }
            if (selected) {
                SELECTED.put(groupName, this);
            } else if (current == this) {
                SELECTED.remove(groupName);
            }
        }
        this.selected = selected;
    }

    /** Returns the name of the selected widget of a group, or null. */
    public static String getGroupSelection(String groupName) {
        synchronized (SELECTED) {
            ToggleViewerWidget current = SELECTED.get(groupName);
            return current == null ? null : current.getName();
        }
    }
}
