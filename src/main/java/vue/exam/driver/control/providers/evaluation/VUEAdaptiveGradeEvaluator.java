/*
 * Builds the adaptive grading function for an evaluation node: the constructor keeps the provider
 * context, and createFunctions reads the cut score, item limits, variable names, timeout trend and
 * z-score from the node's parameter child. It then wraps the provider, this engine and the two
 * variable names in an AdaptiveGradeContext and hands that context to a single
 * AdaptiveGradeEngine. The engine type reported is NCLEX_EVALUATOR.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderContext;

public final class VUEAdaptiveGradeEvaluator extends BaseEvaluationEngine {
  static final Category log;
  public static final String typeName;
  private final ProviderContext provider;

  private static final String[] strings;

  public VUEAdaptiveGradeEvaluator(ProviderContext provider) {
    // The provider is checked with Validator.notNull before it is stored, and every function this
    // engine creates shares that one provider.
    Validator.notNull(strings[0], provider);
    this.provider = provider;
  }

  @Override
  public EvaluationEngineType getEngineType() {
    return EvaluationEngineType.NCLEX_EVALUATOR;
  }

  @Override
  protected EvaluationFunction[] createFunctions(ContentNode node) {
    Validator.notNull(strings[1], node);
    Validator.isEqual(strings[3], NodeType.EVALUATION, node.getType());
    // A node without an EVALUATION_PARAMETERS child gives null here, and the getType call below
    // then fails with a NullPointerException.
    ContentNode node2 = (ContentNode)node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
    NodeType nt = node2.getType();
    // Exactly two parameter node types are accepted; any other type is rejected below before any
    // attribute is read.
    List list = Arrays.asList(new NodeType[] { NodeType.NCLEX_EVALUATION, NodeType.VUE_ADAPTIVE_GRADE_EVALUATION });

    if (!list.contains(nt)) {
      throw new IllegalArgumentException(strings[2]);
    }

    // Each numeric attribute is cast and unboxed, so a missing value throws a NullPointerException
    // and a value of another boxed type throws a ClassCastException.
    double cutScore = ((Double)node2.getAttribute(AttributeKey.CUT_SCORE)).doubleValue();
    int maxItems = ((Integer)node2.getAttribute(AttributeKey.MAX_ITEMS)).intValue();
    int minItems = ((Integer)node2.getAttribute(AttributeKey.MIN_ITEMS)).intValue();
    String semVariableName = (String)node2.getAttribute(AttributeKey.SEM_VARIABLE_NAME);
    String thetaVariableName = (String)node2.getAttribute(AttributeKey.THETA_VARIABLE_NAME);
    int timeoutPassingTrend = ((Integer)node2.getAttribute(AttributeKey.TIMEOUT_PASSING_TREND)).intValue();
    double zScore = ((Double)node2.getAttribute(AttributeKey.ZSCORE)).doubleValue();

    AdaptiveGradeContext context = new AdaptiveGradeContext(this.provider, this, thetaVariableName, semVariableName, null);

    // The values are read in the order max, then min, but passed in the order min, then max, so
    // keep this argument order if either list changes.
    return new EvaluationFunction[] { new AdaptiveGradeEngine(cutScore, minItems, maxItems, timeoutPassingTrend, zScore, context, null) };
  }

  static
  {
    typeName = decode("");
    strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    log = Logger.getLogger(VUEAdaptiveGradeEvaluator.class);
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
          key = 88;
          break;
        case 1:
          key = 20;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 117;
          break;
      }
      // Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
      // uses the case-2 key.
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    // The result is interned, so decoding equal input yields the same String instance.
    return new String(cs).intern();
  }
}
