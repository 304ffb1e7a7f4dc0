package vue.type;

import java.util.Enumeration;

/**
 * Base of the type-safe enumerations whose values are read from xml by their xml value and shown by their label.
 */
public abstract class SelectorEnumeration {

    private final String xmlValue;

    private final String label;

    protected SelectorEnumeration(String xmlValue, String label) {
        this.xmlValue = xmlValue;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return the selector of the enumeration whose xml value is the key
     * @throws IllegalArgumentException if none has it
     */
    protected static SelectorEnumeration selectorFromString(Enumeration<? extends SelectorEnumeration> selectors,
            String key) {
        // Consumes the enumeration, so a second lookup needs a fresh one. Matching is exact and
        // case-sensitive, and a null key matches nothing.
        while (selectors.hasMoreElements()) {
            SelectorEnumeration selector = selectors.nextElement();
            if (selector.xmlValue.equals(key)) {
                return selector;
            }
        }
        throw new IllegalArgumentException("No selector for " + key);
    }

    @Override
    public String toString() {
        // Gives the xml value, not the label, so the result reads back through selectorFromString.
        return xmlValue;
    }

}
