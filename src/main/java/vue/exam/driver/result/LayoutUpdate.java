package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The result writer of a delivery: when the delivery ends it runs the export tasks
 * added to it, in their order.
 */
public class LayoutUpdate implements ExportTask {
    private final List<ExportTask> tasks = new ArrayList<ExportTask>();

    public void addTask(final ExportTask task) {
        tasks.add(task);
    }

    @Override
    public void write() {
        for (ExportTask task : tasks) {
            task.write();
        }
    }
}
