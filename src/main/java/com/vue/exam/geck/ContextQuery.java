package com.vue.exam.geck;

import java.util.List;

import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.validation.ConstraintValidator;

/**
 * What a context answers about its constraints.
 */
public final class ContextQuery
{
	/** The context. */
	private final Context context;
	/** The validator of the context. */
	private final ConstraintValidator validator;

	/**
	 * Package-private so that only code in this package pairs a context with its validator.
	 */
	ContextQuery(Context context, ConstraintValidator validator)
	{
		this.context = context;
		this.validator = validator;
	}

	/** @return the validator of the constraints */
	public ConstraintValidator getValidator()
	{
		return validator;
	}

	/** @return the statistical constraints */
	public List<StatisticalConstraint> getStatisticalConstraints()
	{
		return context.getStatisticalConstraints();
	}

	/** @return the content-area constraints */
	public ContentAreaConstraints getContentAreaConstraints()
	{
		return context.getContentAreaConstraints();
	}
}
