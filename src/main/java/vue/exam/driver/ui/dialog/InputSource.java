package vue.exam.driver.ui.dialog;

/**
 * An input of a dialog whose state is saved to a memento and restored from it.
 */
public interface InputSource {

    /**
     * The result must be accepted by restoreFromMemento of the same source.
     */
    Object saveToMemento();

    void restoreFromMemento(Object memento);
}
