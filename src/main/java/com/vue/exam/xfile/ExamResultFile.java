package com.vue.exam.xfile;

import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileSection;

/**
 * The result file of a delivered exam.
 */
public class ExamResultFile extends ExchangeFile {

    /**
     * Each name is used both in descriptors and in its getter, so one constant keeps the two in
     * step.
     */
    private static final String TIME_ADJUSTMENT_DATA_SECTION = "TimeAdjustmentData";

    private static final String RESPONSE_FILES_SECTION = "ResponseFiles";

    /** The sections of a result file, in the order they are written. */
    public static final String[] descriptors = { "Startup", "Session", "Items", "Grades", "Metadata", "Timing",
            TIME_ADJUSTMENT_DATA_SECTION, "Review", "Comments", "Events", RESPONSE_FILES_SECTION,
            "ResponseDiagnosticInfo" };

    /** The fields of the review section. */
    public static final String[] REVIEW_FIELDS = { "Group", "ReviewType", "StartTime", "EndTime" };

    /** The fields of the events section. */
    public static final String[] EVENTS_FIELDS = { "TimeStamp", "ComponentType", "ComponentName", "Trigger",
            "EventCode", "EventData" };

    /** The fields of the response files section. */
    public static final String[] RESPONSE_FILES_FIELDS = { "Item", "Name", "Size", "Date" };

    /** The fields of the response diagnostic info section. */
    public static final String[] RESPONSE_DIAGNOSTIC_INFO_FIELDS = { "Item", "Key", "Value" };

    public ExamResultFile(String name) {
        // The sections handed to the superclass are descriptors, in that order.
        super(name, null, descriptors);
    }

    /** @return the time adjustment section, or null if the file has none */
    public ExchangeFileSection getTimeAdjustmentDataSection() throws ExchangeFileException {
        // A missing section gives null, not an exception.
        return getSection(TIME_ADJUSTMENT_DATA_SECTION);
    } // getTimeAdjustmentDataSection

    /** @return the response files section, or null if the file has none */
    public ExchangeFileSection getResponseFilesSection() throws ExchangeFileException {
        return getSection(RESPONSE_FILES_SECTION);
    } // getResponseFilesSection
}
