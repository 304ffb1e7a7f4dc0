package vue.exam.driver.ui.controllers;

public interface ChangeListener 
{
    /**
     * notify of change
     */
    void onChange();
}
