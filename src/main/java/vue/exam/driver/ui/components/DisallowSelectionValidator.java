/*
 * Selection validator for a vetoable list selection model that refuses every selection:
 * isSelectionAllowed returns false regardless of state, and the held component is not consulted.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.VetoableListSelectionModel;

class DisallowSelectionValidator implements VetoableListSelectionModel.SelectionValidator {
    final WindowManagerComponent component;

    DisallowSelectionValidator(WindowManagerComponent component) {
        this.component = component;
    }

    public boolean isSelectionAllowed() {
        return false;
    }
}
