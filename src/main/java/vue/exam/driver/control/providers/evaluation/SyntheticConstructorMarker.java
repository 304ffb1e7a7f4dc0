package vue.exam.driver.control.providers.evaluation;

/* package */ class SyntheticConstructorMarker {
	// Parameter type that tells apart the package-level constructor of ReferenceVariableEvaluator.
}
