package vue.exam.core.templating.model;

/**
 * A template model that is put into the data model under its name space.
 */
public interface NameSpaceModel {

    ModelNameSpace getNameSpace();

    /** The name spaces of the driver's template models. */
    enum NameSpace implements ModelNameSpace {
        /**
         * The string, not the constant name, is the data-model key; BUTTON_MACRO is reached in
         * templates as fromButtonId.
         */
        IMAGES("images"), BUTTON_MACRO("fromButtonId");

        private final String name;

        NameSpace(final String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
