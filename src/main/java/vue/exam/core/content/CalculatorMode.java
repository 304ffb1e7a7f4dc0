package vue.exam.core.content;

/** The modes of the calculator application. */
public enum CalculatorMode {
    /**
     * Declaration order sets ordinals and compareTo; reordering changes both.
     */
    STANDARD, SCIENTIFIC, PROGRAMMER
}
