package vue.exam.driver.ui.generation.templating.model.review;

import java.awt.Color;
import java.text.MessageFormat;

import vue.exam.core.resource.ResourceContainer;

/**
 * The base of the review strategies: the resources, the colours, and count labels in the singular or plural.
 */
public abstract class AbstractReviewResourceStrategy implements ReviewResourceStrategy {

    /** The resource group of the review's count labels. */
    private static final String REVIEW_GROUP = "review";

    private final ResourceContainer container;
    /**
     * Fixed colours, the same for every review strategy.
     */
    private final Color foregroundColor = Color.BLACK;
    private final Color highlightedForegroundColor = Color.RED;

    protected AbstractReviewResourceStrategy(final ResourceContainer container) {
        this.container = container;
    }

    protected ResourceContainer getContainer() {
        return container;
    }

    protected Color getForegroundColor() {
        return foregroundColor;
    }

    protected Color getHighlightedForegroundColor() {
        return highlightedForegroundColor;
    }

    /** The section header is its title. */
    @Override
    public String getPresentationalSectionHeader(final String title) {
        return title;
    }

    protected String getItemCountLabel(final int count) {
        return generateExpandedCountString(count, REVIEW_GROUP, "item", "items");
    }

    protected String getQuestionCountLabel(final int count) {
        return generateExpandedCountString(count, REVIEW_GROUP, "question", "questions");
    }

    /**
     * The count put into the group's property for one, or else the one for many.
     */
    protected String generateExpandedCountString(final int count, final String group, final String one,
            final String many) {
        // Only a count of exactly 1 uses the singular property. A count of 0 uses the plural
        // property.
        final String pattern = container.getPropertyResource(group, count == 1 ? one : many);
        // A missing property falls back to the bare number. MessageFormat groups digits by locale,
        // so 1234 gives "1,234" in English, and a "{0} items" pattern with 3 gives "3 items".
        return MessageFormat.format(pattern == null ? "{0}" : pattern, Integer.valueOf(count));
    } // generateExpandedCountString
}
