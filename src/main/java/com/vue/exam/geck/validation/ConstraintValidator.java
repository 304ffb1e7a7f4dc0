package com.vue.exam.geck.validation;

import java.util.ArrayList;
import java.util.List;

import com.vue.exam.geck.Context;
import com.vue.exam.geck.item.ContentArea;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.message.ParseMessage;
import com.vue.exam.geck.message.ValidationMessage;
import com.vue.exam.geck.message.ValidationMessage.Priority;

/**
 * Checks the constraints of a context against its items: whether the constraints can be met at all, and how often
 * forms can be built from sample seeds.
 */
public final class ConstraintValidator
{
	/** The context validated. */
	private final Context context;
	/** The messages of the validation. */
	private final List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

	/** @param context the context validated */
	public ConstraintValidator(Context context)
	{
		this.context = context;
	}

	/** @return true if the text of the constraints had errors */
	public boolean parseErrorsEncountered()
	{
		return !context.getParseMessages().isEmpty();
	}

	/** @return the errors in the text of the constraints */
	public List<ParseMessage> getParsingMessages()
	{
		return context.getParseMessages();
	}

	/** @return the messages of the validation */
	public List<ValidationMessage> getValidationMessages()
	{
		return messages;
	}

	/**
	 * Checks that the constraints can be met: each area has items for its minimum, and the minimums fit the
	 * selection number. A failed check is an ERROR message.
	 */
	public void sanityCheck()
	{
		ContentAreaConstraints areas = context.getContentAreaConstraints();
		int minimum = 0;
		for (ContentArea area : areas.getAreas())
		{
			// The sum of all minimums must fit in one form. For example, minimums 2 and 3 with
			// selection number 4 give an ERROR. An item in two areas counts toward both of its
			// areas' available counts.
			minimum += areas.getMin(area);
			int available = ContentAreaConstraints.count(area, context.getItems());
			if (available < areas.getMin(area))
				add(Priority.ERROR, "content area " + area + " has " + available + " items, needs " + areas.getMin(area));
		}
		if (minimum > context.getSelectionNumber())
			add(Priority.ERROR, "content area minimums " + minimum + " exceed selection number "
					+ context.getSelectionNumber());
		if (context.getItems().size() < context.getSelectionNumber())
			add(Priority.ERROR, "selection number " + context.getSelectionNumber() + " exceeds item count "
					+ context.getItems().size());
	} // sanityCheck

	/**
	 * Builds forms from the sample seeds 0 to sampleSize - 1; each seed that gives no form is a WARN message.
	 * @param sampleSize the count of sample forms
	 */
	public void performValidations(int sampleSize)
	{
		for (long seed = 0; seed < sampleSize; seed++)
		{
			if (context.build(seed) == null)
				add(Priority.WARN, "no form meets the constraints for seed " + seed);
		}
	}

	private void add(Priority priority, String text)
	{
		ValidationMessage message = new ValidationMessage(priority, text);
		messages.add(message);
		context.report(message);
	}
}
