package vue.exam.core.dispatch;

/**
 * Visits the nodes a {@link Dispatcher} walks.
 */
public interface Visitor<T> {

    /** @return whether the children of the node are walked */
    boolean enter(T node);

    /** @return whether the walk goes on */
    boolean leave(T node);
}
