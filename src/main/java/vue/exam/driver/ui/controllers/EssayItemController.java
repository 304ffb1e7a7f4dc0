package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.accessibility.AccessibilityProvider;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.EssayItem;
import vue.exam.driver.ui.components.EssayTextAreaComponent;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.components.essay.HtmlCodec;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;
import vue.exam.driver.ui.dialog.DialogFactory;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class EssayItemController extends AbstractInputController<EssayItem> implements ValidationListener, AccessibilityProvider {
  private EssayTextAreaComponent textArea;
  private final InputValidator inputValidator;
  /** The registry to use for obtaining a notification when it is time to
   * flush any pending input components */
  private final ChangeNotifier listenerRegistry;
  /** The change listener we are currently using */
  private ChangeListener listener = new FlushCallback();
  /** How many character interactions we will batch together before recording a
   * response in the underlying data model */
  private final static Integer maxBatchSize = Integer.valueOf(50);
  /** The number of character interactions to batch together before recording
   * a response in the underlying data model */
  private final int batchLimit;
  /** The index of the text area GUI component for this text type */
  private final int componentIndex;
  private final static String EMPTY_STRING = "";
  /** The current input to process soon but which has not yet been persisted */
  CompoundInput<IncrementalHTMLInput> pendingInputs = new CompoundInput<IncrementalHTMLInput>();
  /** Guards the pending input, which each flush replaces */
  final Object pendingLock = new Object();
  private final String validatorMessage;
  private final String messageTitle;
  private boolean showingMessage;
  private final DialogFactory dialogs;
  private final static String contextHelpKey;

  /** Text used by this controller, decoded when the class is loaded */
  private final static String[] TEXTS;

  static {
    contextHelpKey = decode("");
    TEXTS = new String[] {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
    };
  }

  private final static Logger logger = org.apache.log4j.Logger.getLogger(EssayItemController.class);

  /** Reverses the XOR masking applied to the text literals of this class */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 108;
          break;
        case 1:
          key = 119;
          break;
        case 2:
          key = 13;
          break;
        case 3:
          key = 125;
          break;
        default:
          key = 53;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public EssayItemController(
    int                     id,
    ContentNode             node,
    EssayItem               model,
    ResponseStore           responseStore,
    ChangeNotifier          listenerRegistry,
    ResourceContainer       resourceContainer,
    InputValidator          validator,
    DialogFactory dialogs) {
    super(id, model, responseStore);
    Validator.notNull(TEXTS[12], listenerRegistry);
    Validator.notNull(TEXTS[7], node);
    Validator.isEqual(TEXTS[11], NodeType.ESSAY_ITEM, node.getType());
    Validator.notNull(TEXTS[5], resourceContainer);
    Validator.notNull(TEXTS[8], validator);
    Validator.notNull(TEXTS[10], dialogs);
    this.listenerRegistry = listenerRegistry;
    this.inputValidator = validator;
    this.dialogs = dialogs;
    this.listenerRegistry.addListener(this.listener);
    // Get the index of the text area component to use
    Integer lIndex = (Integer)node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
    if(lIndex == null) {
      throw new IllegalStateException(TEXTS[13] + AttributeKey.INPUT_COMPONENT_INDEX + ')');
    }
    this.componentIndex = lIndex;
    // The number of keypress characters the user may enter before the responses are recorded
    this.batchLimit = maxBatchSize;
    // Grab the context specific validation message.   If none has been provided,
    // we will use a default message from the resource container
    String sMessage = (String)node.getAttribute(AttributeKey.VALIDATOR_MESSAGE);
    Message defaultMessage = resourceContainer.getMessageResource(TEXTS[6], TEXTS[9]);
    this.validatorMessage = sMessage == null ? defaultMessage.getText() : sMessage;
    this.messageTitle = defaultMessage.getTitle();
  }
  
  class FlushCallback implements ChangeListener {
    @Override
    public void onChange() {
      // It's time to record any pending inputs in the persistence layer.
      // If nothing is waiting there likely has not been keyboard activity.
      synchronized(pendingLock) {
        if(pendingInputs.size() > 0) {
          flushPendingInput();
        }
      }
    }
  }

  @Override
  protected boolean handleEvent(InputEvent e) {
    // obtain the supplied input
    IncrementalHTMLInput newInput = (IncrementalHTMLInput)e.getInput();
    boolean status = false;
    try {
      IncrementalHTMLInput curHTML = (IncrementalHTMLInput)textArea.getInputDescriptor();
      String displayText = HtmlCodec.normalize(curHTML.getHtml());
      if (displayText.length() > 50000) {
        dialogs
            .createDialog(TEXTS[15])
            .show();
      } else {
        status = inputValidator.validate(ValidationMode.INTERMEDIATE, displayText);
      }
    }
    catch(OutOfMemoryError oome) {
      status = false;
      logger.error(TEXTS[14] + oome.getMessage());
      logger.error(TEXTS[18]);
    }
    // If there is no problem with the current validator...
    if(status) {
      // If this update is longer than one character...
      if(newInput.getRawLength() > 1) {
        // Flush the queue
        synchronized(pendingLock) {
          if(pendingInputs.size() > 0) {
            flushPendingInput();
          }
        }
        // And then process the new change directly
        recordResponse(componentIndex, newInput);
      }
      else {
        // Add the new item to the queue
        synchronized(pendingLock) {
          pendingInputs.add(newInput);
          // See if it is time to record the pending input
          boolean shouldFlush = false;
          String sHTML = newInput.getHtml();
          if(sHTML.startsWith(TEXTS[16]) &&
             sHTML.endsWith(TEXTS[17])) {
            shouldFlush = true;
          }
          if(pendingInputs.size() >= batchLimit || shouldFlush) {
            flushPendingInput();
          }
        }
      }
    }
    return status;
  }
  
  /** Flush any pending input into the persistence layer.  The currently
   * pending input components will be removed from the persistence queue */
  public void flushPendingInput() {
    recordResponse(componentIndex, pendingInputs);
    // Start keeping track of new input components
    pendingInputs = new CompoundInput<IncrementalHTMLInput>();
  }
  
  /**
   * The response was locked by a material button: the input still pending is recorded
   * and the text area takes no more input.
   */
  public void onResponseLocked() {
    synchronized(pendingLock) {
      if(pendingInputs.size() > 0) {
        flushPendingInput();
      }
    }
    if(this.textArea != null) {
      this.textArea.setFocusable2(false);
    }
  }

  /**
   * Show the specified message, using the default validator message title.
   *
   * @param message the message to show
   *
   */
  private void showMessage(String message) {
    if (!showingMessage) {
      showingMessage = true;
      try {
        dialogs
            .createDialog(new Message(messageTitle, message))
            .show();
      }
      finally {
        showingMessage = false;
      }
    }
  }

  @Override
  protected void onActiveChanged(boolean active) {
    this.textArea.setFocusable2(active);
  }

  @Override
  protected void bindComponents2(ExamContentComponent[] components) {
    this.textArea =
      (EssayTextAreaComponent)components[this.componentIndex];
    this.textArea.addListener(this);

    String html = getModel().getHtml();
    IncrementalHTMLInput htmlInput = new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, html.length(), html);
    textArea.setInputDescriptor(htmlInput);

    this.textArea.setFocusable2(shouldBeActive());
    textArea.addValidationListener(this);
    this.textArea.setInputValidator(inputValidator);

    setContextHelpKey(contextHelpKey);
  }

  @Override
  public void setContextHelpKey(Object key) {
    textArea.getTextPane().putClientProperty(TEXTS[0], key);
  }

  @Override
  protected void onFocusRequested()
  {
    this.textArea.getTextPane().requestFocus();
  }
  
  @Override
  public void detach() {
    if(this.textArea != null) {
      this.textArea.removeListener(this);
      this.textArea.removeValidationListener(this);
      this.textArea.setInputValidator(null);
      this.textArea = null;
    }
    this.listenerRegistry.removeListener(this.listener);
    this.listener = null;
  }

  @Override
  public void applyCorrectResponses(ResponseRuleSet ruleSet) {
    EssayItem model = this.getModel();
    if(model != null) {
      String sText = model.getText();
      if(sText != null) {
        IncrementalHTMLInput input = new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, sText.length(), sText);
        this.recordResponse(this.componentIndex, input);
      }
    }
  }

  @Override
  public void applyFixedChoices(ResponseRuleSet ruleSet) {
    EssayItem model = this.getModel();
    if(model != null) {
      String sText = model.getText();
      if(sText != null) {
        IncrementalHTMLInput input =
          new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, sText.length() + 1, sText + "");
        this.recordResponse(this.componentIndex, input);
      }
    }
  }

  @Override
  public void applyViewMode(ViewMode viewMode, ResponseRuleSet ruleSet) {
    // Not relevant to Essay item controllers
  }

  @Override
  public void clearRules(ResponseRuleSet ruleSet) {
    // Not relevant to Essay item controllers
  }
  
  @Override
  public void onInputChanged(int componentIndex, InputDescriptor newInput) {
    if(componentIndex != this.componentIndex) {
      throw new IllegalArgumentException(TEXTS[3]);
    }
    if(newInput == null) {
      throw new IllegalArgumentException(TEXTS[4]);
    }
    EssayItem model = this.getModel();
    if(newInput instanceof IncrementalHTMLInput) {
      IncrementalHTMLInput typedInput = (IncrementalHTMLInput)newInput;
      model.applyChange(typedInput);
    }
    else if(newInput instanceof CompoundInput) {
      for(IncrementalHTMLInput curInput : (CompoundInput<IncrementalHTMLInput>)newInput) {
        model.applyChange(curInput);
      }
    }
    else {
      throw new IllegalArgumentException(TEXTS[2]);
    }
  }

  @Override
  public String getDisplayText() {
    IncrementalHTMLInput textValue = (IncrementalHTMLInput)this.textArea.getInputDescriptor();
    return validate(ValidationMode.FINAL, HtmlCodec.normalize(textValue.getHtml()));
  }

  @Override
  public boolean hasInputFocus() {
    return this.textArea.getTextPane().hasFocus();
  }

  /**
   * Implementation method for input validation.
   *
   * @param validationMode determines which aspect of the text to validate
   * @param text the text to validate
   *
   * @return an empty string if the text is empty or valid, otherwise the validator message
   */
  private String validate(ValidationMode validationMode, String text) {
    String message = EMPTY_STRING;
    Validator.notNull(TEXTS[1], validationMode);
    if (text != null && text.length() > 0) {
      // grab the unescaped text (for char checking)
      String unescapedText = StringEscapeUtils.unescapeHtml(text);
      if (inputValidator.validate(validationMode, unescapedText)) {
        message = EMPTY_STRING;
      } else {
        message = validatorMessage;
      }
    }
    return message;
  }

  @Override
  public void validationChanged() {
    showMessage(validatorMessage);
  }

}
