package vue.exam.driver.ui.components;

import com.inzoom.util.Guid;

/**
 * Links an event sink to a COM event source for one event interface, until it is unadvised.
 */
final class EventAdvisor {

    final ComClassIds sink;

    private ComEventSource source;

    private Guid interfaceId;

    EventAdvisor(final ComClassIds sink) {
        this.sink = sink;
    }

    void advise(final ComEventSource source, final Guid interfaceId) {
        // One source at a time: advising again before unAdvise throws.
        if (this.source != null) {
            throw new IllegalStateException("already advised");
        }
        this.source = source;
        this.interfaceId = interfaceId;
    }

    void unAdvise(final ComEventSource source) {
        // Compared by identity; a different source throws, while unAdvise(null) with nothing
        // advised passes and changes nothing.
        if (this.source != source) {
            throw new IllegalStateException("not advised to this source");
        }
        this.source = null;
        this.interfaceId = null;
    }
}
