package vue.exam.driver.ui.components;

/**
 * Marker type that only tags the package-level access constructors of
 * {@link ScoreLabelItem} and {@link ScoreSeriesItem}.
 */
final class ScoreGraphAccessTag {
}
