package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.TextSpan;

/**
 * Formatter for item text
 */
class ItemTextFormatter implements TextFormatter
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
    ItemTextFormatter(ProgressModel pmdl)
    {
        this.model = pmdl;
    }

    @Override
    public String format(int frame)
    {
        TextSpan item = model.itemAt(frame);
        return item == null ? "-" : item.getLabel();
    }
}
