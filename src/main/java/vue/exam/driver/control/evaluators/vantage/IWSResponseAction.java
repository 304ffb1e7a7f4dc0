package vue.exam.driver.control.evaluators.vantage;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseActionImpl;
import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseActionType;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.core.util.CaseInsensitiveMap;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.EvaluatorControl;
import vue.exam.driver.control.evaluators.ResponseAction;
import vue.exam.driver.control.evaluators.ResponseOperator;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.info.ControlFlags;

/**
 * <h3>Description</h3>
 * <p>This type is the proxy for a remote essay evaluation engine accessed over the
 * network.&nbsp;Through the appropriate methods, the response action accepts a prompt
 * code and essay response, assembles a request to the engine, and submits it over the
 * {@link CommunicationChannel} created at construction time.</p>
 */
public final class IWSResponseAction implements ResponseAction, ResponseOperator {
  private static final Category LOG = Logger.getLogger(IWSResponseAction.class);

  private static final String OK = decode("");
  private static final String CONNECTIVITY_ERROR = decode("");
  private static final String EVALCODE = decode("");

  /**
   * <p>Obfuscated message and property key constants.</p>
   */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
  };

  private final long attemptTimeout;
  private final Map<String, Variable> cachedVariables;

  private final CommunicationChannel channel;
  private boolean configured;
  private final Map<Variable, Integer> dimensionalScoreToIndex;
  private EvaluatorControl evalControl;
  private Variable holisticScore;
  private final int maxAttempts;
  private final List<String> modifiedVariableNames;
  private String promptCode;
  private final IWSRequestFactory requestFactory;
  private ResponseModel response;

  /**
   * <h3>Description</h3>
   * <p>Explicit constructor.&nbsp;Constructs the object with the indicated arguments.
   * Does not configure the object, which may then be configured using
   * {@link #configure(ContentNode, ResponseModel[], EvaluatorControl, List)}. Reads the
   * maximum number of transmission attempts and the timeout per attempt from the
   * resource properties.</p>
   * <h3>Synopsis</h3>
   * <p>Construct the object with the indicated argument objects.</p>
   * @param flags holds control flags for the current driver invocation.
   * @param channelFactory creates clients to the remote IWS service.
   * @param resources supplies the transmission properties.
   * @param requestFactory creates requests to the IWS service.
   */
  public IWSResponseAction(final ControlFlags flags,
      final CommunicationChannelFactory channelFactory,
      final ResourceContainer resources,
      final IWSRequestFactory requestFactory) {
    super();

    this.cachedVariables = new CaseInsensitiveMap();
    this.dimensionalScoreToIndex = new HashMap();
    this.modifiedVariableNames = new ArrayList();
    this.promptCode = "";
    this.configured = false;

    Validator.notNull(STRINGS[19], flags);

    Validator.notNull(STRINGS[16], channelFactory);

    this.channel = channelFactory.makeChannel();

    this.evalControl = null;
    this.holisticScore = null;
    this.requestFactory = requestFactory;
    this.response = null;

    final String maxAttemptsString = resources.getPropertyResource(STRINGS[21], STRINGS[18]);
    final String timeoutString = resources.getPropertyResource(STRINGS[21], STRINGS[20]);

    Validator.notNull(STRINGS[15], maxAttemptsString);

    Validator.notNull(STRINGS[17], timeoutString);

    this.maxAttempts = Integer.valueOf(maxAttemptsString);

    Validator.notNegative(STRINGS[15], this.maxAttempts);

    this.attemptTimeout = Integer.valueOf(timeoutString);

    Validator.notNegative(STRINGS[17], this.attemptTimeout);
  }

  /**
   * <p>Restores an obfuscated string constant.</p>
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();

    for(int index = 0; index < chars.length; ++ index) {
      final int mask;

      switch(index % 5) {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 30;
          break;
        case 2:
          mask = 23;
          break;
        case 3:
          mask = 117;
          break;
        default:
          mask = 47;
          break;
      }

      chars[index] = (char) (chars[index] ^ mask);
    }

    return new String(chars).intern();
  }

  /**
   * <p>Configures <i>this</i> object with the indicated input objects.&nbsp;As a one-time operation, causes
   * preparation of appropriate {@link Variable} instances for holistic and dimensional scores
   * contained in evaluation results.</p>
   * <p>The node, the response models and the evaluator control must not be null.</p>
   * @param responseActionNode describes the response action to construct.
   * @param responseModels contains the list of available response definitions.
   * @param evaluatorControl gives access to runtime information.
   * @param variables contains the list of available variable definitions.
   */
  @Override
  public void configure(final ContentNode responseActionNode,
      final ResponseModel[] responseModels,
      final EvaluatorControl evaluatorControl,
      final List<Variable> variables) {

    Validator.notNull(STRINGS[3], evaluatorControl);

    Validator.notNull(STRINGS[0], responseActionNode);

    Validator.notNull(STRINGS[4], responseModels);

    if(!this.configured) {
      this.evalControl = evaluatorControl;

      final String responseName = (String) responseActionNode.getAttribute(AttributeKey.RESPONSE_NAME);

      for(final ResponseModel model : responseModels) {
        if(responseName.equalsIgnoreCase(model.getResponseName())) {
          this.response = model;
        }
      }

      Validator.notNull(STRINGS[2] + responseName, this.response);

      final String holisticVariableName = (String) responseActionNode.getAttribute(AttributeKey.VARIABLE_NAME);

      final ContentNode[] subNodes = (ContentNode[]) responseActionNode.getAttribute(AttributeKey.DIMENSIONS);

      for(final Variable variable : variables) {
        if(holisticVariableName.equalsIgnoreCase(variable.getName())) {
          this.modifiedVariableNames.add(holisticVariableName);

          this.holisticScore = variable.copy(holisticVariableName);
        } else {
          for(final ContentNode contentNode : subNodes) {
            final String dimensionalVariableName = (String) contentNode.getAttribute(AttributeKey.VARIABLE_NAME);

            if(variable.getName().equalsIgnoreCase(dimensionalVariableName)) {
              final Integer index = (Integer) contentNode.getAttribute(AttributeKey.INDEX);

              this.dimensionalScoreToIndex.put(variable.copy(variable.getName()), index);

              this.modifiedVariableNames.add(variable.getName());
            }
          }
        }
      }

      this.promptCode = (String) responseActionNode.getAttribute(AttributeKey.PROMPT_CODE);

      Validator.notNull(STRINGS[1], this.promptCode);

      this.configured = true;
    }
  }

  /**
   * <p>Determines whether or not this evaluator should be run according to the given
   * evaluation point.&nbsp;When the indicated point matches
   * {@link EvaluationPoint#DELIVERY_COMPLETE}, the action is performed and this method
   * returns {@code true} if the resulting holistic score is greater than zero.</p>
   * @param evaluationPoint describes the system state at the time of the invocation.
   * @return {@code true} if the system should yield to the evaluator,
   * {@code false} if not.
   */
  @Override
  public boolean evaluate(final EvaluationPoint evaluationPoint) {
    boolean evaluate = false;

    if(EvaluationPoint.DELIVERY_COMPLETE.equals(evaluationPoint)) {
      this.perform(new ArrayList());

      final DoubleVariable cachedVariable = (DoubleVariable) this.cachedVariables.get(this.holisticScore.getName());

      if(cachedVariable != null) {
        evaluate = cachedVariable.doubleValue() > 0;
      }
    }

    return evaluate;
  }

  /**
   * <p>This response action defines no correct responses.</p>
   * @param responseModel contains the response declarations.
   * @return an empty list.
   */
  @Override
  public List<String> getCorrectResponses(final ResponseModel responseModel) {
    return Collections.emptyList();
  }

  /**
   * <p>Builds a new {@link ImmutableResponseAction} that contains the state of <i>this</i>
   * object and retrieves it.</p>
   * @return a new immutable version of <i>this</i> object.
   */
  @Override
  public ImmutableResponseAction getImmutableResponseAction() {
    return new ImmutableResponseActionImpl("", ResponseActionType.IWS, this.getVariableNames());
  }

  @Override
  public List<String> getVariableNames() {
    return Collections.unmodifiableList(this.modifiedVariableNames);
  }

  @Override
  public boolean isPerformActionsAllowed(final boolean canSeek, final EvaluationPoint evaluationPoint) {
    return EvaluationPoint.DELIVERY_COMPLETE.equals(evaluationPoint);
  }

  /**
   * <p>Constructs variables based on data parsed from an essay.</p>
   * <p><strong>(1) Param: double holScore :</strong> holistic score returned by evaluation
   * engine.</p>
   * <p><strong>(2) Param: double[] dimScores :</strong> double[] of dimensional scores
   * returned by evaluation engine.</p>
   * <p><strong>(3) Param: String evalCode :</strong> result code for Web Service call
   * ({@link #OK} when the call was successful, any other code indicates an error).</p>
   * <p><strong>(4) Return: List&lt;Variable&gt; :</strong> List of Variables
   * object containing the values returned from the evaluation engine.</p>
   * <p>This method reads the values of dimScores, holScore, and evalCode from the indicated arguments,
   * and inserts them into the returned list of {@link Variable Variable} instances, as follows:&nbsp;the
   * dimensional score Variables are initialized with dimScores; the holistic score Variable is
   * initialized with holScore.&nbsp;Add evalCode as a property to all Variables created.&nbsp;The
   * created Variables are also cached.</p>
   * @param holScore holistic score read from the input evaluation.
   * @param dimScores dimensional scores read from the input evaluation.
   * @param evalCode return code returned by the web service engine.
   * @return a list of variables with the correct state for use at run time.
   */
  private List<Variable> makeVariables(final double holScore, final double[] dimScores, final String evalCode) {
    if(dimScores.length != this.dimensionalScoreToIndex.size()) {
      throw new IllegalStateException(STRINGS[7] + this.dimensionalScoreToIndex.size() +
          STRINGS[8] +
          this.promptCode + STRINGS[6] + dimScores.length + STRINGS[5]);
    }

    final List<Variable> variables = new CopyOnWriteArrayList();

    final Variable holVariable = new DoubleVariable(this.holisticScore.getName(), holScore);
    holVariable.setTitle(this.holisticScore.getTitle());
    holVariable.addSubVariable(new StringVariable(EVALCODE, evalCode));
    variables.add(holVariable);

    this.cachedVariables.put(holVariable.getName(), holVariable);

    final Set<Entry<Variable, Integer>> entrySet = this.dimensionalScoreToIndex.entrySet();

    for(final Entry<Variable, Integer> entry : entrySet) {
      final Integer index = entry.getValue();

      final Variable dimVariable = new DoubleVariable(entry.getKey().getName(), dimScores[index]);
      dimVariable.setTitle(entry.getKey().getTitle());
      dimVariable.addSubVariable(new StringVariable(EVALCODE, evalCode));
      variables.add(dimVariable);

      this.cachedVariables.put(dimVariable.getName(), dimVariable);
    }

    return variables;
  }

  /**
   * <p>Builds the variables for an unsuccessful evaluation.</p>
   * <p>All holistic and dimensional scores are set to zero and the given code is
   * attached to each variable.</p>
   * @param code indicates the error code.
   * @return a list of variables carrying zero scores.
   */
  private List<Variable> makeVariablesOnError(final String code) {
    final double[] scores = new double[this.dimensionalScoreToIndex.size()];

    for(int element = 0; element < scores.length; ++ element) {
      scores[element] = 0.0D;
    }

    return this.makeVariables(0.0D, scores, code);
  }

  @Override
  public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
    return new ImmutableResponseOperatorImpl(ResponseOperatorType.IWS);
  }

  /**
   * <p>Performs the response action for <i>this</i> object.&nbsp;When no results are
   * cached yet, the prompt code and essay response are sent to the IWS service, retrying
   * up to the configured number of attempts.</p>
   * <ul>
   * <li>If no transmission succeeds, all scores are set to zero with the connectivity error code.</li>
   * <li>If the result carries an error or flagged code, all scores are set to zero with that code.</li>
   * <li>Otherwise, the holistic and dimensional scores are taken from the result.</li>
   * </ul>
   * <p>Later calls reuse the cached {@link Variable} instances.&nbsp;In both cases the
   * argument {@link List} is cleared and then filled with the resulting variables.</p>
   * @param variables receives the recalculated {@code Variable} instances.
   */
  @Override
  public void perform(final List<Variable> variables) {
    if(this.cachedVariables.isEmpty()) {
      final IWSRequest iwsRequest = this.requestFactory.makeRequest(this.evalControl.getIWSCommand(), this.promptCode);

      iwsRequest.setEssayText(this.response.getResponseText());

      IWSResponseAction.LOG.info(STRINGS[12]);

      boolean success = false;

      for(int transmissionAttempt = 0; transmissionAttempt < this.maxAttempts; ++ transmissionAttempt) {
        success = this.channel.send(iwsRequest, this.attemptTimeout);

        if(success) {
          break;
        }
      }

      final List<Variable> iwsResults;

      if(success) {
        IWSResponseAction.LOG.info(STRINGS[13]);

        final IWSResponse rawResponse = iwsRequest.getResult();

        final String preEvalFlaggedCode = rawResponse.getResultCode();
        final String postEvalFlaggedCode = rawResponse.getFlaggedCode();

        if(!IWSResponseAction.OK.equalsIgnoreCase(preEvalFlaggedCode)) {
          IWSResponseAction.LOG.info(STRINGS[9] + preEvalFlaggedCode + STRINGS[10]);

          iwsResults = this.makeVariablesOnError(preEvalFlaggedCode);
        } else if(!IWSResponseAction.OK.equalsIgnoreCase(postEvalFlaggedCode)) {
          IWSResponseAction.LOG.info(STRINGS[9] + postEvalFlaggedCode + STRINGS[10]);

          iwsResults = this.makeVariablesOnError(postEvalFlaggedCode);
        } else {
          IWSResponseAction.LOG.info(STRINGS[14]);

          iwsResults = this.makeVariables(rawResponse.getHolisticScore(), rawResponse.getDimensionalScores(), IWSResponseAction.OK);
        }
      } else {
        IWSResponseAction.LOG.info(STRINGS[11]);

        iwsResults = this.makeVariablesOnError(IWSResponseAction.CONNECTIVITY_ERROR);
      }

      variables.clear();

      variables.addAll(iwsResults);
    } else {
      variables.clear();

      variables.addAll(this.cachedVariables.values());
    }
  }
}
