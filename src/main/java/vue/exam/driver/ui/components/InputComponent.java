package vue.exam.driver.ui.components;

import java.util.Collection;

import javax.annotation.Nonnull;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputListener;

public interface InputComponent extends ComponentAdapter2 {

  void addLinkedComponents( @Nonnull Collection<InputComponent> children);

  /**
   * Add an input listener to receive notification of input selections.
   * 
   * @param listener
   *          This listener will receive all input events from this component
   */
  void addListener(InputListener listener);

  InputDescriptor getInputDescriptor();

  Class getInputClass();

  /**
   * Remove an input listener.
   * 
   * @param listener
   *          the listener to remove
   */
  void removeListener(InputListener listener);

  void setEnabledState(boolean enabled);

  /**
   * Sets the visible state of this component.
   * 
   * @param visible
   *          true if visible, false otherwise
   */
  void setVisibleState(boolean visible);

  void setInputDescriptor(InputDescriptor descriptor);

  void applyInputDescriptor(InputDescriptor input, boolean readOnly);

  void setFocusable2(boolean b);

  void onNotification(InputState2 state);

  void onViewModeChanged(ViewMode mode);

}
