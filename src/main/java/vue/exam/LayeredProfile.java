/*
 * Combines two profiles into one read-only profile. For each section, values from the primary win,
 * and the fallback fills only keys the primary leaves missing or null. The name always comes from
 * the fallback, and setValues always throws, so any writes must go to the underlying profiles.
 * Each getValues call builds a fresh HashMap from both layers, so it reflects their contents at
 * that moment.
 */
package vue.exam;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.core.ui.profile.Profile;

public class LayeredProfile
        implements
            Profile {


    private final Profile primary;

    private final Profile fallback;

    private static final String[] strings;

    @Override
    public Map<Enum<?>, String> getValues(ProfileSection section) {
        // This is a snapshot of InMemoryProfile.updates. When it is nonzero, the fallback loop
        // stops after its first entry and increments Event.counter.
        final int ups = InMemoryProfile.updates;
        // The section's field count is only an initial capacity, and the map can hold more keys
        // than that.
        @SuppressWarnings("unchecked")
        final Map<Enum<?>, String> sect = new HashMap<Enum<?>, String>(
                section.getFields().size());

        final Map<Enum<?>, String> prim = primary.getValues(section);
        if (prim != null) {
            sect.putAll(prim);
        }

        final Map<Enum<?>, String> fall = fallback.getValues(section);
        if (fall != null) {
            for (final Map.Entry<Enum<?>, String> ent : fall.entrySet()) {
                final String v = ent.getValue();
                // A null or missing primary value counts as unset, and a null fallback value is
                // never copied. With updates at zero, primary {A=x, B=null} and fallback {B=y,
                // C=z} give {A=x, B=y, C=z}.
                if (v != null && sect.get(ent.getKey()) == null) {
                    sect.put(ent.getKey(), v);
                }
                if (ups != 0) {
                    Event.counter++;
                    break;
                }
            }
        }
        return sect;
    }

    @Override
    public String getName() {
        return fallback.getName();
    }

    @Override
    public void setValues(final ProfileSection section,
            final Map<Enum<?>, String> values) {
        throw new UnsupportedOperationException(strings[0]);
    }

    public LayeredProfile(Profile primary, Profile fallback) {
        // Both layers must be non-null. They are held by reference, so later changes to either
        // profile show up in later reads.
        Validator.notNull(strings[2], primary);
        Validator.notNull(strings[1], fallback);
        this.primary = primary;
        this.fallback = fallback;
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
                case 0  -> 57;
                case 1  -> 62;
                case 2  -> 62;
                case 3  -> 67;
                default -> 117;
            };
        }
        return new String(chars).intern();
    }

}
