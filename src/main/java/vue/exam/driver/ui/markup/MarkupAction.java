package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;

import java.io.Serializable;

/**
 * A markup a candidate applies to a text region (highlight, strikethrough, selection, removal).
 */
public interface MarkupAction extends Serializable {

    /** @return a copy of this action */
    MarkupAction newInstance();

    /** @return true when regions marked by this action are kept to be applied again */
    boolean addToCache();

    /** @return true when this action and the other one cannot mark the same text at once */
    boolean collidesWithMarkupAction(MarkupAction other);

    String getMarkupActionName();

    void performMarkupAction(MarkupComponent component, MarkupRegion region);

    void performModifyMarkup(MarkupComponent component, MarkupRegion oldRegion, MarkupRegion newRegion);

    void performRemoveMarkup(MarkupComponent component, MarkupRegion region);
}
