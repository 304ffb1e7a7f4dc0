/*
 * Stores profiles in one XML file: the root element holds one element per profile, matched by a
 * name attribute. Each profile element holds one child element per profile section, and each of
 * those holds one child per field, with the value as text. Save, delete, rename and load each
 * parse the whole file with XMLUtil, find the profile element by name, change the DOM and write
 * the whole document back. Any failure inside that work is rethrown as IllegalStateException. The
 * static readProfile and writeProfile convert between DOM elements and Profile values, and the
 * static initializer fills every name, message and default used here.
 */
package vue.exam.core.ui.profile;

import com.vue.util.Validator;
import com.vue.util.XMLUtil;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.InMemoryProfile;
import vue.exam.ProfileStore;
import vue.exam.core.ui.profile.Profile.ProfileSection;

/**
 * {@link ProfileStore} implementation using xml for persistence.
 */
public final class XmlProfileStore implements ProfileStore {

    /**
     * Eight strings, set once in the static block: index 0 is the root element's tag name, the
     * others are the labels passed to Validator, and index 3 also starts the missing-file message.
     */
    private static final String[] texts;
    private static final String profileTag;
    private static final String nameAttribute;
    /**
     * Default field values per section, read only by getDefaultProfile; a field with no entry in a
     * section's inner map gets an empty string there.
     */
    private static final Map<ProfileSection, Map<Enum<?>, String>> defaultValues;

    /**
     * {@inheritDoc} Saves changes to the persistent file in {@code profilesFile}.
     */
    @Override
    public void saveProfile(File profilesFile, Profile profile) {
        Validator.notNull(texts[1], profilesFile);
        Validator.notNull(profileTag, profile);
        Document doc;
        try {
            // When the file is missing, saving starts from a new document instead of failing, so
            // the first save creates the file.
            doc = profilesFile.exists() ? XMLUtil.fileToDocument(profilesFile, false, false) : XMLUtil.newDocument();
            // A document with no root, such as a newly created one, gets the root element here so
            // that the lookup below has a parent to search.
            if (doc.getDocumentElement() == null)
                doc.appendChild(doc.createElement(texts[0]));
            Node root = doc.getDocumentElement();
            // A profile is matched by its name attribute; when no element matches, a new one is
            // appended after the existing profiles.
            Element p = XMLUtil.getChildElementWithAttributeValue(root, profileTag, nameAttribute, profile.getName());
            if (p == null) {
                p = doc.createElement(profileTag);
                p.setAttribute(nameAttribute, profile.getName());
                root.appendChild(p);
            }
            // writeProfile merges into the element found, so field elements the profile has no
            // entry for keep their old text.
            writeProfile(doc, p, profile);
            XMLUtil.documentToFile(doc, profilesFile);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * {@inheritDoc} Deletes the profile in {@code profilesFile} with name {@code profileName}.
     */
    @Override
    public void deleteProfile(File profilesFile, String profileName) {
        Validator.notNull(texts[1], profilesFile);
        Validator.notNull(texts[2], profileName);
        // Unlike saving, deleting needs the file to exist; this exception is thrown before the try
        // block, so it is not wrapped in IllegalStateException.
        if (!profilesFile.exists()) throw new IllegalArgumentException(texts[3] + profilesFile.getAbsolutePath());
        try {
            Document d = XMLUtil.fileToDocument(profilesFile, false, false);
            // A document with no root element is left as it is and is not rewritten.
            if (d.getDocumentElement() == null) return;
            Element p = XMLUtil.getChildElementWithAttributeValue(d.getDocumentElement(), profileTag, nameAttribute, profileName);
            // When no profile has that name, nothing is removed, but the file is still written
            // back.
            if (p != null)
                d.getDocumentElement().removeChild(p);
            XMLUtil.documentToFile(d, profilesFile);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * {@inheritDoc} Renames the profile in {@code profilesFile} with name {@code oldName} to {@code newName}.
     */
    @Override
    public void exportProfile(File profilesFile, String oldName, String newName) {
        Validator.notNull(texts[1], profilesFile);
        // The old name is checked with notEmpty, while the new name is checked only with notNull.
        Validator.notEmpty(texts[5], oldName);
        Validator.notNull(texts[4], newName);
        if (!profilesFile.exists()) throw new IllegalArgumentException(texts[3] + profilesFile.getAbsolutePath());
        try {
            Document d = XMLUtil.fileToDocument(profilesFile, false, false);
            if (d.getDocumentElement() == null) return;
            Element p = XMLUtil.getChildElementWithAttributeValue(d.getDocumentElement(), profileTag, nameAttribute, oldName);
            // The element is renamed in place and no other profile is checked for already using
            // the new name.
            if (p != null) p.setAttribute(nameAttribute, newName);
            XMLUtil.documentToFile(d, profilesFile);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public Profile loadProfile(File profilesFile, String profileName) {
        Validator.notNull(texts[1], profilesFile);
        Validator.notNull(texts[2], profileName);
        if (!profilesFile.exists()) throw new IllegalArgumentException(texts[3] + profilesFile.getAbsolutePath());
        Profile p;
        try {
            Document d = XMLUtil.fileToDocument(profilesFile, false, false);
            // If the file has no root or no profile with that name, readProfile gets null and
            // returns a profile whose fields are all null; a missing profile is not an error.
            Element e = d.getDocumentElement() == null ? null : XMLUtil.getChildElementWithAttributeValue(d.getDocumentElement(), profileTag, nameAttribute, profileName);
            p = readProfile(profileName, e);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return p;
    }

    @Override
    public Profile getProfile(String profileName) {
        // Nothing is read from disk: the result has the given name and every field of every
        // section set to null.
        return readProfile(profileName, null);
    }

    @Override
    public Collection<Profile> listProfiles(File profilesFile) {
        Validator.notNull(texts[1], profilesFile);
        // A missing file yields an empty immutable list rather than an exception.
        if (!profilesFile.exists()) return Collections.emptyList();
        Collection<Profile> l = new LinkedList<Profile>();
        try {
            // Profiles are read in document order, each named by its own name attribute.
            for (Element e : XMLUtil.getChildElements(XMLUtil.fileToDocument(profilesFile, false, false).getDocumentElement(), profileTag)) {
                l.add(readProfile(e.getAttribute(nameAttribute), e));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return l;
    }

    @Override
    public Profile getDefaultProfile() {
        // The defaults start from an unnamed, all-null profile; every section's values are then
        // replaced, so each field ends up with its default or an empty string, never null.
        Profile p = getProfile("");
        for (ProfileSection s : ProfileSection.values()) {
            Map<Enum<?>, String> m = defaultValues.get(s);
            // The insertion order of this map follows the section's own field order.
            Map<Enum<?>, String> values = new LinkedHashMap<Enum<?>, String>(s.getFields().size());
            for (Enum<?> k : s.getFields()) {
                String v = m.get(k);
                values.put(k, v == null ? "" : v);
            }
            p.setValues(s, values);
        }
        return p;
    }

    /**
     * Every field of every section is first put with a null value, so the map has all keys in
     * field order even when the element is null or lacks a section. Matching child elements then
     * overwrite the nulls, and a field named twice keeps its last value.
     */
    public static Profile readProfile(String profileName, Element profileElement) {
        Validator.notNull(texts[2], profileName);
        Profile p = new InMemoryProfile(profileName);
        for (ProfileSection s : ProfileSection.values()) {
            Map<Enum<?>, String> m = new LinkedHashMap<Enum<?>, String>(s.getFields().size());
            for (Enum<?> k : s.getFields())
                m.put(k, null);
            if (profileElement != null) {
                // A section element is found by the section constant's toString name, the same
                // name writeProfile uses.
                Element sectionEl = XMLUtil.getChildElement(profileElement, s.toString());
                if (sectionEl != null) {
                    NodeList nl = sectionEl.getChildNodes();
                    for (int i = 0; i < nl.getLength(); i++) {
                        Node n = nl.item(i);
                        // Text, whitespace and comment nodes between field elements are skipped.
                        if (!(n instanceof Element)) continue;
                        Element v = (Element) n;
                        String value = v.getTextContent();
                        m.put(s.getFieldFromString(v.getNodeName()), value);
                    }
                }
            }
            p.setValues(s, m);
        }
        return p;
    }

    /**
     * Section elements are created when missing; each value entry reuses or creates its field
     * element. A null value removes the field element, even one created a moment earlier, so a
     * field read as null stays absent after a write. Fields with no entry in getValues are left
     * untouched.
     */
    public static void writeProfile(Document d, Node parent, Profile profile) {
        Validator.notNull(texts[7], d);
        Validator.notNull(texts[6], parent);
        Validator.notNull(profileTag, profile);
        for (ProfileSection s : ProfileSection.values()) {
            Element sectionEl = XMLUtil.getChildElement(parent, s.toString());
            if (sectionEl == null) {
                sectionEl = d.createElement(s.toString());
                parent.appendChild(sectionEl);
            }
            for (Map.Entry<Enum<?>, String> entry : profile.getValues(s).entrySet()) {
                Element vEl = XMLUtil.getChildElement(sectionEl, entry.getKey().toString());
                if (vEl == null) {
                    vEl = d.createElement(entry.getKey().toString());
                    sectionEl.appendChild(vEl);
                }
                if (entry.getValue() == null) {
                    sectionEl.removeChild(vEl);
                    continue;
                }
                vEl.setTextContent(entry.getValue());
            }
        }
    }

    // Second decoding step: XORs every char with a repeating five-value key.
    private static String fromXorChars(char[] xorChars) {
        // The array is changed in place: for example index 7 gives k = 2, so that char is XORed
        // with 44.
        for (int i = 0; i < xorChars.length; i++) {
            int k = i % 5;
            xorChars[i] ^= k == 0 ? 68 : k == 1 ? 47 : k == 2 ? 44 : k == 3 ? 104 : 12;
        }
        // Interning makes equal results share one String instance.
        return new String(xorChars).intern();
    }

    // First decoding step: single-char strings get an extra XOR.
    private static char[] toXorChars(String str) {
        char[] xorChars = str.toCharArray();
        // Arrays of two or more chars pass through unchanged; a one-char array has its char XORed
        // with 12 before the second step.
        if (xorChars.length >= 2) return xorChars;
        if (xorChars.length != 0)
            xorChars[0] = (char) (xorChars[0] ^ 12);
        return xorChars;
    }

    static {
        // These fields are assigned during class initialisation, before any method above can read
        // them.
        texts = new String[8];
        texts[0] = fromXorChars(toXorChars(""));
        texts[1] = fromXorChars(toXorChars(""));
        texts[2] = fromXorChars(toXorChars(""));
        texts[3] = fromXorChars(toXorChars(""));
        texts[4] = fromXorChars(toXorChars(""));
        texts[5] = fromXorChars(toXorChars(""));
        texts[6] = fromXorChars(toXorChars(""));
        texts[7] = fromXorChars(toXorChars(""));
        profileTag = fromXorChars(toXorChars(""));
        nameAttribute = fromXorChars(toXorChars(""));
        // The outer map is keyed by section and each inner map is sized from its field enum's
        // count; POOLED_BREAK_TIME_REMAINING is stored as a literal without the two helpers.
        defaultValues = new EnumMap<ProfileSection, Map<Enum<?>, String>>(ProfileSection.class);
        Map<Enum<?>, String> m = new HashMap<Enum<?>, String>(Profile.UserField.values().length);
        m.put(Profile.UserField.FIRST_NAME, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.LAST_NAME, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.ADDRESS_LINE_1, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.ADDRESS_LINE_2, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.CITY, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.STATE, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.POSTAL_CODE, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.COUNTRY, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.CANDIDATE_PRIMARY_ID, fromXorChars(toXorChars("")));
        m.put(Profile.UserField.CANDIDATE_SECONDARY_ID, fromXorChars(toXorChars("")));
        defaultValues.put(ProfileSection.USER, m);
        m = new HashMap<Enum<?>, String>(Profile.TestCenterField.values().length);
        m.put(Profile.TestCenterField.TEST_CENTER_ID, fromXorChars(toXorChars("")));
        defaultValues.put(ProfileSection.TEST_CENTER, m);
        m = new HashMap<Enum<?>, String>(Profile.DeliveryField.values().length);
        m.put(Profile.DeliveryField.DELIVERY_DATE, fromXorChars(toXorChars("")));
        m.put(Profile.DeliveryField.REGISTRATION_ID, fromXorChars(toXorChars("")));
        m.put(Profile.DeliveryField.CLIENT_REGISTRATION_ID, fromXorChars(toXorChars("")));
        m.put(Profile.DeliveryField.POOLED_BREAK_TIME_REMAINING, "");
        defaultValues.put(ProfileSection.DELIVERY, m);
        m = new HashMap<Enum<?>, String>(Profile.ExamField.values().length);
        m.put(Profile.ExamField.CLIENT_ID, fromXorChars(toXorChars("")));
        m.put(Profile.ExamField.CLIENT_NAME, fromXorChars(toXorChars("")));
        m.put(Profile.ExamField.SCORE_REPORT_NUMBER, fromXorChars(toXorChars("")));
        m.put(Profile.ExamField.SERIES_CODE, fromXorChars(toXorChars("")));
        defaultValues.put(ProfileSection.EXAM, m);
    }
}
