/*
 * Runnable that, when run, clears the result list of the search panel Results it was built with.
 */
package vue.exam.driver.ui.components;

class ResultsClearTask
  implements Runnable
{
  final PDFSearchPanel.Results results;

  ResultsClearTask(PDFSearchPanel.Results results)
  {
    this.results = results;
  }

  public void run()
  {
    this.results.resultlist.clear();
  }
}
