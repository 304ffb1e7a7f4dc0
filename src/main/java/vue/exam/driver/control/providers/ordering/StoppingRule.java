package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;

/**
 * The stopping rule of an adaptive section: it stops at the maximum count of items, or once the minimum count is
 * reached and the confidence interval of the ability estimate (theta +/- z * standard error) excludes the cut score.
 */
final class StoppingRule
{
	/** The provider node of the section. */
	private final ProviderNode context;
	/** The exam. */
	private final ProviderContext source;
	/** The minimum and maximum count of items. */
	private final int minItems, maxItems;
	/** The cut score and the width of the confidence interval. */
	private final double cutScore, zScore;
	/** The names of the ability estimate and standard error variables. */
	private final String thetaName, semName;

	/**
	 * Constructs the rule.
	 * @param context the provider node of the section
	 * @param node the stopping rule node
	 * @param source the exam
	 */
	StoppingRule(ProviderNode context, ContentNode node, ProviderContext source)
	{
		// Each attribute must be present with this boxed type. A null value fails on unboxing with
		// a NullPointerException, and another type fails with a ClassCastException.
		this.context = context;
		this.source = source;
		minItems = ((Integer)node.getAttribute(AttributeKey.MIN_ITEMS)).intValue();
		maxItems = ((Integer)node.getAttribute(AttributeKey.MAX_ITEMS)).intValue();
		cutScore = ((Double)node.getAttribute(AttributeKey.CUT_SCORE)).doubleValue();
		zScore = ((Double)node.getAttribute(AttributeKey.ZSCORE)).doubleValue();
		thetaName = (String)node.getAttribute(AttributeKey.THETA_VARIABLE_NAME);
		semName = (String)node.getAttribute(AttributeKey.SEM_VARIABLE_NAME);
	}

	/** @return true once the maximum count of items was answered */
	boolean isMaximumReached()
	{
		// The count is the number of history entries the sequencer holds for this section node.
		return answeredCount() >= maxItems;
	}

	/** @return true once the minimum count was answered and the interval of the estimate excludes the cut score */
	boolean isCriterionMet()
	{
		if (answeredCount() < minItems)
			return false;
		EvaluationProvider provider = findProvider();
		// The variables are read as strings, so a value that is not a number throws
		// NumberFormatException.
		double theta = Double.parseDouble(provider.getVariable(thetaName).valueAsString());
		double sem = Double.parseDouble(provider.getVariable(semName).valueAsString());
		// For example, theta 0.5, sem 0.2 and z 1.96 give the interval 0.108 to 0.892, which stops
		// for a cut of 0.0 but not for 0.5. A cut exactly on a bound does not stop, since both
		// tests are strict.
		return theta - zScore * sem > cutScore || theta + zScore * sem < cutScore;
	} // isCriterionMet

	private int answeredCount()
	{
		return source.getSequencer().getHistory().getEntries(context).length;
	}

	private EvaluationProvider findProvider()
	{
		// The section's own provider is preferred if it defines the theta variable. The standard
		// error variable is never checked and is read from the same provider.
		EvaluationProvider provider = context.getProvider(EvaluationProvider.class);
		if (provider != null && provider.hasVariable(thetaName))
			return provider;
		List<Provider> providers = context.getProviders(EvaluationProvider.class, new ServiceProviderFilter()
		{
			@Override
			public boolean accept(Provider candidate)
			{
				return ((EvaluationProvider)candidate).hasVariable(thetaName);
			}
		});
		// No provider defining the theta variable is a configuration error, so this throws rather
		// than keep testing.
		if (providers.isEmpty())
			throw new IllegalStateException("no provider of " + thetaName);
		return (EvaluationProvider)providers.get(0);
	} // findProvider
}
