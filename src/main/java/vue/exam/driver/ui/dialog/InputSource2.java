package vue.exam.driver.ui.dialog;

/**
 * An input component of a restorable dialog.
 */
public interface InputSource2 extends InputSource {
}
