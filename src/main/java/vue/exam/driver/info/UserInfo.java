package vue.exam.driver.info;

import java.io.File;

/**
 * What the driver knows of the candidate of a delivery.
 */
public interface UserInfo {

    File getPhotoFile();

    String getFirstName();

    String getFullName();

    String getLastName();

    String getMiddleName();

    /**
     * The address lines of the returned ContentSource are copied on every read.
     */
    ContentSource getPrimaryAddress();

    String getPrimaryID();

    String getSalutation();

    String getSecondaryID();

    String getSortableName();
}
