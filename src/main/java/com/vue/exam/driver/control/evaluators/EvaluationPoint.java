package com.vue.exam.driver.control.evaluators;

/**
 * The point of the delivery at which response conditions are evaluated.
 * The current point is shared by the whole driver.
 */
public enum EvaluationPoint {

	ALWAYS,

	DELIVERY_COMPLETE;

	/**
	 * Volatile, so a point set on one thread is seen by the driver's other threads.
	 */
	private static volatile EvaluationPoint current = ALWAYS;

	public static EvaluationPoint getEvaluationPoint() {
		return current;
	} // getEvaluationPoint

	public static void setEvaluationPoint(EvaluationPoint point) {
		if (point == null) {
			throw new IllegalArgumentException("point is null");
		}
		current = point;
	} // setEvaluationPoint

	/**
	 * Finds the member whose name matches the label, ignoring case.
	 */
	public static EvaluationPoint memberFromLabel(String label) {
		for (EvaluationPoint point : values()) {
			// The match must include the underscore, for example "delivery_complete". A null label
			// matches nothing and throws.
			if (point.name().equalsIgnoreCase(label)) {
				return point;
			}
		}
		throw new IllegalArgumentException("unknown evaluation point: " + label);
	} // memberFromLabel

	/**
	 * A condition allowed at this point can be evaluated at the given point.
	 */
	public boolean canEvaluate(EvaluationPoint point) {
		// ALWAYS can be evaluated at any point. DELIVERY_COMPLETE can only be evaluated at
		// DELIVERY_COMPLETE.
		return this == ALWAYS || this == point;
	} // canEvaluate
}
