package vue.exam.driver.info;

/**
 * The test center of a delivery.
 */
public final class CenterInformation implements CenterInfo {
    private final String id;

    /**
     * The ID is stored as given, null included.
     */
    public CenterInformation(final String id) {
        this.id = id;
    }

    @Override
    public String getID() {
        return id;
    }
}
