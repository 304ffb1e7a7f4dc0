package vue.exam.driver;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates recommendations for the machine that runs the delivery.
 */
public class RecommendationCalculator
{
    /**
     * 256 MiB, measured against Runtime.maxMemory().
     */
    private static final long MINIMUM_HEAP = 256L * 1024L * 1024L;

    private final Runtime runtime;

    public RecommendationCalculator()
    {
        this(Runtime.getRuntime());
    }

    /**
     * Lets another Runtime be supplied in place of the running one.
     */
    RecommendationCalculator(final Runtime runtime)
    {
        this.runtime = runtime;
    }

    /**
     * @return the recommendations; empty when the machine meets them all
     */
    public List<String> getRecommendations()
    {
        final List<String> recommendations = new ArrayList<String>();
        if (runtime.maxMemory() < MINIMUM_HEAP)
        {
            // Shifting by 20 turns bytes into MB: 256 MiB gives 256.
            recommendations.add("raise the maximum heap to at least " + (MINIMUM_HEAP >> 20) + " MB");
        }
        if (runtime.availableProcessors() < 2)
        {
            recommendations.add("use a machine with at least two processors");
        }
        return recommendations;
    }
}
