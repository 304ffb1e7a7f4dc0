package vue.exam.core.ui.profile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A named set of candidate, test center, delivery and exam values, kept by section.
 */
public interface Profile {

    /** Fields of the {@link ProfileSection#USER} section. */
    enum UserField {
        FIRST_NAME, LAST_NAME, SALUTATION, ADDRESS_LINE_1, ADDRESS_LINE_2, ADDRESS_LINE_3, CITY, STATE, COUNTRY,
        POSTAL_CODE, CANDIDATE_PRIMARY_ID, CANDIDATE_SECONDARY_ID
    }

    /** Fields of the {@link ProfileSection#TEST_CENTER} section. */
    enum TestCenterField {
        TEST_CENTER_ID
    }

    /** Fields of the {@link ProfileSection#DELIVERY} section. */
    enum DeliveryField {
        DELIVERY_DATE, REGISTRATION_ID, CLIENT_REGISTRATION_ID, POOLED_BREAK_TIME_REMAINING
    }

    /** Fields of the {@link ProfileSection#EXAM} section. */
    enum ExamField {
        CLIENT_ID, CLIENT_NAME, SCORE_REPORT_NUMBER, SERIES_CODE
    }

    /** The sections of a profile, each with its field enumeration. */
    enum ProfileSection {
        /**
         * Each section takes its fields from the given enum class, so adding a constant to that
         * enum adds a field to the section.
         */
        USER(UserField.class), TEST_CENTER(TestCenterField.class), DELIVERY(DeliveryField.class), EXAM(ExamField.class);

        private final Class<? extends Enum<?>> fieldType;

        private final List<Enum<?>> fields;

        ProfileSection(Class<? extends Enum<?>> fieldType) {
            this.fieldType = fieldType;
            // The list is read once per section and is unmodifiable, so getFields can hand it out
            // directly.
            this.fields = Collections.unmodifiableList(Arrays.<Enum<?>>asList(fieldType.getEnumConstants()));
        }

        /** @return the fields of the section, in declaration order */
        public List<Enum<?>> getFields() {
            return fields;
        }

        /**
         * @return the field of the section with the given name
         * @throws IllegalArgumentException if the section has no such field
         */
        public Enum<?> getFieldFromString(String name) {
            // This is a linear search on the exact, case-sensitive constant name: CITY matches in
            // USER, but city throws.
            for (Enum<?> field : fields) {
                if (field.name().equals(name)) {
                    return field;
                }
            }
            // The message names the field enum, for example "UserField: city".
            throw new IllegalArgumentException(fieldType.getSimpleName() + ": " + name);
        }
    }

    String getName();

    /** @return the values of the section by field */
    Map<Enum<?>, String> getValues(ProfileSection section);

    /**
     * Sets the values of the section.
     *
     * @throws IllegalArgumentException if a field of the section has no entry in the values
     */
    void setValues(ProfileSection section, Map<Enum<?>, String> values);

}
