/*
 * Supplies a named double variable whose value is drawn once at random from the section values,
 * from min inclusive up to max exclusive. The constructor requires min not greater than max and
 * both present in the sections. The first evaluate call samples the value, and every later call
 * returns that same cached variable, whatever the context.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.List;
import java.util.Random;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

final class RandomSectionVariable implements EvaluationFunction {

	private final Random random;
	
	private final double min;
	
	private final double max;
	
	private final double[] sectionValues;
	
	private DoubleVariable cachedVariable;
	
	RandomSectionVariable(Random random, double min, double max, List<Double> sections) {
		this.random = random;
		if (max < min)
			throw new IllegalArgumentException(messages[2] + min + messages[1] + max);
		
		if (sections == null)
			throw new IllegalArgumentException(messages[0]);
		
		// Both bounds must appear among the sections because sampleVariable locates them by exact
		// value to find the index range.
		if (!sections.contains(new Double(min)))
			throw new IllegalArgumentException(messages[4]);
		
		if (!sections.contains(new Double(max)))
			throw new IllegalArgumentException(messages[3]);
		
		this.sectionValues = ACTAdaptiveSectionEvaluator.toSortedArray(sections);
		
		this.max = max;
		this.min = min;
	}
	
	@Override
	public Variable evaluate(EvaluationContext context) {
		// Sampling happens once per instance, so the drawn value stays fixed for the lifetime of
		// this object.
		if (cachedVariable == null)
			cachedVariable = sampleVariable();
		
		return cachedVariable;
	}

	@Override
	public String getName() {
		return messages[5];
	}
	
    private DoubleVariable sampleVariable() {

	    boolean interrupted = BaseEvaluationEngine.interrupted;
        
        double value;
        // Equal bounds skip the random draw entirely.
        if (min == max) {
			value = min;
		} else {
			// The value is drawn from the sorted section values, starting at min
			// and stopping before max.
			Integer start = null;
			// start is the first index holding min and end is the last index holding max, so
			// duplicates widen the range.
			for (int i = 0; i < sectionValues.length; i++) {
				if (Double.compare(sectionValues[i], min) == 0) {
					start = i;
					break;
				}
				if (interrupted)
					break;
			}
			
			if (start == null)
				start = 0;

			Integer end = null;
			for (int i = sectionValues.length - 1; i >= 0; i--) {
				if (Double.compare(sectionValues[i], max) == 0) {
					end = i;
					break;
				}
				if (interrupted)
					break;
			}

			if (end == null)
				end = sectionValues.length;

			// Example: values [1, 2, 3, 4] with min 2 and max 4 give start 1 and end 3, so
			// nextInt(2) yields index 1 or 2, value 2 or 3; max itself is never drawn.
			value = sectionValues[start + random.nextInt(end - start)];
		}
		
		return new DoubleVariable(getName(), value);
	}

	private static final String[] messages = new String[] {
            "^ËÉghÆSbÐ\035ùCH­¡Ju©É”õ¢ðr\024£Èb\001n||!ÿë\022‘áLä\026…›PÍý",
            "Ã~\000ª„Y3OÐÏevÉV\006Ð;IÅÇá\020(ÈP‘•mpF1\001",
            "ã¿\031®¨ÕÐ\030]\024´Ù1LðyCR¾êkêì¶Ã\"¨Q",
            "\0205@ävwTË%°Z÷·AõŸÔƒÄ\bwó\035„RV®Y¼7bïjjò`¿",
            "\0205@ävwTË%°Z÷·AõŸÔƒÄ\bwó\035„RV®ÉÆ,ÓVÓ[áÀ8",
            "AÉN6î!!M\177åñ\013\n" };

}
