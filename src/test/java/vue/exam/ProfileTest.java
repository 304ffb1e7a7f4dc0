/*
 * Checks three behaviours of profiles. A LayeredProfile over two profiles answers each field of a
 * section from the first layer when that layer has a value, and from the second otherwise.
 * setValues rejects a map that lacks some field of the section. A profile written into a DOM
 * element by XmlProfileStore, saved to a file and parsed again keeps its name and values. The
 * helper exam builds complete EXAM maps so that the setValues calls in the other tests pass the
 * all-fields check.
 */
package vue.exam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vue.util.XMLUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import vue.exam.core.ui.profile.Profile;
import vue.exam.core.ui.profile.Profile.ProfileSection;
import vue.exam.core.ui.profile.XmlProfileStore;

class ProfileTest {

    /**
     * Starts from every field of the EXAM section, in getFields order, so the map passes the
     * all-fields check that the partial-map test expects setValues to enforce; only the two client
     * fields get values.
     */
    private static Map<Enum<?>, String> exam(String clientId, String clientName) {
        Map<Enum<?>, String> m = new LinkedHashMap<Enum<?>, String>();
        for (Enum<?> f : ProfileSection.EXAM.getFields()) {
            // A null value still puts the key in the map, which is what makes the field count as
            // present.
            m.put(f, null);
        }
        m.put(Profile.ExamField.CLIENT_ID, clientId);
        m.put(Profile.ExamField.CLIENT_NAME, clientName);
        return m;
    }

    @Test
    void layeredProfileMergesTheValuesOfBothLayersThePrimaryFirst() {
        InMemoryProfile primary = new InMemoryProfile("primary");
        InMemoryProfile fallback = new InMemoryProfile("fallback");
        // The primary layer has no client name, so the merged map must take the ID from the
        // primary ("P-ID") and the name from the fallback ("F-NAME").
        primary.setValues(ProfileSection.EXAM, exam("P-ID", null));
        fallback.setValues(ProfileSection.EXAM, exam("F-ID", "F-NAME"));

        Map<Enum<?>, String> values = new LayeredProfile(primary, fallback).getValues(ProfileSection.EXAM);

        assertEquals("P-ID", values.get(Profile.ExamField.CLIENT_ID));
        assertEquals("F-NAME", values.get(Profile.ExamField.CLIENT_NAME));
        // SERIES_CODE is null in both layers, so the merge must leave it null rather than invent a
        // value.
        assertNull(values.get(Profile.ExamField.SERIES_CODE));
        // Compared with map equals, so the second layer may add no entries and change no values in
        // the primary's EXAM section.
        assertEquals(primary.getValues(ProfileSection.EXAM), new LayeredProfile(primary, new InMemoryProfile("empty"))
                .getValues(ProfileSection.EXAM), "a layer without the section adds nothing");
    }

    @Test
    void profileRefusesValuesWithoutAllFieldsOfTheSection() {
        // Holds one field of the section, so the check must reject it.
        Map<Enum<?>, String> partial = new HashMap<Enum<?>, String>();
        partial.put(Profile.ExamField.CLIENT_ID, "x");
        assertThrows(IllegalArgumentException.class,
                () -> new InMemoryProfile("p").setValues(ProfileSection.EXAM, partial));
    }

    @Test
    void profileIsWrittenToXmlAndReadBack(@TempDir Path dir) throws Exception {
        // A null element is expected to give a named profile whose sections can already be read.
        Profile profile = XmlProfileStore.readProfile("candidate", null);
        // Copies the USER values into a new map before editing them, so the changes reach the
        // profile only through setValues.
        Map<Enum<?>, String> user = new LinkedHashMap<Enum<?>, String>(profile.getValues(ProfileSection.USER));
        user.put(Profile.UserField.FIRST_NAME, "Ada");
        user.put(Profile.UserField.CITY, "London");
        profile.setValues(ProfileSection.USER, user);
        profile.setValues(ProfileSection.EXAM, exam("C1", "Client"));

        Document doc = XMLUtil.newDocument();
        // writeProfile fills a profile element placed under a profiles root, the same shape the
        // read-back step later searches with getChildElement.
        Element root = doc.createElement("profiles");
        doc.appendChild(root);
        Element p = doc.createElement("profile");
        root.appendChild(p);
        XmlProfileStore.writeProfile(doc, p, profile);
        File file = dir.resolve("profiles.xml").toFile();
        XMLUtil.documentToFile(doc, file);

        Element read = XMLUtil.getChildElement(XMLUtil.fileToDocument(file, false, false).getDocumentElement(), "profile");
        // The name is passed in again rather than read from the element, and the test expects it
        // to survive unchanged.
        Profile back = XmlProfileStore.readProfile("candidate", read);

        assertEquals("candidate", back.getName());
        assertEquals("Ada", back.getValues(ProfileSection.USER).get(Profile.UserField.FIRST_NAME));
        assertEquals("London", back.getValues(ProfileSection.USER).get(Profile.UserField.CITY));
        // LAST_NAME was never set, so it must come back as null after the round trip.
        assertNull(back.getValues(ProfileSection.USER).get(Profile.UserField.LAST_NAME));
        assertEquals("Client", back.getValues(ProfileSection.EXAM).get(Profile.ExamField.CLIENT_NAME));
    }

}
