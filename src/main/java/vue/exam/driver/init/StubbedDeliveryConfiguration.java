package vue.exam.driver.init;

import java.io.File;

/**
 * The default <CODE>DeliveryConfiguration</CODE>: it overrides nothing, so it
 * names no result file.
 */
public class StubbedDeliveryConfiguration implements DeliveryConfiguration {

    @Override
    public File getResultDirectory() {
        // Null: this configuration names no result folder and no file name.
        return null;
    }

    @Override
    public String getResultFileName() {
        return null;
    }
}
