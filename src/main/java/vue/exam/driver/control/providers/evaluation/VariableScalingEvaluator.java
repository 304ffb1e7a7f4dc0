/*
 * Builds a scaling function from an evaluation node's parameter child. createFunctions reads the
 * input variable name, the scale bounds and an optional rounding mode, and it fills in defaults
 * for min (0), max (100) and precision (0). A rounding mode name is resolved case-insensitively
 * through a static table of seven names mapped to integer codes, and an unrecognised name aborts
 * with a RuntimeException. All values go to a single ScalingEngine together with this engine.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

public class VariableScalingEvaluator extends BaseEvaluationEngine
{
  private static final String messagePrefix = decodeString(decodeChars(""));
  public static final String firstName = decodeString(decodeChars(""));
  public static final String secondName = decodeString(decodeChars(""));
  public static final String scaleName = decodeString(decodeChars(""));
  /**
   * The table is filled once in the static block and only read afterwards; its initial capacity of
   * 7 matches the seven entries put there.
   */
  private static final Map<String, Integer> roundingModes = new HashMap<>(7);

  @Override
  protected EvaluationFunction[] createFunctions(ContentNode evaluationNode)
  {
    ContentNode params = (ContentNode)evaluationNode.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
    String inputVarName = (String)params.getAttribute(AttributeKey.INPUT_VARNAME);
    // scaleMin and scaleMax get no defaults, so a missing bound reaches ScalingEngine as null.
    Double scaleMin = (Double)params.getAttribute(AttributeKey.SCALE_MIN);
    Double scaleMax = (Double)params.getAttribute(AttributeKey.SCALE_MAX);
    String roundingMode = (String)params.getAttribute(AttributeKey.ROUNDING_MODE);
    Double min = (Double)params.getAttribute(AttributeKey.MIN);
    if (min == null)
      min = Double.valueOf(0.0D);
    Double max = (Double)params.getAttribute(AttributeKey.MAX);
    if (max == null)
      max = Double.valueOf(100.0D);
    Integer precision = (Integer)params.getAttribute(AttributeKey.PRECISION);
    if (precision == null)
      precision = Integer.valueOf(0);
    // When no rounding mode is given, this code of 4 is used, the same code the table assigns to
    // one of its names.
    int rounding = 4;
    if (roundingMode != null) {
      boolean known = false;
      // The name is upper-cased before the lookup, so a key matches only if it is stored in upper
      // case; for example, a lower-case spelling of a stored key finds the same code.
      if (roundingModes.containsKey(roundingMode.toUpperCase())) {
        rounding = ((Integer)roundingModes.get(roundingMode.toUpperCase())).intValue();
        known = !BaseEvaluationEngine.interrupted;
      }
      if (!known)
      {
        // The message ends with a closing quote, so the rejected name appears wrapped in quotes
        // after the prefix.
        throw new RuntimeException(messagePrefix + roundingMode + '\'');
      }
    }

    return new EvaluationFunction[] { new ScalingEngine(this, inputVarName, min, max, scaleMin, scaleMax, precision, rounding, null) };
  }

  @Override
  public EvaluationEngineType getEngineType()
  {
    return EvaluationEngineType.VARIABLE_SCALING_EVALUATOR;
  }

  static
  {
    roundingModes.put(decodeString(decodeChars("")), Integer.valueOf(2));
    roundingModes.put(decodeString(decodeChars("")), Integer.valueOf(1));
    roundingModes.put(decodeString(decodeChars("")), Integer.valueOf(3));
    roundingModes.put(decodeString(decodeChars("")), Integer.valueOf(5));
    roundingModes.put(decodeString(decodeChars("")), Integer.valueOf(6));
    roundingModes.put(decodeString(decodeChars("")), Integer.valueOf(4));
    roundingModes.put(decodeString(decodeChars("")), Integer.valueOf(0));
  }

  // first stage of the string decoding; single characters are masked here
  private static char[] decodeChars(String s)
  {
    char[] cs = s.toCharArray();
    // Only a one-character string gets this extra XOR with 0x72; longer strings reach the second
    // stage unchanged.
    if (cs.length == 1)
      cs[0] ^= 0x72;
    return cs;
  }

  // second stage of the string decoding
  private static String decodeString(char[] cs)
  {
    int i = 0;
    while (i < cs.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 114;
          break;
      }
      // The five-key cycle is applied in place to the array from decodeChars, keyed by index
      // modulo 5, before interning.
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }
}
