package vue.exam.driver.control.providers.appstore;

import javax.swing.ImageIcon;

import vue.exam.core.content.OnNavigateOption;

/**
 * Describes an application: how its button looks and how an instance is created.
 */
public interface ApplicationDescriptor extends Comparable {

    OnNavigateOption getNavigateOption();

    String getLabel();

    Character getMnemonic();

    String getTooltip();

    ImageIcon getIcon();

    ImageIcon getActiveIcon();

    ImageIcon getSelectedIcon();

    ImageIcon getPressedIcon();

    void setSelectedIcon(ImageIcon icon);

    void setPressedIcon(ImageIcon icon);

    /**
     * @return a new instance of the described application.
     */
    Application createApplication();

    /**
     * @return the type id of a built-in application, null for others.
     */
    default String getTypeId() {
        return null;
    }

    /**
     * @return the path of the application's program file, null for a built-in application.
     */
    default String getFilePath() {
        return null;
    }
}
