package vue.exam.core.content;

import java.io.Serializable;

/**
 * An attribute value whose type is known only to the code that reads it.
 */
public final class UnknownTypeWrapper<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Held as is. The text store writes it by writing the wrapped value, so that value must be a
     * kind the store can write.
     */
    private final T value;

    public UnknownTypeWrapper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
