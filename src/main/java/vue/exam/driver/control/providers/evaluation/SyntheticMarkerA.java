package vue.exam.driver.control.providers.evaluation;

/* package */ class SyntheticMarkerA {
	// Parameter type that tells apart the package-level constructor of InterpolatingDoubleEvaluator.
}
