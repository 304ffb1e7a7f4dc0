package vue.exam.driver.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.InMemoryProfile;
import vue.exam.core.ui.profile.Profile;

/**
 * A startup file built for an installation from a candidate's profile. The builder
 * names the installation's folder by a hidden system property name (""), which
 * <code>System.getProperty</code> refuses (StartupFileBuilder.java:167), so the build
 * stops there, after the profile's records and the definition records were made.
 */
class StartupFileBuilderTest {

    @TempDir
    Path folder;

    @Test
    void startupFileForAnInstallationStopsAtTheHiddenPropertyName() {
        // Every field of every section gets its own lower-case name as its value, so each record
        // the builder writes has a non-empty value.
        Profile profile = new InMemoryProfile("candidate");
        for (Profile.ProfileSection section : Profile.ProfileSection.values()) {
            // LinkedHashMap keeps the fields in the order the section gives them.
            Map<Enum<?>, String> values = new LinkedHashMap<Enum<?>, String>();
            for (Enum<?> field : section.getFields()) {
                values.put(field, field.name().toLowerCase());
            }
            profile.setValues(section, values);
        }

        IllegalArgumentException stop = assertThrows(IllegalArgumentException.class,
                () -> StartupFileBuilder.makeStartupFileFromProfile(profile, "en-US",
                        folder.resolve("exam.cde").toFile(), "FORM1", folder.toFile(),
                        Collections.singletonList("a.acc"), "Example Exam"));

        // The whole message must match, not just its start.
        assertEquals("key can't be empty", stop.getMessage());
    }
}
