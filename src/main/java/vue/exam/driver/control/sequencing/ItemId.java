package vue.exam.driver.control.sequencing;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * The identity of an item in the sequence: the provider node holding it, the key
 * of its content, and whether it is counted (enumerated) for the candidate.
 */
public final class ItemId {

	private final ProviderNode parent;
	private final ContentKey contentId;
	private final boolean tracked;

	public ItemId(ProviderNode parent, ContentKey contentId, boolean tracked) {
		this.parent = parent;
		this.contentId = contentId;
		this.tracked = tracked;
	}

	public ProviderNode getParent() {
		return parent;
	} // getParent

	public ContentKey getContentId() {
		return contentId;
	} // getContentId

	/** @return the key of the item's content */
	public ContentKey getKey() {
		return contentId;
	} // getKey

	/** @return the id of the item's content: its key */
	public ContentKey getId() {
		return contentId;
	} // getId

	/** @return the key of the item's content, as the metadata knows it */
	public ContentKey getIdentifier() {
		return contentId;
	} // getIdentifier

	/** @return the content key as text */
	public String getValue() {
		// String.valueOf turns a null key into the text "null", so an invalid id still prints.
		return String.valueOf(contentId);
	} // getValue

	/** @return whether the item is counted for the candidate */
	public boolean isTracked() {
		return tracked;
	} // isTracked

	/** @return whether the item is placed by a sequence (it belongs to a provider node) */
	public boolean isSequenced() {
		// An id without a provider node was not placed by a sequence.
		return parent != null;
	} // isSequenced

	/** @return whether the id names content */
	public boolean isValid() {
		return contentId != null;
	} // isValid

	/**
	 * Ids are equal when their content keys are; the parent node and the tracked flag play no
	 * part, so one item reached from two nodes counts once in sets and maps.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemId)) {
			return false;
		}
		final ItemId other = (ItemId) o;
		return contentId == null ? other.contentId == null : contentId.equals(other.contentId);
	} // equals

	@Override
	public int hashCode() {
		// A null key hashes to 0, matching equals, which treats two null keys as equal.
		return contentId == null ? 0 : contentId.hashCode();
	} // hashCode

	@Override
	public String toString() {
		return getValue();
	} // toString
}
