/*
 * Holds a named profile's values in memory as one map per ProfileSection, kept in an EnumMap keyed
 * by section. setValues stores a value map only if it supplies every field the section declares,
 * and it stores its own EnumMap copy. getValues returns a read-only view of that map, or null for
 * a section that was never set. The name is fixed at construction and must not be null.
 */
package vue.exam;

import com.vue.util.Validator;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.core.ui.profile.Profile;

public final class InMemoryProfile
        implements
            Profile {


    private final Map<ProfileSection, Map<Enum<?>, String>> sections;

    private final String name;

    public static int updates;

    private static final String[] strings;

    @Override
    public Map<Enum<?>, String> getValues(ProfileSection section) {
        final Map<Enum<?>, String> values = sections.get(section);
        // The view is backed by the stored map, but setValues replaces that map instead of
        // changing it. A view handed out earlier therefore keeps showing the old values.
        return values == null ? null : Collections.unmodifiableMap(values);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setValues(ProfileSection section, Map<Enum<?>, String> values) {
        int ups = updates;
        Validator.notNull(strings[1], values);
        // Extra keys beyond the section's fields are allowed, and only missing ones fail. For
        // example, fields {A, B} with values for only A reports [B].
        if (!values.keySet().containsAll(section.getFields())) {
            final Collection<Enum<?>> reqFields = new HashSet<>(section.getFields());
            reqFields.removeAll(values.keySet());
            throw new IllegalArgumentException(strings[0] + reqFields);
        }
        // The copy detaches the stored data from the caller's map. EnumMap's copy constructor
        // needs all keys to belong to one enum type, and it rejects an empty map that is not
        // already an EnumMap.
        sections.put(section,
                new EnumMap((Map) values));
        // The updates counter advances only while Event.counter is nonzero.
        if (Event.counter != 0) {
            updates = ups + 1;
        }
    }

    public InMemoryProfile(String name) {
        Validator.notNull(strings[2], name);
        this.sections = new EnumMap<>(ProfileSection.class);
        this.name = name;
    }

    // decode the string table
    static {
        String[] decoded = new String[3];
        decoded[0] = xorMask("");
        decoded[1] = xorMask("");
        decoded[2] = xorMask("");
        strings = decoded;
    }

    // XOR each char with a five-value rotating key
    private static String xorMask(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0  -> 77;
                case 1  -> 120;
                case 2  -> 59;
                case 3  -> 123;
                default -> 11;
            };
        }
        return new String(chars).intern();
    }

}
