package vue.exam.driver.result;

/**
 * The result writer bean of a delivery (<code>BaseDeliveryInitializer.defineResultWriter</code>); the
 * delivery registers it and calls nothing on it.
 */
public class LayoutUpdate {
}
