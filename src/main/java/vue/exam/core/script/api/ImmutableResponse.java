/*
 * Read-only view of one response, paired with the item it belongs to. The name and value are read
 * from the response model on every call.
 */
package vue.exam.core.script.api;

import vue.exam.driver.control.items.ResponseModel;

/**
 * One response of an item, as scripts see it.
 */
public final class ImmutableResponse implements Scriptable {

    private final ImmutableItem item;
    private final ResponseModel proxy;

    public ImmutableResponse(final ImmutableItem item, final ResponseModel proxy) {
        // Only the response is checked. The item may be null, in which case getItem returns null.
        if (proxy == null) {
            throw new IllegalArgumentException("response is null");
        }
        this.item = item;
        this.proxy = proxy;
    }

    public ImmutableItem getItem() {
        return item;
    }

    public String getName() {
        return proxy.getName();
    }

    public String getValue() {
        return proxy.getValue();
    }
}
