package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.RangeSet;

/**
 * Formatter for item group label
 */
class ItemGroupLabelFormatter implements TextFormatter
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
    ItemGroupLabelFormatter(ProgressModel pmdl)
    {
        this.model = pmdl;
    }

    @Override
    public String format(int frame)
    {
        RangeSet grp = model.itemGroupAt(frame);
        return grp == null ? "-" : grp.getName();
    }
}
