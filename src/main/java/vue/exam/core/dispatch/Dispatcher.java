package vue.exam.core.dispatch;

/**
 * Walks a structure from a target node, handing each node to a visitor.
 */
public interface Dispatcher<T, V extends Visitor<T>> {

    /**
     * The walk order, and whether the visitor can stop it, are for each implementation to decide.
     */
    void dispatch(T target, V visitor);
}
