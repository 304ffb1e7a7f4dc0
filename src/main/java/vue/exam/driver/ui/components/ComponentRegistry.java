/*
 * Registers and unregisters content blocks, and looks up components by string key and index.
 */
package vue.exam.driver.ui.components;

public interface ComponentRegistry {

    void register(ContentBlock block);

    ExamContentComponent lookup(String key, int idx)
            throws IllegalArgumentException;

    void unregister(ContentBlock block);
}
