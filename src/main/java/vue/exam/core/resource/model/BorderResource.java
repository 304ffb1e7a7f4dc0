/*
 * Pairs the inner and outer lines of a border exactly as given. The constructor checks neither
 * line, so code reading the outer line must allow for null.
 */
package vue.exam.core.resource.model;

/**
 * A border: an inner and an optional outer line.
 */
public class BorderResource {
    private final BorderLineResource inner;
    private final BorderLineResource outer;

    public BorderResource(BorderLineResource inner, BorderLineResource outer) {
        this.inner = inner;
        this.outer = outer;
    }

    public BorderLineResource getInner() {
        return inner;
    }

    public BorderLineResource getOuter() {
        return outer;
    }
}
