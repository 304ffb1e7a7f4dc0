/*
 * Runnable that, when run, asks its item to dispose of its components.
 */
package vue.exam.driver.control.items;

class PendingRefreshTask implements Runnable {
    final ExamItemImpl item;

    PendingRefreshTask(ExamItemImpl item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.disposeComponents();
    }
}
