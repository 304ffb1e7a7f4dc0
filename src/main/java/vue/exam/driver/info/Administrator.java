/*
 * Immutable holder of an administrator's primary ID, set once by the constructor and returned
 * unchanged by getPrimaryID.
 */
package vue.exam.driver.info;

/**
 * The administrator of a delivery.
 */
public final class Administrator implements AdministratorInfo {
    private final String primaryID;

    public Administrator(final String primaryID) {
        this.primaryID = primaryID;
    }

    @Override
    public String getPrimaryID() {
        return primaryID;
    }
}
