/*
 * Returns the start frame of the item covering a given frame as decimal text, for the progress
 * model's tooltip formatting.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.TextSpan;

/**
 * Formatter for start frame
 */
class StartFrameFormatter implements TextFormatter
{
    /**
     * Progress model
     */
    final ProgressModel model;

    /**
     * Constructor
     *
     * @param pmdl
     *            progress model
     */
    StartFrameFormatter(ProgressModel pmdl)
    {
        this.model = pmdl;
    }

    @Override
    public String format(int frame)
    {
        // itemAt gives null when no item group has a range containing this frame, which yields a
        // dash.
        TextSpan item = model.itemAt(frame);
        return item == null ? "-" : String.valueOf(item.getStart());
    }
}
