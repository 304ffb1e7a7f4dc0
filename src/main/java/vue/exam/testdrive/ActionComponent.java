/*
 * Gives access to the AppAction that a component carries.
 */
package vue.exam.testdrive;

import vue.exam.testdrive.actions.AppAction;

public interface ActionComponent
{
    AppAction getAction();
}
