/*
 * Contract for a named handler that processes one response descriptor per call.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.module.ui.ResponseDescriptor;

public interface ResponseHandler {

    String getName4();

    void process(ResponseDescriptor responseData);
}
