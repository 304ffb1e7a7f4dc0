package vue.exam.driver.control.providers.evaluation;

/* package */ class AccessMarker {
	// Parameter type that tells apart the package-level constructor of GradeInputs.
}
