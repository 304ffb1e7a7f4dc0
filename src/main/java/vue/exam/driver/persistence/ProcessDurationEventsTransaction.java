/*
 * Starts the duration event of the node timed by the sequencer's timing provider, once the
 * remaining time has fallen to that node's trigger value. Only if no event is attached yet does it
 * build one from system parts, load it from the node, attach it and start it.
 */
package vue.exam.driver.persistence;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.Transaction;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.providers.DurationEvent;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.frame.TimerDisplay;

/**
 * Processes the duration events that are due: the duration event of the timed provider node that
 * the sequencer stands at starts once the time remaining is down to its trigger.
 */
public final class ProcessDurationEventsTransaction extends Transaction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void execute(final TransactionalSystem system)
    {
        final TimingProvider timing = system.getPart(SequencerStack.class).getTimingProvider();
        final ContentNode node = timing.getOwnerNode().getNode();
        final Long trigger = (Long) node.getAttribute(AttributeKey.DURATION_TRIGGER);
        final Long remaining = timing.getTimeRemaining();
        // Returns early when either value is absent, when time still exceeds the trigger, or when
        // an event already exists; with trigger 60, remaining 61 waits and remaining 60 proceeds.
        if (trigger == null || remaining == null || remaining.longValue() > trigger.longValue()
                || timing.getDurationEvent() != null)
        {
            return;
        }
        final DurationEvent event = new DurationEvent(system.getPart(SecondaryBeanFactory.class),
                system.getPart(TimerDisplay.class), system.getPart(UiController.class));
        event.load(node);
        // Attached before starting, so a later run finds it non-null and returns early instead of
        // creating a second event.
        timing.setDurationEvent(event);
        event.start(false);
    }
}
