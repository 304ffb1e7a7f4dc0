package vue.exam.core.script.api;

import java.io.IOException;

public interface ImmutableUser extends Scriptable {

	String getCandidatePhotoBase64Encoded() throws IOException;

	/**
	 * Get the user's first name.
	 *
	 * @return The user's first name.
	 */
	String getFirstName();

	/**
	 * Get the full name of the user.
	 *
	 * @return The full name.
	 */
	String getFullName();

	/**
	 * Get the user's last name.
	 *
	 * @return The user's last name.
	 */
	String getLastName();

	/**
	 * Get the user's middle name.
	 *
	 * @return the user's middle name
	 */
	String getMiddleName();

	/**
	 * Get the user's primary address.
	 *
	 * @return The user's primary address.
	 */
	ImmutableAddress getPrimaryAddress();

	/**
	 * Get the user's primary ID.
	 *
	 * @return The primary user ID.
	 */
	String getPrimaryID();

	/**
	 * Get the user's salutation.
	 *
	 * @return The salutation.
	 */
	String getSalutation();

	/**
	 * Get the user's secondary ID.
	 *
	 * @return The secondary user ID.
	 */
	String getSecondaryID();

	/**
	 * Get the user's name formatted for sorting.
	 *
	 * @return The sortable name.
	 */
	String getSortableName();

}
