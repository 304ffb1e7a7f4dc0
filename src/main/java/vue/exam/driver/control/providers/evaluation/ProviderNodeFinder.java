package vue.exam.driver.control.providers.evaluation;

import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * Finds the first provider node whose content is named by a reference id.
 */
public final class ProviderNodeFinder implements Visitor<ProviderNode> {

	private final String referenceId;
	private ProviderNode result;

	ProviderNodeFinder(String referenceId, SyntheticConstructorMarker unused) {
		this(referenceId);
	}

	public ProviderNodeFinder(String referenceId) {
		this.referenceId = referenceId;
	}

	@Override
	public boolean enter(ProviderNode node) {
		// Only the first match is kept. From then on, enter answers false for every node, and
		// later nodes with the same name never replace it. A null referenceId throws
		// NullPointerException here.
		if (result == null && referenceId.equals(node.getNode().getName())) {
			result = node;
		}
		return result == null;
	}

	@Override
	public boolean leave(ProviderNode node) {
		return true;
	}

	/** @return the node found, or null */
	public ProviderNode getResult() {
		return result;
	}
}
