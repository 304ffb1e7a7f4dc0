/*
 * Runnable that keeps a summary line at index 0 of the search panel's result list. An empty list
 * gets the summary for zero results; otherwise entry 0 is overwritten with the string for the list
 * size minus one, so 4 entries pass 3.
 */
package vue.exam.driver.ui.components;

class ResultsUpdateTask
  implements Runnable
{
  final ResultsWorker parent;

  ResultsUpdateTask(ResultsWorker parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    if (this.parent.panel.resultlist.size() == 0) {
      this.parent.panel.resultlist.addElement(this.parent.panel.getResultsString(0));
      if (!BaseInputComponent.debugMode) return;
    }
    this.parent.panel.resultlist.set(0, this.parent.panel.getResultsString(this.parent.panel.resultlist.size() - 1));
  }
}
