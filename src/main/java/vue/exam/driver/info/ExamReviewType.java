package vue.exam.driver.info;

/**
 * The kind of review an exam offers.
 */
public enum ExamReviewType {
    /**
     * The only constant; ExamDeliveryInitializer passes it to ExamInfo.
     */
    NOT_DEFINED
}
