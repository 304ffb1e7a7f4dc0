package vue.exam.driver.ui.components;

import com.vue.exam.module.ui.ResponseDescriptor;

public interface ResponseHandler {

    String getName();

    void process(ResponseDescriptor responseData);
}
