/*
 * Carries the exhibit items, the title and the window name of one display request. The list is
 * held as passed rather than copied, so later changes the caller makes to it show through
 * getItems.
 */
package vue.exam.driver.state.event;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.core.state.Event;

/**
 * Asks to display exhibit items in a window.
 */
public class DisplayExhibitEvent extends Event
{
    private final List<ContentNode> items;
    private final String title;
    private final String windowName;

    public DisplayExhibitEvent(final List<ContentNode> items, final String title, final String windowName)
    {
        super("");
        this.items = items;
        this.title = title;
        this.windowName = windowName;
    }

    public List<ContentNode> getItems()
    {
        return items;
    }

    public String getTitle()
    {
        return title;
    }

    public String getWindowName()
    {
        return windowName;
    }
}
