/*
 * Connects an external COM input delegate to its on-screen component and records whatever input
 * the delegate reports. The constructor reads the component index from the parent node's
 * attribute. bindComponents2 then hands the delegate to the LegacyCOMItemComponent at that index,
 * registers this controller as listener and gives the delegate its host component. Events and the
 * correct or fixed-choice actions record the delegate's input under that index, while
 * onInputChanged pushes external-item input back into the delegate. View mode, rule clearing and
 * deactivation only write debug logs.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ExternalItem2;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.LegacyCOMItemComponent;
import vue.exam.driver.ui.components.legacyexternalitem.com.ComInputDelegate;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * A controller for external items as they are provided by ComInputDelegate.
 */
public class LegacyCOMItemController extends AbstractInputController<ExternalItem2>
{
	private static final Logger log = Logger.getLogger(LegacyCOMItemController.class);

	// message texts, stored scrambled
	private static final String[] strings = {
		unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
		unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble("")
	};

	/**
	 * Boxed index read from the parent's attribute and checked non-null; used both as an array
	 * index and as the response id.
	 */
	private final Integer componentIndex;
	private final ComInputDelegate legacyItem;
	private LegacyCOMItemComponent component;

	/**
	 * Creates a new legacy external item controller.
	 * 
	 * @param id
	 *            The id of the controller to be used.
	 * @param parent
	 *            Reference to the content node that is controller by that
	 *            controller.
	 * @param model
	 *            The core item model.
	 * @param response
	 *            The response store to be used.
	 * @param com
	 *            The COM input delegate.
	 */
	public LegacyCOMItemController(final int id, final ContentNode parent, final ExternalItem2 model,
			final ResponseStore response, final ComInputDelegate com)
	{
		super(id, model, response);
		Validator.notNull(strings[1], parent);
		Validator.notNull(strings[0], com);
		// The cast assumes the attribute holds an Integer.
		componentIndex = (Integer) parent.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		Validator.notNull(strings[2], componentIndex);
		legacyItem = com;
	}

	// reverses the XOR scrambling of a message text
	private static String unscramble(final String text)
	{
		// Same position-modulo-5 XOR reversal as the hotspot controller, with its own keys; for
		// example, index 3 uses key 103.
		final char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++)
		{
			final int key;
			switch (index % 5)
			{
				case 0:
					key = 84;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 23;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected boolean handleEvent(final InputEvent event)
	{
		// Records the event's input unchanged under the component index and always reports it as
		// handled.
		recordResponse(componentIndex, event.getInput());
		return true;
	}

	@Override
	protected void onActiveChanged(final boolean newActive)
	{
		if (!newActive)
		{
			log.debug(strings[4]);
		}
	}

	@Override
	protected void bindComponents2(final ExamContentComponent[] components)
	{
		Validator.notNull(strings[8], components);

		final ExamContentComponent target = components[componentIndex];

		Validator.notNull(strings[9], target);
		// Requires the exact component class, so subclasses are rejected.
		Validator.isEqual("", LegacyCOMItemComponent.class, target.getClass());

		component = (LegacyCOMItemComponent) target;
		component.setComInput(legacyItem);
		component.addListener(this);
		// The host component is set only after the delegate and listener are wired up.
		legacyItem.setHostComponent(target.getComponent());
	}

	@Override
	public void detach()
	{
		// Disposes the delegate first, then unregisters the listener only if binding happened.
		legacyItem.dispose();
		if(component != null)
		{
			component.removeListener(this);
		}
	}

	@Override
	public synchronized void applyCorrectResponses(final ResponseRuleSet rules)
	{
	
		// rules must be non-null; the delegate selects correct responses only when the rule set
		// has conditions, and its resulting input is recorded.
		if (!rules.getConditions().isEmpty())
		{
			legacyItem.selectCorrectResponses();
			recordResponse(componentIndex, legacyItem.getInput());
		}
	}

	@Override
	public synchronized void applyFixedChoices(final ResponseRuleSet rules)
	{
		
		// Ignores the rule set and records whatever input the delegate holds after selecting fixed
		// choices.
		legacyItem.selectFixedChoices();
		recordResponse(componentIndex, legacyItem.getInput());
	}

	@Override
	public void applyViewMode(final ViewMode mode, final ResponseRuleSet rules)
	{
		log.debug(strings[3]);
	}

	@Override
	public void clearRules(final ResponseRuleSet rules)
	{
		log.debug(strings[7]);
	}

	@Override
	public void onInputChanged(final int componentCategory, final InputDescriptor descriptor)
	{
		Validator.notNull(strings[6], descriptor);

		// Any descriptor other than ExternalItemInput throws IllegalStateException naming both
		// classes.
		if (!(descriptor instanceof ExternalItemInput))
		{
			throw new IllegalStateException(getClass() + strings[5] + ExternalItemInput.class);
		}

		legacyItem.setInput(descriptor);
	}

	@Override
	public String getDisplayText()
	{
		// Returns null rather than any text.
		return null;
	}

}
