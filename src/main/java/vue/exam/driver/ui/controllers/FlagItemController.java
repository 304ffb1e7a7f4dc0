/*
 * Connects a flag item model to a toggle button and, optionally, to page content whose clicks also
 * toggle the flag. The constructor reads the toggle's component index and any page component
 * indexes from the content node. bindComponents2 then fetches those components, seeds the button
 * from the model's checked state and listens for mouse clicks on the page components. A left click
 * on one of them flips the button's BooleanInput and passes it to onInputEvent. onInputChanged
 * writes each BooleanInput back into the model.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FlagItem;
import vue.exam.driver.ui.components.ComponentLabelRelations;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.ToggleButtonComponent;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class FlagItemController extends AbstractInputController<FlagItem>
  implements MouseListener
{
  /**
   * Set by bindComponents2 and cleared by detach, so the methods that use it without a null check
   * need the controller to be bound.
   */
  private ToggleButtonComponent toggleButton;
  /**
   * Filled only when pageIndexes is non-null, and bindComponents2 adds this mouse listener only to
   * these components.
   */
  private ExamContentComponent[] pageComponents;
  private final int componentIndex;
  /**
   * May be null when the node has no page component attribute.
   */
  private final Integer[] pageIndexes;
  private final ErrorHandler errorHandler;

  /** Text used by this controller, decoded when the class is loaded */
  private static final String[] TEXTS;

  /**
   * All eight entries are decoded once, when the class loads, and serve as messages for validation
   * failures and exceptions.
   */
  static
  {
    TEXTS = new String[] {
      decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
    };
  }

  /** Reverses the XOR masking applied to the text literals of this class */
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    // The key repeats every five characters, so index 7 uses the third key (7 % 5 = 2, key 115).
    // XOR with the same key restores the character.
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 126;
          break;
        case 1:
          key = 38;
          break;
        case 2:
          key = 115;
          break;
        case 3:
          key = 45;
          break;
        default:
          key = 4;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
  
  public FlagItemController(
    int           id,
    ContentNode   node,
    FlagItem      flagItem,
    ResponseStore  responseStore,
    ErrorHandler  errorHandler)
  {
    super(id, flagItem, responseStore);
    Validator.notNull(TEXTS[5], errorHandler);
    Validator.notNull(TEXTS[7], node);
    // This should be a flag item as well
    if(!node.getType().equals(NodeType.FLAG_ITEM)) {
      throw new IllegalArgumentException(TEXTS[4] + node.getType() + "");
    }
    this.errorHandler = errorHandler;
    // Extract the component index as an attribute
    Integer lComponentIndex = (Integer)node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
    // Fails with a clear message instead of a NullPointerException at the unboxing below.
    if(lComponentIndex == null) {
      throw new IllegalStateException(TEXTS[6] + AttributeKey.INPUT_COMPONENT_INDEX + ')');
    }
    this.componentIndex = lComponentIndex.intValue();
    // Extract the page component indexes as an attribute (may be left null)
    this.pageIndexes = (Integer[])node.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
  }

  @Override
  protected boolean handleEvent(InputEvent e)
  {
    // Every event is recorded and accepted, with no validation step, unlike text-based
    // controllers.
    this.recordResponse(
      this.componentIndex,
      e.getInput());

    return true;
  }

  @Override
  protected void onActiveChanged(boolean active)
  {
    this.toggleButton.setFocusable2(active);
  }

  /**
   * Implementation method to handle a <code>MouseEvent</code>.
   * Simulate an input event for this flag component if the user used a
   * left mouse click on content associated with the flag.
   * 
   * @param e a <code>MouseEvent</code> value
   */
  @Override
  public void mouseClicked(MouseEvent e)
  {
    // Only left clicks count, and only while the controller should be active.
    if(e.getButton() == MouseEvent.BUTTON1 && this.shouldBeActive()) {
      try {
        Object oSource = e.getSource();
        for(ExamContentComponent curComponent : this.pageComponents) {
          // Stops at the first match, so a component listed twice in pageIndexes still toggles the
          // flag just once per click.
          if(curComponent.equals(oSource)) {
            this.toggleButton.getComponent().requestFocus();
            // Negates the current value, so a button showing false becomes true. The cast relies
            // on the BooleanInput seeded in bindComponents2.
            this.toggleButton.setInputDescriptor(
              new BooleanInput(!((BooleanInput)this.toggleButton.getInputDescriptor()).getValue()));
            // Uses the toggle as the event source, so the click is handled the same way as a
            // direct toggle.
            this.onInputEvent(new InputEvent(
                this.toggleButton,
                this.toggleButton.getInputDescriptor()));
            break;
          }
        }
      }
      catch(Throwable t) {
        // Catches any Throwable, including errors, and hands it to the error handler, so nothing
        // propagates out of the mouse callback.
        this.errorHandler.handle(t);
      }
    }
  }
  /**
   * This and the three callbacks below are left empty because only clicks matter.
   */
  @Override
  public void mouseEntered(MouseEvent e) {  }
  @Override
  public void mouseExited(MouseEvent e) {  }
  @Override
  public void mousePressed(MouseEvent e) { }
  @Override
  public void mouseReleased(MouseEvent e) { }
  
  // Implementation of abstract methods from super-class
  @Override
  protected void bindComponents2(ExamContentComponent[] components)
  {
    this.toggleButton =
      (ToggleButtonComponent)components[this.componentIndex];
    this.toggleButton.addListener(this);
    this.toggleButton.setInputDescriptor(new BooleanInput(this.getModel().isChecked()));
    this.toggleButton.setFocusable2(this.shouldBeActive());
    // See if we have page components that should be listened to
    if(this.pageIndexes != null) {
      this.pageComponents = new ExamContentComponent[this.pageIndexes.length];
      for(int i=0; i < this.pageIndexes.length; i++) {
        // An index outside components throws ArrayIndexOutOfBoundsException while binding.
        this.pageComponents[i] = components[this.pageIndexes[i].intValue()];
        this.pageComponents[i].getComponent().addMouseListener(this);
      }
      // Registers the page components as labels of the toggle and builds its accessible relations
      // from them.
      new ComponentLabelRelations().registerLabels(this.toggleButton, this.pageComponents)
        .buildAccessibleRelations(this.toggleButton);
    }
  }

  @Override
  protected void onFocusRequested()
  {
    this.toggleButton.getComponent().requestFocus();
  }

  @Override
  public void detach()
  {
    if(this.toggleButton != null) {
      this.toggleButton.removeListener(this);
      // Clearing the reference makes a second detach do nothing.
      this.toggleButton = null;
    }
  }

  @Override
  public void applyCorrectResponses(ResponseRuleSet ruleSet)
  {
    // Not relevant to Flag item controllers
  }
  
  @Override
  public void applyFixedChoices(ResponseRuleSet ruleSet)
  {
    // Not relevant to Flag item controllers
  }
  
  @Override
  public void applyViewMode(ViewMode viewMode, ResponseRuleSet ruleSet)
  {
    // Not relevant to Flag item controllers
  }

  @Override
  public void clearRules(ResponseRuleSet ruleSet)
  {
    // Not relevant to Flag item controllers
    
  }
  @Override
  public void onInputChanged(int componentIndex, InputDescriptor newInput)
  {
    if(componentIndex != this.componentIndex) {
      throw new IllegalArgumentException(TEXTS[1]);
    }
    Validator.notNull(TEXTS[0], newInput);
    // isAssignableFrom also accepts subclasses of BooleanInput.
    if(!BooleanInput.class.isAssignableFrom(newInput.getClass())) {
      throw new IllegalArgumentException(TEXTS[2] + BooleanInput.class + TEXTS[3] + newInput.getClass());
    }

    ((FlagItem)this.getModel()).setChecked(((BooleanInput)newInput).getValue());
  }

  @Override
  public String getDisplayText() {
    // A flag has no text to display.
    return null;
  }
  
  @Override
  public boolean hasInputFocus() {
    return this.toggleButton.getComponent().hasFocus();
  }

}
