package vue.exam.driver.ui.components;

/**
 * Marker type that only tags the package-level access constructor of
 * {@link StyledDocumentVisitor}.
 */
final class StyledTextAccessTag {
}
