package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Orders the child content of a section: the cursor hands out the next node until its selection is done.
 */
public interface ContentCursor
{
	/**
	 * Starts the cursor on the section.
	 * @param section the section whose children are ordered
	 * @param parentContext the provider node of the section
	 */
	void start(ContentNode section, ProviderNode parentContext);

	/**
	 * Starts the cursor on the section.
	 * @param section the section whose children are ordered
	 * @param parentContext the provider node of the section
	 * @param restricted true if picks are only marked selected, not used
	 */
	void startWithOption(ContentNode section, ProviderNode parentContext, boolean restricted);

	/** Moves past the current node. */
	void advance();

	/** @return the number of nodes the cursor hands out, or null if not limited */
	Integer getCount();

	/** @return true if picks are only marked selected */
	boolean isRestricted();

	/** @return true once the cursor was started */
	boolean isInitialized();

	/** @return true if the cursor takes all eligible children */
	boolean hasMore();

	/** @return the next node, or null if there is none (yet) */
	ContentNode fetchNext();

	/**
	 * Hands picks to be given out ahead of the ordering's own.
	 * @param cursor the cursor
	 */
	void setCursor(Cursor2 cursor);

	/** @return true if the cursor has handed out its last node */
	boolean isCurrentLast();

	/** @return the name of the ordering */
	String getOrderingName();
}
