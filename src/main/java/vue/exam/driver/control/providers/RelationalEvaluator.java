/*
 * Tests one relational condition, in which a variable reached through a two-step finder is
 * compared with a fixed string value by a RelationalOperator. The outer finder is resolved lazily
 * and cached in valueFinder once it yields a finder, while the inner finder is queried again on
 * every call. evaluate requires canEvaluate to hold, builds a comparison value from the string
 * using the variable's runtime class, and hands both Comparables to the operator. toString reports
 * the fields and, when the variable can be found, its value and the result.
 */
package vue.exam.driver.control.providers;

import com.vue.util.ClassUtil;
import com.vue.util.Validator;

import vue.exam.core.script.api.ImmutableVariable;
import vue.exam.driver.ui.controllers.validator.LogicalOperator;
import vue.exam.driver.ui.controllers.validator.RelationalOperator;

class RelationalEvaluator implements LogicalOperator.Evaluator
{
      private final ConditionEvaluator.InputFinder<ConditionEvaluator.InputFinder<ImmutableVariable>> sourceFinder;
      private final RelationalOperator                          operator;
      private final String                                      value;
      private final String                                      label;
      /**
       * Null until the outer finder first returns a finder; once set, it is kept for the life of
       * the object.
       */
      private ConditionEvaluator.InputFinder<ImmutableVariable> valueFinder;
      private static final String[]                             STRINGS;

  static
  {
    STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("") };
  }

  /**
   * Decodes an obfuscated string constant.
   */
  private static String decode(final String encoded)
  {
    final char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length)
    {
      final int key;
      switch (index % 5)
      {
        case 0:
          key = 30;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 38;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * CTOR
   */
  private RelationalEvaluator(
      final ConditionEvaluator.InputFinder<ConditionEvaluator.InputFinder<ImmutableVariable>> sourceFinder,
      final String label, final String value, final RelationalOperator operator)
  {
    Validator.notNull(STRINGS[3], sourceFinder);
    Validator.notNull(STRINGS[2], label);
    Validator.notNull(STRINGS[0], value);
    Validator.notNull(STRINGS[1], operator);
    this.sourceFinder = sourceFinder;
    this.label = label;
    this.value = value;
    this.operator = operator;
  }

  /**
   * Creates the condition that the variable its finder finds stands in the relation to the value.
   */
  static RelationalEvaluator create(
      final ConditionEvaluator.InputFinder<ConditionEvaluator.InputFinder<ImmutableVariable>> sourceFinder,
      final String label, final String value, final RelationalOperator operator)
  {
    return new RelationalEvaluator(sourceFinder, label, value, operator);
  }

  public boolean canEvaluate()
  {
    // A null result from the outer finder is not cached, so a later call asks that finder again.
    if (valueFinder == null)
    {
      valueFinder = sourceFinder.find();
      if (valueFinder == null)
      {
        return false;
      }
    }
    return (valueFinder.find() != null);
  }

  @Override
  public boolean evaluate()
  {
    if (!canEvaluate())
    {
      throw new IllegalStateException(STRINGS[4]);
    }
    // Calls find again rather than reusing canEvaluate's result. A variable whose object value is
    // null counts as false, not as an error.
    final Object source = valueFinder.find().objectValue();
    if (source == null)
    {
      return false;
    }
    // A value that is not Comparable also yields false instead of failing on the cast below.
    if (!(source instanceof Comparable<?>))
    {
      return false;
    }
    // The comparison value is made by ClassUtil.makeInstance from the variable's runtime class and
    // the stored string, then cast to Comparable for the operator.
    final Comparable<Object> other = (Comparable<Object>) ClassUtil.makeInstance(source.getClass(),
        value);
    final Comparable<Object> object = (Comparable<Object>) source;

    return operator.evaluate(object, other);
  }

  @Override
  public String toString()
  {
    final StringBuilder builder = new StringBuilder();
    builder.append(STRINGS[5]).append(label).append(STRINGS[6]);
    builder.append('\t').append(STRINGS[10]).append(operator)
        .append(STRINGS[6]);
    builder.append('\t').append(STRINGS[7]).append(value)
        .append(STRINGS[6]);
    builder.append('\t').append(STRINGS[8]).append(canEvaluate())
        .append(STRINGS[6]);
    // canEvaluate runs again here and evaluate repeats it, so one toString call may query the
    // finders several times.
    if (canEvaluate())
    {
      final Object source = valueFinder.find().objectValue();
      builder.append('\t').append(STRINGS[11]).append(source)
          .append(STRINGS[6]);
      builder.append('\t').append(STRINGS[9]).append(evaluate())
          .append(STRINGS[6]);
    }
    return builder.toString();
  }

}
