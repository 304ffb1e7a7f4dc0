/*
 * Adapts an NREMTGradeEvaluator to the GradeSource interface so that grading code can read the
 * evaluator's settings and exam state through one object. The threshold, item limits and default
 * value come straight from the evaluator's fields on each call. The flagged count walks the
 * evaluator's allowed journal entries. The lower and upper limits are looked up as DOUBLE sequence
 * variables under names the evaluator holds. Callers outside the class must use the
 * package-visible constructor that takes an AccessMarker.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

class GradeInputs implements GradeSource {
  /**
   * Every getter reads this evaluator afresh on each call, so results follow its current state
   * rather than its state at construction.
   */
  final NREMTGradeEvaluator evaluator;
  private static final String[] MESSAGES;

  private GradeInputs(NREMTGradeEvaluator evaluator)
  {
    this.evaluator = evaluator;
  }

  @Override
  public double getPassingThreshold() {
    return this.evaluator.passingThreshold;
  }

  @Override
  public int countFlaggedEntries()
  {
    int count = 0;
    // Only entries returned by getAllowedEntries are counted, and an entry must be both answered
    // and flagged; a flagged but unanswered entry adds nothing, and an empty list gives 0.
    for (ItemJournalEntry entry : this.evaluator.getAllowedEntries())
    {
      if ((entry.isAnswered()) && (entry.isFlagged())) {
        count++;
      }
    }
    return count;
  }

  @Override
  public int getMinItems() {
    return this.evaluator.minItems;
  }

  @Override
  public int getMaxItems() {
    return this.evaluator.maxItems;
  }

  @Override
  public double getLowerLimit() {
    // The null check has to come before getType, or a missing variable would fail with a
    // NullPointerException instead of the IllegalStateException naming the variable; the cast
    // below is only reached once the type is DOUBLE.
    Variable var = this.evaluator.getSequence().getVariable(this.evaluator.lowerLimitVariable);

    if (var == null) {
      throw new IllegalStateException(MESSAGES[1] + this.evaluator.lowerLimitVariable + MESSAGES[3]);
    }

    if (!var.getType().equals(VariableType.DOUBLE)) {
      throw new IllegalStateException(MESSAGES[0] + this.evaluator.lowerLimitVariable + MESSAGES[2]);
    }

    return ((DoubleVariable)var).doubleValue();
  }

  @Override
  public double getUpperLimit() {
    Variable var = this.evaluator.getSequence().getVariable(this.evaluator.upperLimitVariable);

    if (var == null) {
      throw new IllegalStateException(MESSAGES[1] + this.evaluator.upperLimitVariable + MESSAGES[3]);
    }

    if (!var.getType().equals(VariableType.DOUBLE)) {
      throw new IllegalStateException(MESSAGES[0] + this.evaluator.upperLimitVariable + MESSAGES[2]);
    }

    return ((DoubleVariable)var).doubleValue();
  }

  @Override
  public double getDefaultValue() {
    return this.evaluator.defaultValue;
  }

  /**
   * The marker argument is ignored; this constructor only exposes the private one within the
   * package.
   */
  GradeInputs(NREMTGradeEvaluator evaluator, AccessMarker marker)
  {
    this(evaluator);
  }

  static
  {
    // Each character of each entry is XORed with a mask chosen by its position modulo 5, and the
    // interned results become MESSAGES, whose entries the two limit getters join around the
    // variable name.
    String[] encoded = { "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 5) {
          case 0:
            mask = 102;
            break;
          case 1:
            mask = 90;
            break;
          case 2:
            mask = 31;
            break;
          case 3:
            mask = 16;
            break;
          default:
            mask = 14;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      decoded[index] = new String(chars).intern();
    }
    MESSAGES = decoded;
  }
}
