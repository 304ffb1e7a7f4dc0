package vue.exam.driver.info;

/**
 * The kind of delivery.
 */
public enum DeliveryType {
    /**
     * The only constant, so every delivery has type EXAM.
     */
    EXAM
}
