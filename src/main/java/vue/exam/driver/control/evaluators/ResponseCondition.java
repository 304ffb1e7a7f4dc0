/*
 * Builds one response condition from a RESPONSE_CONDITION content node and applies it to item
 * variables. The constructor reads the node's flags, key, title and evaluation point, creates and
 * configures one action per action node through the factory, then chooses the operator. evaluate
 * checks the evaluation point, asks the operator for a result, lets the operator decide whether
 * the actions may run, and then performs each action in order. isMet and canEvaluate do the same
 * checks without running any action. A static flag on LogicalResponseOperator is read throughout,
 * and a nonzero value cuts loops short.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.items.ResponseModel;

/**
 * Class to facilitate condition handling.  The ResponseRuleSet evaluates
 * a set of variables, operators and actions to produce an outcome set.
 */

public final class ResponseCondition {

	/**
	 * Actions kept in the order of the RESPONSE_ACTIONS nodes; evaluate performs them in this same
	 * order.
	 */
	private final List<ResponseAction> actions;
	/**
	 * ALWAYS when the node has no EVALUATED_WHEN attribute, which makes canEvaluate accept every
	 * point.
	 */
	private EvaluationPoint allowedEvaluationPoint;
	private String key;
	private ResponseOperator operator;

	private String respIdent;
	private String title;
	private boolean willContinue;

	/**
	 * Six strings used as validation and exception text and, at index 5, as the title compared in
	 * isCorrectCondition; each is filled in through processStringBuilder.
	 */
	private static final String[] conditionMessages;
	static {
		String[] xorStrings = new String[6];
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("");
		processStringBuilder(strBuilder);
		xorStrings[0] = strBuilder.toString();

		strBuilder = new StringBuilder();

		strBuilder.append("");
		processStringBuilder(strBuilder);
		xorStrings[1] = strBuilder.toString();

		strBuilder = new StringBuilder();

		strBuilder.append("");
		processStringBuilder(strBuilder);
		xorStrings[2] = strBuilder.toString();

		strBuilder = new StringBuilder();

		strBuilder.append("");
		processStringBuilder(strBuilder);
		xorStrings[3] = strBuilder.toString();

		strBuilder = new StringBuilder();

		strBuilder.append("");
		processStringBuilder(strBuilder);
		xorStrings[4] = strBuilder.toString();

		strBuilder = new StringBuilder();

		strBuilder.append("");
		processStringBuilder(strBuilder);
		xorStrings[5] = strBuilder.toString();

		conditionMessages = xorStrings;
	}

	public ResponseCondition(ContentNode conditionNode,
			ResponseModel[] responseSet,
			SecondaryBeanFactory factory,
			EvaluatorControl ec, List<Variable> vars) {
		this.actions = new ArrayList<>();

		Validator.notNull(conditionMessages[1], conditionNode);
		if (!conditionNode.getType().equals(NodeType.RESPONSE_CONDITION))
			throw new IllegalArgumentException(conditionMessages[2]
					+ conditionNode.getType());

		// If CONTINUE is absent, the null Boolean is unboxed into the primitive field and this
		// line throws NullPointerException.
		this.willContinue = (Boolean) conditionNode
				.getAttribute(AttributeKey.CONTINUE);
		this.title = (String) conditionNode.getAttribute(AttributeKey.TITLE);
		this.key = (String) conditionNode
				.getAttribute(AttributeKey.RESPONSE_CONDITION_KEY);
		this.respIdent = (String) conditionNode
				.getAttribute(AttributeKey.RESPONSE_NAME);

		String evalWhenStr = (String) conditionNode
				.getAttribute(AttributeKey.EVALUATED_WHEN);
		// A present label is turned into its EvaluationPoint member; a missing one means the
		// condition is never restricted.
		this.allowedEvaluationPoint = (evalWhenStr == null)
				? EvaluationPoint.ALWAYS
				: EvaluationPoint.memberFromLabel(evalWhenStr);

		ContentNode[] actionNodes = (ContentNode[]) conditionNode
				.getAttribute(AttributeKey.RESPONSE_ACTIONS);
		ContentNode[] opNodes = null;
		// Each action node is created by the factory and configured with the response set, control
		// and variables before it is stored. A nonzero control flag ends the loop after the
		// current action, and the action nodes are then also used as operator nodes.
		for (ContentNode ra : actionNodes) {
			ResponseAction action = (ResponseAction) factory.create(ra);
			action.configure(ra, responseSet, ec, vars);
			this.actions.add(action);
			// a set control flag stops here and keeps the action nodes as operator nodes
			if (!(LogicalResponseOperator.controlFlag == 0)) {
				opNodes = actionNodes;
				break;
			}
		}

		// When the loop runs to completion, the operator nodes come from OPERATORS, and only the
		// first of them is used below.
		if (opNodes == null)
			opNodes = (ContentNode[]) conditionNode
					.getAttribute(AttributeKey.OPERATORS);
		ContentNode opNode = opNodes[0];
		// A logical operator with no children acts as a placeholder. If the first action is itself
		// a ResponseOperator, it must be the only action and becomes the operator; otherwise
		// IllegalStateException is thrown. With no such action, TrueOperator makes the condition
		// always hold. With a zero flag, both paths return before the factory call.
		if (NodeType.LOGICAL_OPERATOR.equals(opNode.getType()) && opNode.getAttribute(AttributeKey.OPERATORS) == null) {
			if (!this.actions.isEmpty() && this.actions.get(0) instanceof ResponseOperator) {
				if (this.actions.size() == 1) {
					this.operator = (ResponseOperator) this.actions.get(0);
					if (LogicalResponseOperator.controlFlag == 0)
						return;
				}
				throw new IllegalStateException(conditionMessages[0]);
			}
			this.operator = new TrueOperator();
			if (LogicalResponseOperator.controlFlag == 0)
				return;
		}
		// Any other first node, for example an EQUALITY_OPERATOR, is built through
		// ResponseOperatorFactory, which returns null when the named response is not in the set.
		this.operator = ResponseOperatorFactory.create(opNode, responseSet);
	}

	/**
	 * True when the condition is unrestricted (ALWAYS) or restricted to exactly the given point;
	 * for example, allowed point X with current point Y gives false.
	 */
	public boolean canEvaluate(EvaluationPoint currentEvaluationPoint) {
		Validator.notNull(conditionMessages[4], currentEvaluationPoint);

		if (this.allowedEvaluationPoint == EvaluationPoint.ALWAYS)
			return true;
		if (currentEvaluationPoint == this.allowedEvaluationPoint)
			return true;

		return false;
	}

	public void evaluate(EvaluationPoint currentEvaluationPoint,
			List<Variable> itemVariables) {
		Validator.notNull(conditionMessages[3], currentEvaluationPoint);

		if (!canEvaluate(currentEvaluationPoint)) {
			return;
		}
		// The operator both computes the result and decides whether the actions run, so the
		// decision on b belongs to the operator; ResponseLockedOperator simply passes b through.
		boolean b = this.operator.evaluate(currentEvaluationPoint);
		boolean proceed = this.operator
				.isPerformActionsAllowed(b, currentEvaluationPoint);
		if (proceed) {
			Iterator<ResponseAction> iterator = this.actions.iterator();
			while (iterator.hasNext()) {
				iterator.next().perform(itemVariables);
				if (!(LogicalResponseOperator.controlFlag == 0))
					break;
			}
		}
	}

	/**
	 * Returns the empty string in place of a null or empty key, so callers never get null.
	 */
	public String getKey() {
		return StringUtil.isEmpty(this.key) ? "" : this.key;
	}

	public String getRespIdent() {
		return this.respIdent;
	}

	/**
	 * Immutable views of the actions in their stored order; a nonzero control flag stops the copy
	 * early.
	 */
	public List<ImmutableResponseAction> getResponseActions() {
		List<ImmutableResponseAction> rv = new ArrayList<>(
				this.actions.size());
		for (ResponseAction a : this.actions) {
			if (!(LogicalResponseOperator.controlFlag == 0))
				break;
			rv.add(a.getImmutableResponseAction());
			if (!(LogicalResponseOperator.controlFlag == 0))
				break;
		}
		return rv;
	}

	public ImmutableResponseOperator getResponseOperator() {
		return this.operator.getImmutableResponseOperator();
	}

	/**
	 * A non-empty key takes precedence as the single correct response; otherwise the operator
	 * supplies the responses, e.g. an empty list from ResponseLockedOperator.
	 */
	public Collection<String> getResponses(ResponseModel rm) {
		if (!StringUtil.isEmpty(this.key)) {
			return Arrays.asList(new String[] { this.key });
		}
		return this.operator.getCorrectResponses(rm);
	}

	public String getTitle() {
		return this.title;
	}

	/**
	 * Variable names from all actions are concatenated in action order, and duplicates are kept.
	 */
	public List<String> getVariableNames() {
		List<String> vnames = new ArrayList<>(this.actions.size());
		for (ResponseAction s : this.actions) {
			if (!(LogicalResponseOperator.controlFlag == 0))
				break;
			vnames.addAll(s.getVariableNames());
			if (!(LogicalResponseOperator.controlFlag == 0))
				break;
		}
		return vnames;
	}

	/**
	 * Compares the title with message index 5, ignoring case; a null title gives false.
	 */
	public boolean isCorrectCondition() {
		return conditionMessages[5].equalsIgnoreCase(this.title);
	}

	/**
	 * Unlike canEvaluate, the point check here is left to EvaluationPoint.canEvaluate on the
	 * allowed point, and && skips the operator when that check fails; no actions run.
	 */
	public boolean isMet(EvaluationPoint currentEvaluationPoint) {
		Validator.notNull(conditionMessages[3], currentEvaluationPoint);

		return this.allowedEvaluationPoint.canEvaluate(currentEvaluationPoint)
				&& this.operator.evaluate(currentEvaluationPoint);
	}

	public boolean willContinue() {
		return this.willContinue;
	}

	/**
	 * Rewrites the builder in place: each character is XORed with one of five values, chosen by
	 * its index modulo 5. Applying it twice restores the input.
	 */
	static void processStringBuilder(StringBuilder sb) {
		int len = sb.length();
		for (int i = 0; i < len; i++) {
			char sc = sb.charAt(i);
			int kc = 0x0;
			switch (i % 0x5) {
			default :
				kc = 0x2E;
				break;

			case 0x0 :
				kc = 0x33;
				break;

			case 0x1 :
				kc = 0x71;
				break;

			case 0x2 :
				kc = 0x5F;
				break;

			case 0x3 :
				kc = 0x30;
				break;

			}
			sb.setCharAt(i, (char) (sc ^ kc));
		}
	}

}
