/*
 * Immutable postal address whose address lines are copied on the way in and on the way out, so
 * neither the caller's array nor a returned array can change the stored lines.
 */
package vue.exam.driver.info;

/**
 * A postal address.
 */
public final class ContentSource {
    private final String[] addressLines;
    private final String city;
    private final String state;
    private final String postalCode;
    private final String country;

    public ContentSource(final String[] addressLines, final String city, final String state, final String postalCode,
            final String country) {
        // A null array throws NullPointerException here; the copy is shallow, which is enough
        // because strings are immutable.
        this.addressLines = addressLines.clone();
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.country = country;
    }

    public String[] getAddressLines() {
        return addressLines.clone();
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }
}
