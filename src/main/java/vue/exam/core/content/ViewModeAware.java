package vue.exam.core.content;

/**
 * Something that knows the mode in which content is viewed.
 */
public interface ViewModeAware {

    ViewMode getViewMode();
}
