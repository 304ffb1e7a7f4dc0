/*
 * Single-method check on a point-set input, so an instance can be supplied as a lambda.
 */
package vue.exam.driver.control.items;

import org.jetbrains.annotations.NotNull;

import vue.exam.driver.ui.inputs.PointSetInput;

public interface PointSetValidator {
	public boolean isValid(@NotNull PointSetInput pointSet);
}
