package vue.exam.driver.ui.generation.templating.model;

/**
 * Marks the package constructor that the outer model of this package calls.
 */
final class OptionSelectionAccess {

    /**
     * No instance is ever made; only the type marks the constructor.
     */
    private OptionSelectionAccess() {
    }
}
