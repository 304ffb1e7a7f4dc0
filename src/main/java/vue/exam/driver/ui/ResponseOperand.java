package vue.exam.driver.ui;

/**
 * One comparison of a response rule: the item (response identifier) and the value it is compared with.
 */
public class ResponseOperand {

    private final String itemName;
    private final String value;

    /**
     * Both are kept as given; value is the comparison target, not a response.
     */
    public ResponseOperand(final String itemName, final String value) {
        this.itemName = itemName;
        this.value = value;
    }

    public String getItemName() {
        return itemName;
    }

    public String getValue() {
        return value;
    }
}
