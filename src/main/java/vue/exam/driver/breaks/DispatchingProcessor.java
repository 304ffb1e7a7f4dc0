package vue.exam.driver.breaks;

import java.util.Map;

import vue.exam.core.state.Event;

/**
 * Hands the event to the processor registered for its original state; without one, or when that is this
 * processor, the event is kept.
 */
final class DispatchingProcessor
		implements EventProcessor
{
	/** The processors by state name. */
	private final Map<String, EventProcessor> processors;

	/** @param processors the processors by state name */
	DispatchingProcessor(Map<String, EventProcessor> processors)
	{
		this.processors = processors;
	}

	@Override
	public Event transform(Event event)
	{
		// A null original state always keeps the event.
		EventProcessor processor = event.getOriginalState() == null ? null : processors.get(event.getOriginalState());
		// Skipping itself stops it from calling itself without end when registered under a state.
		return processor == null || processor == this ? event : processor.transform(event);
	}
}
