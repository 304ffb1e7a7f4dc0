package vue.exam.driver.control.providers;

/**
 * Tracks and applies selection rank adjustments.
 */
public interface RankAdjustmentComputer {
}
