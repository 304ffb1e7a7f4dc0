package vue.exam.driver.ui;

import java.util.List;

/**
 * Finds the resources (by URI) of an accommodation for a content reference.
 */
public interface ResourceSearch {

    List<String> find(String referenceId, String resourcePath);
}
