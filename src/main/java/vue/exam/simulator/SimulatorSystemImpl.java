/*
 * Serves as the system object handed to simulation scripts, built by Spring with fifteen
 * constructor arguments and extending the base immutable system with delivery controls. Advancing
 * and ending the assessment both go through the state machine, and both act only in the started
 * state. Pausing and resuming act on the sequencer's current item, and section precondition
 * lookups are delegated to the exam store after a cast to CachingExamStore. The config, a result
 * callback and a per-delivery attribute map are kept here for scripts to read and set.
 */
package vue.exam.simulator;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ExamStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableDriverScript;
import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystemImpl;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.info.AdministratorInfo;
import vue.exam.driver.info.CenterInfo;
import vue.exam.driver.info.ContentEntryInfo;
import vue.exam.driver.info.ControlFlags;
import vue.exam.driver.info.ExamInstallation;
import vue.exam.driver.state.SystemState;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.EndAssessmentEvent;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Implementation of {@link SimulatorSystem}.
 *
 * @see SimulatorSystem
 */
public final class SimulatorSystemImpl extends ImmutableSystemImpl implements SimulatorSystem
{
	private final Simulation config;

	/**
	 * Kept here as well as passed to the base constructor, because listSectionNames needs the
	 * caching type.
	 */
	private final ExamStore examStore;

	private final Sequencer sequencer;

	private final StateMachine stateMachine;

	/**
	 * Null until setCallback is called, and replaced by each later call.
	 */
	private ResultWriter callback;

	protected SimulatorSystemImpl(final Simulation config, final ProviderContext providerContext,
									final ResourceContainer resourceContainer, final CenterInfo centerInfo, final ControlFlags flags,
									final ExamStore examStore, final ContentEntryInfo contentEntryInfo,
									final ExamInstallation examInstallation, final ImmutableDriverScript driverScript,
									final Sequencer sequencer, final StateMachine stateMachine, final SecondaryBeanFactory factory,
									final SecondaryBeanFactory factoryP2, final AdministratorInfo infoRequiredByUI,
									final LookAndFeelController theController)
	{
		super(providerContext, resourceContainer, centerInfo, flags, examStore, contentEntryInfo, examInstallation, driverScript,
				infoRequiredByUI, theController);

		this.config = config;
		this.sequencer = sequencer;
		this.stateMachine = stateMachine;
		this.examStore = examStore;
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public List<String> listSectionNames(final Collection<ImmutableSection> sections)
	{
		// Throws ClassCastException if the exam store given to the constructor is not a
		// CachingExamStore.
		return ((CachingExamStore)examStore).collectMissingPreconditions(sections);
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public synchronized void endAssessment()
	{
		// Throws instead of ignoring the call, and the message names the current state; use
		// advance() for a call that does not throw.
		if (!stateMachine.getCurrentState().equals(SystemState.StartedState)) {
			throw new IllegalStateException(strings[1] + stateMachine.getCurrentState().getName());
		}

		// Being synchronized, the state check and this event share this object's monitor with
		// advance(), so one call's check and fire cannot interleave with the other's.
		stateMachine.fireEvent(new EndAssessmentEvent());
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public ResultWriter getCallback()
	{
		return callback;
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public Object getSessionData()
	{
		// This implementation always returns null.
		return null;
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public void selectAssessment(final String name)
	{
		config.selectAssessment(name);
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public synchronized boolean advance()
	{
		// Returns false rather than throwing when the delivery has not started, unlike
		// endAssessment.
		if (stateMachine.getCurrentState().equals(SystemState.StartedState)) {
			stateMachine.fireEvent(new AdvanceEvent());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public void pauseCurrentItem()
	{
		Item currentItem = sequencer.getCurrentItem();
		// With no current item, the call fails instead of silently doing nothing;
		// resumeCurrentItem follows the same rule.
		if (currentItem == null) {
			throw new IllegalStateException(strings[2]);
		}
		currentItem.pause();
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public void resumeCurrentItem()
	{
		Item currentItem = sequencer.getCurrentItem();
		if (currentItem == null) {
			throw new IllegalStateException(strings[0]);
		}
		currentItem.resume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCallback(final ResultWriter theCallback)
	{
		this.callback = theCallback;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SimulationRun getHandle()
	{
		// A null config also fails this instanceof test, so it throws as well.
		if (! (config instanceof SimulationRun)) {
			throw new IllegalArgumentException(strings[3]);
		}

		return (SimulationRun) config;
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public Simulation getConfig()
	{
		return config;
	}

	/**
	 * A plain HashMap without synchronisation; putting an existing key replaces its value.
	 */
	private Map<String, Object> attributes = new HashMap<>();

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public void putAttribute(final String name, final Object item)
	{
		attributes.put(name, item);
	}

	/**
	 * {@inheritDoc}
     *
	 */
	@Override
	public Map<String, Object> getAttributes()
	{
		// A read-only view that still shows later putAttribute changes.
		return Collections.unmodifiableMap(attributes);
	}

	/**
	 * Message texts indexed by position, set once in the static block below.
	 */
	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Reverses the XOR encoding of the message literals.
	 */
	private static String decode(final String encoded)
	{
		// Uses the same XOR scheme as in SimulatorInitializer with its own five-key cycle, but
		// without the extra one-character mask.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 24;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
