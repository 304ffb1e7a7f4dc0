/*
 * An event carrying the name of the section the break belongs to, fixed at construction.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * A break at a section.
 */
public class SectionBreakEvent extends Event
{
    private final String sectionName;

    public SectionBreakEvent(final String sectionName)
    {
        super("");
        this.sectionName = sectionName;
    }

    public String getSectionName()
    {
        return sectionName;
    }
}
