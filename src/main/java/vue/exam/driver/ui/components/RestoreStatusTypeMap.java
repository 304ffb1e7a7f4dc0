/*
 * Converts each PDFComponent.RestoreStatusType ordinal into a fixed int: CLEAR 1, REQUESTED 2,
 * QUEUED 3, and 0 for any constant not listed. Each assignment catches NoSuchFieldError, so a
 * missing constant leaves its slot at 0.
 */
package vue.exam.driver.ui.components;

class RestoreStatusTypeMap {
    static final int[] ordinalMap = new int[PDFComponent.RestoreStatusType.values().length];

    static {
        try {
            ordinalMap[PDFComponent.RestoreStatusType.CLEAR.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[PDFComponent.RestoreStatusType.REQUESTED.ordinal()] = 2;
        } catch (NoSuchFieldError ex2) {
        }
        try {
            ordinalMap[PDFComponent.RestoreStatusType.QUEUED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
