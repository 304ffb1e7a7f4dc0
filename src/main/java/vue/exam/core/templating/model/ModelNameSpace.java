package vue.exam.core.templating.model;

/**
 * The name under which a model is put into the templates' data model.
 */
public interface ModelNameSpace {

    /**
     * The key under which templates find the model.
     */
    String getName();
}
