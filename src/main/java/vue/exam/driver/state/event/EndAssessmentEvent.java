package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * Asks to end the assessment.
 */
public class EndAssessmentEvent extends Event
{
    public EndAssessmentEvent()
    {
        super("");
    }
}
