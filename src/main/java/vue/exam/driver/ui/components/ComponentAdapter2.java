package vue.exam.driver.ui.components;

/**
 * A page component that can be switched active and inactive by its controller.
 */
public interface ComponentAdapter2 extends ExamContentComponent {

    /**
     * ContentView.getComponents returns only subcomponents of this type.
     */
    void setActive(boolean active);
}
