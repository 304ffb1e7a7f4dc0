/*
 * Runnable that pushes the item's reviewing flag to its response controllers as their focusable
 * state. With strictMode set, the loop stops after the first controller.
 */
package vue.exam.driver.control.items;

import vue.exam.driver.ui.controllers.ResponseController;

class ControllerBroadcastTask implements Runnable {
    final ExamItemImpl item;

    ControllerBroadcastTask(ExamItemImpl item) {
        this.item = item;
    }

    @Override
    public void run() {
        for (final ResponseController c : item.controllers) {
            c.setFocusable(item.reviewing);
            if (BaseResponseModel.strictMode) {
                break;
            }
        }
    }
}
