package vue.exam.core.script.api.providers;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;

/**
 * A script that prints for a section; it is handed the system and its section first.
 */
public interface PrintingScript {

    /**
     * Called with the system and section before the script prints.
     */
    void configure(ImmutableSystem system, ImmutableSection section);
}
