/*
 * Declares the texts, colours and counts a review screen asks for: a label and foreground for each
 * item, a header and summary for each presentational section, positive and negative totals over a
 * set of sections, and whether a positive and negative pair puts an item up for review.
 */
package vue.exam.driver.ui.generation.templating.model.review;

import java.util.Set;

/**
 * The texts and colours of the review screen.
 */
public interface ReviewResourceStrategy {

    String getDefaultReviewTitle();

    String getInstructionText();

    String getItemStatusForeground(Item item);

    String getItemStatusLabel(Item item);

    String getNegativeCountLabel();

    String getPositiveCountLabel();

    String getPresentationalSectionHeader(String title);

    String getPresentationalSectionSummary(PresentationalSection section);

    int getTotalNegativeCount(Set<PresentationalSection> sections);

    int getTotalPositiveCount(Set<PresentationalSection> sections);

    boolean isSelectedForReview(boolean positive, boolean negative);
}
