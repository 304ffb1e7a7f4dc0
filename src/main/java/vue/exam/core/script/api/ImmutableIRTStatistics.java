/*
 * Holds an item's three IRT parameters as boxed Doubles, so any of them may be null. They are
 * captured once, when the object is built, either from an ItemOutcome or from explicit values.
 * Later changes to the outcome are not seen.
 */
package vue.exam.core.script.api;

import vue.exam.driver.control.sequencing.ItemOutcome;

public final class ImmutableIRTStatistics
    implements Scriptable
{
    private final Double discrimination;
    private final Double difficulty;
    private final Double guessing;
    private static final String message;

    static
    {
        message = "".intern();
    }

    public ImmutableIRTStatistics(ItemOutcome dataProxy)
    {
        super();

        if (dataProxy == null)
            throw new IllegalArgumentException(message);

        // All three values are copied now, so the object does not keep a reference to the outcome.
        this.difficulty = dataProxy.getDifficulty();
        this.discrimination = dataProxy.getDiscrimination();
        this.guessing = dataProxy.getGuessing();
    }

    /**
     * Unlike the outcome constructor, this one accepts any values, including nulls.
     */
    public ImmutableIRTStatistics(final Double discrimination, final Double difficulty, final Double guessing)
    {
        this.difficulty = difficulty;
        this.discrimination = discrimination;
        this.guessing = guessing;
    }

    public Double getDifficulty()
    {
        return this.difficulty;
    }

    public Double getDiscrimination()
    {
        return this.discrimination;
    }

    public Double getGuessing()
    {
        return this.guessing;
    }
}
