package vue.exam.driver.ui.components.legacyexternalitem.flash;

import java.awt.Dimension;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;

/**
 * A panel showing a Flash item, and the item's requests.
 * The item model and the input component call it under the names given by the defaults below.
 */
public interface FlashPanel {

    /**
     * Opens the movie (the first name found of each pair is used) and initializes it with the configuration.
     */
    void open(String fileName, String defaultFileName, String configFileName,
              String tempFileName, String tempDefaultFileName, boolean skipInitialize);

    void show();

    void hide();

    void refresh();

    void release();

    JComponent getComponent();

    Dimension getSize();

    void setSize(Dimension size);

    void setHost(FlashHost host);

    DisplayStatus getStatus();

    String getState();

    void setState(String state);

    String getResponse(ResponseType responseType);

    ExternalScore getScore();

    ExternalScoreInfo getScoreInfo();

    ExternalScore rescore(String token);

    Boolean isSelfNavigating();

    boolean isSuspended();

    /**
     * Each default only forwards to its abstract counterpart, so overriding an alias alone leaves
     * the abstract method unchanged for callers using the other name.
     */
    default void load(String fileName, String defaultFileName, String configFileName,
                      String tempFileName, String tempDefaultFileName, boolean skipInitialize) {
        open(fileName, defaultFileName, configFileName, tempFileName, tempDefaultFileName, skipInitialize);
    }

    default void start() {
        show();
    }

    default void stop() {
        hide();
    }

    default void dispose() {
        release();
    }

    default void clear() {
        refresh();
    }

    default void restoreValue(String state) {
        setState(state);
    }

    default String getStateData() {
        return getState();
    }

    default DisplayStatus getDisplayStatus() {
        return getStatus();
    }

    /**
     * Same answer as getDisplayStatus; both ask getStatus.
     */
    default DisplayStatus getViewState() {
        return getStatus();
    }

    default void setDisplaySize(Dimension size) {
        setSize(size);
    }

    default boolean isAccommodationSupported() {
        return isSuspended();
    }
}
