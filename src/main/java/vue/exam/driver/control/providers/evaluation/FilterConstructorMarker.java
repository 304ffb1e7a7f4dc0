package vue.exam.driver.control.providers.evaluation;

/* package */ class FilterConstructorMarker {
	// Parameter type that tells apart the package-level constructor of ItemIdFilter.
}
