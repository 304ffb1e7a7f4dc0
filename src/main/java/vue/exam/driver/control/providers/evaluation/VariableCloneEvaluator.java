/*
 * Creates the evaluation function that copies a value into one outcome variable. The constructor
 * keeps a provider context and a sequencer. createFunctions requires that the evaluation node
 * declares exactly one outcome variable, and it reads that variable's type and default value. It
 * then passes those values, with the node's parameter child and the current sequence from the base
 * engine, to a single ReferenceVariableEvaluator.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.Sequencer;

public final class VariableCloneEvaluator extends BaseEvaluationEngine {

  private ProviderContext provider;
  private Sequencer sequencer;

  public static final String label;

  private static final String[] strings;

  public VariableCloneEvaluator(ProviderContext provider, Sequencer sequencer)
  {
    // Both collaborators are validated before either is assigned, so a failed check leaves no
    // partly built instance.
    Validator.notNull(strings[0], provider);
    Validator.notNull(strings[1], sequencer);
    this.provider = provider;
    this.sequencer = sequencer;
  }

  @Override
  public EvaluationEngineType getEngineType()
  {
    return EvaluationEngineType.CLONE_EVALUATOR;
  }

  @Override
  protected EvaluationFunction[] createFunctions(ContentNode node)
  {
    Validator.notNull(strings[2], node);

    ContentNode[] outcomeVars = (ContentNode[])node.getAttribute(AttributeKey.OUTCOME_VARIABLES);

    Validator.notNull(strings[3], outcomeVars);
    // The node must declare exactly one outcome variable; a node with none or with several fails
    // this check.
    Validator.isEqual(strings[4], 1, outcomeVars.length);

    VariableType variableType = (VariableType)outcomeVars[0].getAttribute(AttributeKey.VARIABLE_TYPE);
    String defaultValue = (String)outcomeVars[0].getAttribute(AttributeKey.VARIABLE_DEFAULT_VALUE);
    // The parameters child is not checked here and is passed as it is, so it may be null.
    ContentNode parameters = (ContentNode)node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);

    // getSequence() is read now, so the function is tied to the sequence current when it is
    // created.
    return new EvaluationFunction[] { new ReferenceVariableEvaluator(this.provider, this.sequencer, getSequence(), parameters, variableType, defaultValue, null) };
  }

  static
  {
    label = decode("");
    strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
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
          key = 13;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 115;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 30;
          break;
      }
      // The key is picked from five values by index modulo 5; index 0 and index 5 use the same
      // key.
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }
}
