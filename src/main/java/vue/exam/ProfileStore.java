/*
 * Declares operations on Profile objects: lookup by name, a default profile, and loading, listing,
 * deleting, exporting and saving profiles within a directory.
 */
package vue.exam;

import java.io.File;
import java.util.Collection;

import vue.exam.core.ui.profile.Profile;

public interface ProfileStore {

    Profile getProfile(String profileName);

    Profile getDefaultProfile();

    Profile loadProfile(File dir, String profileName);

    Collection<Profile> listProfiles(File dir);

    void deleteProfile(File dir, String profileName);

    void exportProfile(File dir, String profileName, String exportTo);

    void saveProfile(File dir, Profile profile);

}
