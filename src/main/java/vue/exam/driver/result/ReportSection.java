package vue.exam.driver.result;

/**
 * A section of a delivery's reports: it writes its rows into a table.
 */
public interface ReportSection {

    /**
     * Writes the rows of this section.
     *
     * @param writer the table
     */
    void writeTo(TableWriter writer);

    /**
     * @return the name of the section (its sheet)
     */
    String getSheetName();

    /**
     * @return the description of the section, given as its type
     */
    String getDescription();
}
