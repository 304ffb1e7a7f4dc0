package vue.exam.driver.ui;

/**
 * What a running accommodation asks for: the resources of its trigger's component.
 */
public class ResultCallback {

    private final TriggerEvent event;
    private final ResourceSearch search;

    /**
     * Both values are kept as given; one callback belongs to one trigger event.
     */
    public ResultCallback(final TriggerEvent event, final ResourceSearch search) {
        this.event = event;
        this.search = search;
    }
}
