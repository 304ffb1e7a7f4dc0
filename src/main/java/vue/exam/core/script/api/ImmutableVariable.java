package vue.exam.core.script.api;

import java.util.Set;

/** 
 * Read-only view of a variable and its subvariables.
 */ 
public interface ImmutableVariable extends Scriptable {
    /**
     * The variable's name.
     * 
     * @return The variable's name.
     */
    String getName();

    /**
     * Get the subvariable with the given name, or null if none exists.
     *
     * @param string The subvariable name to search for.
     *
     * @return A subvariable or <code>null</code> if no matching subvariable exists.
     */
    ImmutableVariable getSubVariable(String string);

	/**
	 * Get a set of all subvariables of this variable.
	 *
	 * @return A set of all subvariables of this variable.
	 */
	public Set<ImmutableVariable> getSubVariables();

    /**
     * Get the variable's title
     *
     * @return The variable's title.
     */
    String getTitle();

    /**
     * Get the variable's type
     *
     * @return The variable's type
     */
    String getType();

    /**
     * Get the variable's value as an object.
     *
     * @return The value.
     */
    Object objectValue();

    /**
     * Get the value for this variable as a string. This string returned by
     * this method may be a formatted representation of another non-string
     * value.
     *
     * @return A string representing this variable's value.
     */
    String valueAsString();

	/*
	 * Get the ident of the response (for cases where the variable's name contains the
	 * response id) otherwise return null.
	 * @return the response id if this can be parsed, and null otherwise.
	 */
	String getRespIdent();
}
