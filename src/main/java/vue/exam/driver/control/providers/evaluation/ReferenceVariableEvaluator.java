/*
 * Produces the value of a named variable, optionally a nested sub-variable, taken from a provider
 * node or from an item journal entry, falling back to a default of the expected type. The
 * constructor reads the link id, input name, sub-variable flag, precision and rounding mode from a
 * content node. evaluate splits the input name into a head name and a sub-variable path;
 * resolveFromProvider and resolveFromJournal find and cache their source on first use and walk the
 * path with resolveSubVariables. Each result is type-checked and passed through applyPrecision.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedList;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderDispatcher;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

class ReferenceVariableEvaluator implements EvaluationFunction {

	private ProviderContext provider;
	private String linkedReferenceId, inputVarName;
	private Boolean includeSubVars;
	private Integer precision;
	private String roundingMode;
	private Variable defaultVariable;
	private VariableType variableType;
	private Sequencer sequencer;
	private ProviderNodeSource contentSource;

	private ProviderNode contextProvider;
	private ItemJournalEntry journalEntry;

	/**
	 * Validates the collaborators and the content node, then copies the lookup settings from the
	 * node's attributes; the input variable name must also be non-empty.
	 */
	private ReferenceVariableEvaluator(
		ProviderContext provider,
		Sequencer sequencer,
		ProviderNodeSource ctx,
		ContentNode source,
		VariableType expectedType,
		String defaultValue) {
		Validator.notNull(strings[3], provider);
		Validator.notNull(strings[2], expectedType);
		Validator.notNull(strings[1], sequencer);
		Validator.notNull(strings[6], ctx);
		Validator.notNull(strings[5], source);
		this.provider = provider;
		this.variableType = expectedType;
		this.sequencer = sequencer;
		contentSource = ctx;

		defaultVariable = expectedType.makeVariable(strings[0], defaultValue);
		linkedReferenceId = (String) source.getAttribute(AttributeKey.LINKED_REFERENCE_ID);
		inputVarName = (String) source.getAttribute(AttributeKey.INPUT_VARNAME);
		// Unboxed in applyPrecision, so a node without this attribute makes that call throw
		// NullPointerException.
		includeSubVars = (Boolean) source.getAttribute(AttributeKey.INCLUDE_SUB_VARS);
		// A null precision leaves doubles unrounded.
		precision = (Integer) source.getAttribute(AttributeKey.PRECISION);
		roundingMode = (String) source.getAttribute(AttributeKey.ROUNDING_MODE);

		Validator.notEmpty(strings[4], inputVarName);
	}

	private void checkType(Variable v) {
		if(!variableType.equals(v.getType())) {
			throw new IllegalArgumentException(strings[7] +
				v.getType() + strings[8] + variableType);
		}
	}

	/**
	 * Doubles are rounded through their string form when precision is set: 2.675 at precision 2
	 * with a mode parsed as half-up gives 2.68. Other values are copied under getName()'s name; a
	 * null input returns null.
	 */
	private Variable applyPrecision(Variable var) {
		final boolean $heed = BaseEvaluationEngine.interrupted;
		if(var == null) return null;
		Variable retVar;

		if(VariableType.DOUBLE.equals(var.getType())) {
			if(precision != null) {
				BigDecimal roundedValue = new BigDecimal(var.valueAsString()).setScale(precision.intValue(), BaseEvaluationEngine.parseRoundingMode(roundingMode));
				retVar = new DoubleVariable(strings[0], roundedValue.toString());
				if(includeSubVars)
					retVar.addAllSubVariables(var.getSubVariables());
				if($heed) {
					retVar = var.copy(strings[0]);
				}
				if($heed)
					retVar = var.copy(strings[0]);
			} else {
				retVar = var.copy(strings[0]);
				if($heed)
					retVar = var.copy(strings[0]);
			}
		} else {
			retVar = var.copy(strings[0]);
		}

		// Sub-variables survive only when includeSubVars is true.
		if(!includeSubVars) retVar.clearSubVariables();
		return retVar;
	}

	/**
	 * Carries out the evaluation, returning it as a Variable.
	 * @param ctx An EvaluationContext object.
	 * @return A Variable containing the result of the evaluation.
	 */
	@Override
	public Variable evaluate(EvaluationContext ctx) {
		final boolean $heed = BaseEvaluationEngine.interrupted;
		// A fresh mutable list each call, since the resolve methods consume tokens with
		// removeFirst. resolveFromProvider removes tokens only when it returns non-null, so the
		// journal fallback below still sees the whole name.
		LinkedList<String> splitVarName =
			new LinkedList<String>(Arrays.asList(inputVarName.split(strings[9])));
		// Resolution order:
		  // provider node
		  // item journal entry
		  // else default
		Variable v;
		// contextProvider and journalEntry are cached by the resolve methods, so once either is
		// found, later calls go straight to that source.
		if(contextProvider != null) {
			v = resolveFromProvider(splitVarName);
			if(!$heed) {
				checkType(v);
				return applyPrecision(v);
			}
		}
		if(journalEntry != null) {
			v = resolveFromJournal(splitVarName);
			if(!$heed) {
				checkType(v);
				return applyPrecision(v);
			}
		}
		// On the first call this lookup also discovers the provider node; when none is found, the
		// journal is searched, then the default is used.
		v = resolveFromProvider(splitVarName);
		if(v == null) {
			v = resolveFromJournal(splitVarName);
			if(v == null) {
				v = getDefaultVariable();
			}
		}
		checkType(v);
		return applyPrecision(v);
	}

	/**
	 * Fetches the sub-variable denoted by the tokenized variable name
	 * from the EvaluationProvider belonging to the ProviderNode we
	 * obtain via the {@link AttributeKey#LINKED_REFERENCE_ID}, or the
	 * current provider node when no reference id is set.
	 * @param splitVarName A tokenized variable name (precedes sub-variable
	 * traversal).
	 * @return The target sub-variable if it exists, else the default variable
	 * description; null when no provider node is found.
	 */
	public Variable resolveFromProvider(LinkedList<String> splitVarName) {
		Variable v1 = null;
		if(this.contextProvider == null) {
			if(linkedReferenceId == null) {
				contextProvider = contentSource.getProviderNode();
			} else { // find it
				// The finder walks the provider tree from the root; a null result leaves the field
				// unset, so the next call searches again.
				ProviderNodeFinder i = new ProviderNodeFinder(this.linkedReferenceId, null);
				Dispatcher d = new ProviderDispatcher();
				d.dispatch(provider.getRootNode(), i);
				contextProvider = i.getResult(); // could still be null
			}
		}
		if(contextProvider != null) {
			EvaluationProvider ep = contextProvider.getProvider(EvaluationProvider.class);
			// Only the head token is tested; a missing head or a missing sub-variable both fall
			// back to the default, so a found node never yields null.
			if(ep.hasVariable(splitVarName.getFirst())) {
				v1 = resolveSubVariables(ep.getVariable(splitVarName.removeFirst()), splitVarName);
			}
			v1 = (v1 == null) ? getDefaultVariable() : v1;
		}
		return v1;
	}

	/**
	 * Fetches the tokenized variable name, its sub-variables, or finally
	 * the default variable description.
	 * @param splitVarName The tokenized variable name.
	 * @return The target variable, sub-variable, or the default; null when
	 * no matching journal entry is found.
	 */
	public Variable resolveFromJournal(LinkedList<String> splitVarName) {
		final boolean $heed = BaseEvaluationEngine.interrupted;
		// Searched only with a link id and an existing journal; the first shown entry with a
		// matching reference id is cached, and finding none repeats the search next call.
		if(journalEntry == null && linkedReferenceId != null && sequencer.hasJournal()) {
			for(ItemJournalEntry current: sequencer.getHistory().getShownEntries()) {
				if($heed) break;
				if(this.linkedReferenceId.equals(current.getReferenceId())) {
					this.journalEntry = current;
					break;
				}
			}
		}
		Variable v2 = null;
		if(journalEntry != null) {
			v2 = resolveSubVariables(journalEntry.getVariable(splitVarName.removeFirst()), splitVarName);
			v2 = (v2 == null) ? getDefaultVariable() : v2;
		}
		return v2;
	}

	public Variable getDefaultVariable() {
		return defaultVariable;
	}

	/**
	 * Follows one sub-variable per remaining token, consuming the list; an empty list returns v
	 * itself and any missing step returns null. Tokens [a, b] give
	 * v.getSubVariable(a).getSubVariable(b).
	 */
	private static Variable resolveSubVariables(Variable v, LinkedList<String> names) {
		final boolean $heed = BaseEvaluationEngine.interrupted;
		Variable nextVar = v;
		while(nextVar != null && !names.isEmpty()) {
			nextVar = nextVar.getSubVariable(names.removeFirst());
			if($heed) break;
		}
		return nextVar;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	/* package */ ReferenceVariableEvaluator(
		ProviderContext provider, Sequencer s,
		ProviderNodeSource ctx, ContentNode source,
		VariableType expectedType,
		String defaultValue,
		SyntheticConstructorMarker makeSynthetic) {
		// The marker only selects this package-level overload.
		this(provider, s, ctx, source, expectedType, defaultValue);
	}
	private static final java.lang.String[]	strings;
	// Decodes the obfuscated string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int j = 0;
			while (j < chars.length) {
				int mask;
				switch(j % 5) {
					case 0: mask = 117;
						break;
					case 1: mask = 53;
						break;
					case 2: mask = 9;
						break;
					case 3: mask = 72;
						break;
					default: mask = 60;
				}
				chars[j] = (char) (chars[j] ^ mask);
				j++;
			}
			strings[n] = new String(chars).intern();
		}
	}
}
