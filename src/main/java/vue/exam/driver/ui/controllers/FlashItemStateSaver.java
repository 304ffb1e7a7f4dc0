package vue.exam.driver.ui.controllers;

import vue.exam.driver.control.items.FlashResponseModel;

/**
 * FlashItemStateSaver is a change listener which tells its associated FlashResponseModel
 * to save its state.
 */
class FlashItemStateSaver implements ChangeListener {

    private final FlashResponseModel item;

    FlashItemStateSaver(final FlashResponseModel model) {
        this.item = model;
    }

    @Override
    public void onChange() {
        this.item.saveItemState();
    }
}
