/*
 * Holds a zoom magnification with the label shown for it; two instances are equal only when both
 * factor and label match, so one factor under different labels counts as a different zoom.
 */
package vue.exam.driver.ui.controller;

/**
 * A named magnification of the page (1.0 is the normal size).
 */
public final class ZoomFactor {

	private final String displayName;
	private final double factor;

	public ZoomFactor(String displayName, double factor) {
		this.displayName = displayName;
		this.factor = factor;
	}

	public ZoomFactor(float factor) {
		// The label is the float's own text, so 1.5f is named "1.5".
		this(String.valueOf(factor), factor);
	}

	public String getDisplayName() {
		return displayName;
	} // getDisplayName

	public double getFactor() {
		return factor;
	} // getFactor

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ZoomFactor)) {
			return false;
		}
		ZoomFactor zoom = (ZoomFactor) other;
		return Double.compare(factor, zoom.factor) == 0
				&& (displayName == null ? zoom.displayName == null : displayName.equals(zoom.displayName));
	} // equals

	@Override
	public int hashCode() {
		// Hashes the factor alone, which stays consistent with equals because equal instances
		// always share a factor.
		return Double.valueOf(factor).hashCode();
	} // hashCode

	@Override
	public String toString() {
		return displayName;
	} // toString
}
