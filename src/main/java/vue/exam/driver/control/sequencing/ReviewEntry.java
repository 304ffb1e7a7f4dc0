package vue.exam.driver.control.sequencing;

import vue.exam.core.content.ReviewType;

import vue.exam.core.persistence.PersistenceSession;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * The journal entry of the beginning of a review, with the request it was begun for.
 */
public final class ReviewEntry extends ProviderEntry {

	private final ReviewRequest request;

	public ReviewEntry(ReviewRequest request, ProviderNode provider, SequencerAction action,
			PersistenceSession session) {
		// The parent checks the action first, so a null action throws before the request is
		// checked.
		super(provider, action);
		if (request == null) {
			throw new IllegalArgumentException("request is null");
		}
		this.request = request;
	}

	public ReviewRequest getRequest() {
		return request;
	} // getRequest

	/** @return the type of the review begun */
	public ReviewType getReviewType() {
		return request.getReviewType();
	} // getReviewType

	@Override
	public String toString() {
		// Prints the action, node and review type, as in "BEGIN_TIMED_REVIEW@node:TYPE".
		return getAction() + "@" + getProviderNode() + ':' + request.getReviewType();
	} // toString
}
