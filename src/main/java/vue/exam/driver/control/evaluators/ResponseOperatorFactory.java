/*
 * Turns operator content nodes into ResponseOperator trees bound to response models. The
 * single-node create dispatches on node type. Comparison types look up their named response and
 * build a leaf operator. Logical nodes recurse through the array create for their children and
 * wrap them in an AND, NOT or OR operator, or in a TrueOperator when they have no children.
 * Validation and exception text come from a static message array, and a nonzero control flag on
 * LogicalResponseOperator stops the loops early.
 */
package vue.exam.driver.control.evaluators;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.ResponseModel;

public final class ResponseOperatorFactory {
	/**
	 * Node types built as leaf operators; membership in this collection decides which branch
	 * create takes.
	 */
	private static final Collection<NodeType> COMPARISON_OPERATORS;
	static {
		COMPARISON_OPERATORS = new ArrayList<>();
		COMPARISON_OPERATORS.add(NodeType.EQUALITY_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.LESS_THAN_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.GREATER_THAN_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.UNANSWERED_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.CHEATING_OCCURRED_OPERATOR);
		COMPARISON_OPERATORS.add(NodeType.RESPONSE_LOCKED_OPERATOR);
	}

	/**
	 * Six strings for validation and exception text, each passed through processStringBuilder.
	 */
	private static final String[] factoryMessages;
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

		factoryMessages = xorStrings;
	}

	/**
	 * Only static methods are offered, so no instance is ever created.
	 */
	private ResponseOperatorFactory() {
	}

	/**
	 * Builds one operator per node at the same index, e.g. three nodes give a three-slot array. If
	 * the control flag stops the loop, the later slots stay null.
	 */
	public static ResponseOperator[] create(
			ContentNode[] operatorNodes,
			ResponseModel[] responseSet) {
		Validator.notEmpty(factoryMessages[5], operatorNodes);
		Validator.notEmpty(factoryMessages[1], responseSet);

		ResponseOperator[] operators = new ResponseOperator[operatorNodes.length];
		for (int i = 0, len = operatorNodes.length; i < len; i++) {
			if (!(LogicalResponseOperator.controlFlag == 0))
				break;
			operators[i] = create(operatorNodes[i], responseSet);
			if (!(LogicalResponseOperator.controlFlag == 0))
				break;
		}
		return operators;
	}

	/**
	 * Node types outside the comparison set and LOGICAL_OPERATOR raise IllegalArgumentException
	 * with the type appended to the message.
	 */
	public static ResponseOperator create(ContentNode opNode,
			ResponseModel[] responseSet) {
		Validator.notNull(factoryMessages[4], opNode);
		Validator.notEmpty(factoryMessages[1], responseSet);

		if (COMPARISON_OPERATORS.contains(opNode.getType())) {
			return createComparisonOperator(opNode, responseSet);
		} else if (NodeType.LOGICAL_OPERATOR.equals(opNode.getType())) {
			return createLogicalOperator(opNode, responseSet);
		} else
			throw new IllegalArgumentException(
					factoryMessages[3] + opNode.getType().toString());
	}

	private static ResponseOperator createComparisonOperator(
			ContentNode opNode, ResponseModel[] responseList) {
		Validator.notNull(factoryMessages[2], opNode);
		Validator.notEmpty(factoryMessages[1], responseList);

		// The response is matched by name, ignoring case. If nothing matches, null is returned
		// instead of an operator, so array slots and logical children can hold null.
		ResponseModel rm = locateResponse(responseList,
				(String) opNode.getAttribute(AttributeKey.RESPONSE_NAME));
		if (rm == null)
			return null;

		if (opNode.getType().equals(NodeType.EQUALITY_OPERATOR)) {
			// Unboxing CASE_SENSITIVE into a primitive throws NullPointerException when the
			// attribute is absent.
			boolean caseSensative = (Boolean) opNode
					.getAttribute(AttributeKey.CASE_SENSITIVE);
			String ws = (String) opNode.getAttribute(AttributeKey.WHITESPACE);
			// The WHITESPACE string is parsed into a WhiteSpace selector before the equality
			// operator is built with the value and the case flag.
			WhiteSpace ws2 = WhiteSpace.selectorFromString(ws);
			String value = (String) opNode.getAttribute(AttributeKey.VALUE);
			return new EqualityOperator(rm, value, caseSensative, ws2);
		} else if (opNode.getType().equals(NodeType.LESS_THAN_OPERATOR))
	        return new LessThanOperator(rm,
	                (String) opNode.getAttribute(AttributeKey.VALUE)); 
		else if (opNode.getType().equals(NodeType.GREATER_THAN_OPERATOR)) 
        	return new GreaterThanOperator(rm,
		            (String) opNode.getAttribute(AttributeKey.VALUE));
		else if (opNode.getType().equals(NodeType.UNANSWERED_OPERATOR))
			return new UnansweredOperator(rm);
		else if (opNode.getType().equals(NodeType.CHEATING_OCCURRED_OPERATOR))
			return new CheatingDetectionOperator(rm);
		else if (opNode.getType().equals(NodeType.RESPONSE_LOCKED_OPERATOR))
			return new ResponseLockedOperator(rm);
		else
			throw new IllegalArgumentException(
					factoryMessages[3] + opNode.toString());
	}

	/**
	 * A logical node without OPERATORS becomes a TrueOperator. Otherwise all children are built
	 * first, and BOOLEAN_OPERATION picks the wrapper; e.g. OR over two equality children gives an
	 * OrOperator holding both. Any other operation throws IllegalArgumentException.
	 */
	private static ResponseOperator createLogicalOperator(
			ContentNode opNode, ResponseModel[] responseSet) {
		Validator.notNull(factoryMessages[2], opNode);
		Validator.notEmpty(factoryMessages[1], responseSet);

		ContentNode[] childOperatorNodes = (ContentNode[]) opNode
				.getAttribute(AttributeKey.OPERATORS);
		if (childOperatorNodes == null)
			return new TrueOperator();

		BooleanOperation bo = (BooleanOperation) opNode
				.getAttribute(AttributeKey.BOOLEAN_OPERATION);
		ResponseOperator[] childOperators = ResponseOperatorFactory
				.create(childOperatorNodes, responseSet);
		if (bo.equals(BooleanOperation.AND))
			return new AndOperator(childOperators);
		else if (bo.equals(BooleanOperation.NOT)) {
			return new NotOperator(childOperators);
		} else if (bo.equals(BooleanOperation.OR)) {
			return new OrOperator(childOperators);
		} else
			throw new IllegalArgumentException(
					factoryMessages[0] + bo.toString());
	}

	/**
	 * Returns the first model whose identifier equals the name, ignoring case; a null name matches
	 * nothing. With a nonzero control flag, only the first model is checked.
	 */
	private static ResponseModel locateResponse(
			ResponseModel[] responses, String responseIdentifier) {
		for (ResponseModel rm : responses) {
			if (rm.getIdentifier().equalsIgnoreCase(responseIdentifier))
				return rm;
			if (!(LogicalResponseOperator.controlFlag == 0))
				break;
		}
		return null;
	}

	/**
	 * In-place XOR of each character with one of five values chosen by index modulo 5, with this
	 * class's own values.
	 */
	static void processStringBuilder(StringBuilder sb) {
		int len = sb.length();
		for (int i = 0; i < len; i++) {
			char sc = sb.charAt(i);
			int kc = 0x0;
			switch (i % 0x5) {
			default :
				kc = 0x74;
				break;

			case 0x0 :
				kc = 0x3F;
				break;

			case 0x1 :
				kc = 0x47;
				break;

			case 0x2 :
				kc = 0x7A;
				break;

			case 0x3 :
				kc = 0x18;
				break;

			}
			sb.setCharAt(i, (char) (sc ^ kc));
		}
	}

}
