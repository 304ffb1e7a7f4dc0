package vue.exam.driver.init;

/**
 * Provides the port number of the delivery's local service; a negative number
 * means no port is set.
 */
public class PortNumberProvider {
    private final int portNumber;

    /**
     * The number is stored as given; negative values are kept too.
     */
    public PortNumberProvider(final int portNumber) {
        this.portNumber = portNumber;
    }
}
