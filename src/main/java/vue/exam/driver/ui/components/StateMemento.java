/*
 * Memento source whose saved state is one Object created at construction. saveToMemento returns
 * that same object on every call, and restoreFromMemento ignores its argument.
 */
package vue.exam.driver.ui.components;

import vue.exam.driver.ui.dialog.InputSource2;

final class StateMemento implements InputSource2 {

    private final Object state;

    StateMemento() {
        this.state = new Object();
    }

    @Override
    public Object saveToMemento() {
        return state;
    }

    @Override
    public void restoreFromMemento(Object memento) {

    }
}
