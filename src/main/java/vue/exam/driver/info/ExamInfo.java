/*
 * Immutable record of the exam being delivered, filled once through its constructor, for instance
 * by a Spring bean definition that passes the arguments by index. The getters return the stored
 * values, and the language code is kept as an object of which only the ID and the text direction
 * are exposed.
 */
package vue.exam.driver.info;

import vue.exam.core.resource.LanguageCode;

/**
 * The exam being delivered: its names, client, registration and language.
 */
public final class ExamInfo {
    private final String name;
    private final String clientName;
    private final String seriesCode;
    /**
     * clientId and registrationID are primitives, so a missing value arrives as 0, as the live
     * initializer passes it.
     */
    private final int clientId;
    private final int registrationID;
    private final Integer examVersionID;
    private final String clientScoreReportNumber;
    private final LanguageCode languageCode;
    private final int sessionId;

    public ExamInfo(final String name, final String clientName, final String seriesCode, final int clientId,
            final int registrationID, final int examVersionID, final String clientScoreReportNumber,
            final ExamReviewType reviewType, final String formCode, final LanguageCode languageCode,
            final int sessionId) {
        this.name = name;
        this.clientName = clientName;
        this.seriesCode = seriesCode;
        this.clientId = clientId;
        this.registrationID = registrationID;
        // The int argument is boxed here, so getExamVersionID and getDetails never return null and
        // both give the same number.
        this.examVersionID = examVersionID;
        this.clientScoreReportNumber = clientScoreReportNumber;
        this.languageCode = languageCode;
        this.sessionId = sessionId;
    }

    public String getName() {
        return name;
    }

    public String getClientName() {
        return clientName;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public int getClientId() {
        return clientId;
    }

    public int getRegistrationID() {
        return registrationID;
    }

    public Integer getExamVersionID() {
        return examVersionID;
    }

    /**
     * The version of the exam's content that the sequencer delivers.
     */
    public Integer getDetails() {
        return examVersionID;
    }

    public String getClientScoreReportNumber() {
        return clientScoreReportNumber;
    }

    /**
     * Throws NullPointerException if the constructor got a null language code; the same holds for
     * isLeftToRight.
     */
    public String getLanguageCode() {
        return languageCode.getID();
    }

    public boolean isLeftToRight() {
        return languageCode.isLeftToRight();
    }

    public int getSessionId() {
        return sessionId;
    }
}
