package vue.exam.driver.ui.components;

import java.util.Comparator;

/**
 * Compares two selection table rows field by field.
 * Rows that are null or have different field counts compare as equal.
 */
class RowComparator implements Comparator<SelectionTableRow> {

    /** the owning data model */
    final SelectionTableComponentImpl.RowSelectionDataModel model;
    
    RowComparator(final SelectionTableComponentImpl.RowSelectionDataModel model) {
        super();
        
        this.model = model;
    }

    @Override
    public int compare(final SelectionTableRow aRow, final SelectionTableRow anotherRow) {
        int rtn = 0;
        
        if (aRow != null && anotherRow != null) {
            if (aRow.fieldCount() == anotherRow.fieldCount()) {
                for (int i = 0, count = aRow.fieldCount(); (rtn == 0) && (i < count); i++) {
                    rtn = aRow.elementAt(i).compareTo(anotherRow.elementAt(i));
                }
            }
        }
        
        return rtn;
    }
    
}
