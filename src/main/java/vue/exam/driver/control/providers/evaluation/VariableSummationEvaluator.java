/*
 * Builds a summation function for an evaluation node. createFunctions picks weighted or unweighted
 * summing from the parameter node's type. It stores the rounding mode and precision on this
 * engine, with precision defaulting to 15. It looks among the outcome variables for the summation
 * variable by name, taking its type and any min and max bounds from it. One SummationEngine gets
 * this engine, the input variable name, the bounds and the weighting. Because the rounding mode,
 * precision and variable type are instance fields, each call overwrites the values left by the
 * previous one.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.RoundingMode;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.WeightingType;

public class VariableSummationEvaluator extends BaseEvaluationEngine
{
  public static final String deltaName = decode("");
  public static final String unweightedName = decode("");
  public static final String weightedName = decode("");
  public static final String summationVariableName = decode("");

  public static final int defaultPrecision = 15;
  public static final RoundingMode defaultRounding;
  RoundingMode roundingMode;
  int precision;
  /**
   * Starts as INTEGER and keeps its last value when a later call finds no summation variable,
   * since only a found variable changes it.
   */
  VariableType variableType = VariableType.INTEGER;

  private static final String[] strings;

  @Override
  public EvaluationEngineType getEngineType()
  {
    return EvaluationEngineType.VARIABLE_SUMMATION_EVALUATOR;
  }

  @Override
  protected EvaluationFunction[] createFunctions(ContentNode evaluationNode)
  {
    WeightingType weighting;
    boolean bool = BaseEvaluationEngine.interrupted;

    // Only EVALUATION nodes are accepted; the parameter child is then used without a null check,
    // so a missing child fails with a NullPointerException.
    Validator.isEqual(strings[0], NodeType.EVALUATION, evaluationNode.getType());

    ContentNode params = (ContentNode)evaluationNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
    ContentNode[] outcomeVariables = (ContentNode[])evaluationNode.getAttribute(AttributeKey.OUTCOME_VARIABLES);

    String inputVariableName = (String)params.getAttribute(AttributeKey.VARIABLE_NAME);

    // Only WEIGHTED_SUM_OF_SCORES_EVALUATION selects weighted summing; every other parameter type
    // sums unweighted.
    if (params.getType() == NodeType.WEIGHTED_SUM_OF_SCORES_EVALUATION)
    {
      weighting = WeightingType.WEIGHTED;
      if (bool)
        weighting = WeightingType.UNWEIGHTED;
    }
    else
    {
      weighting = WeightingType.UNWEIGHTED;
    }

    String roundingMode = (String)params.getAttribute(AttributeKey.ROUNDING_MODE);
    Integer precision = (Integer)params.getAttribute(AttributeKey.PRECISION);
    // The rounding mode is parsed even when the attribute is absent, so parseRoundingMode receives
    // null in that case.
    this.roundingMode = parseRoundingMode(roundingMode);
    this.precision = (precision == null ? 15 : precision.intValue());
    Double minimumValue = null;
    Double maximumValue = null;
    ContentNode summationVariable = null;

    if (outcomeVariables != null) {
      for (ContentNode vnode : outcomeVariables) {
        // Names are compared ignoring case, and the first matching outcome variable wins, so
        // duplicates after it are ignored.
        if (summationVariableName.equalsIgnoreCase((String)vnode.getAttribute(AttributeKey.VARIABLE_NAME)))
        {
          summationVariable = vnode;
          break;
        }
      }

      if (summationVariable != null) {
        String minString = (String)summationVariable.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
        String maxString = (String)summationVariable.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
        this.variableType = (VariableType)summationVariable.getAttribute(AttributeKey.VARIABLE_TYPE);

        // A null type passes this check and is stored, so only a non-null type other than DOUBLE
        // or INTEGER is rejected.
        if ((this.variableType != null) && (this.variableType != VariableType.DOUBLE) && (this.variableType != VariableType.INTEGER))
        {
          throw new IllegalArgumentException(strings[2] + summationVariable.getAttribute(AttributeKey.VARIABLE_TYPE) + strings[1]);
        }

        if (minString != null) {
          // Bounds are stored as text and parsed here, so "12.5" becomes 12.5, and text that is
          // not a number throws a NumberFormatException.
          minimumValue = new Double(minString);
        }
        if (maxString != null)
          maximumValue = new Double(maxString);
      }
    }
    // Bounds stay null when there are no outcome variables, no matching variable or no bound
    // attribute.
    return new EvaluationFunction[] { new SummationEngine(this, inputVariableName, minimumValue, maximumValue, weighting, null) };
  }

  static
  {
    strings = new String[] { decode(""), decode(""), decode("") };
    defaultRounding = RoundingMode.HALF_UP;
  }

  // XOR-decodes an encoded string constant
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    int i = 0;
    while (i < cs.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 101;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 127;
          break;
      }
      // Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
      // along the string.
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }
}
