/*
 * Describes an input component that can be bound to a BooleanInput and released from it. It also
 * carries a hot key, a label and a zoomable border, and can be locked, enabled, marked selected,
 * switched between view modes and made to simulate input to a listener.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ZoomableBorder;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputListener;

interface BoundInputComponent 
{
  char getHotKey();

  boolean containsComponent(Object candidate);

  String getLabel();
  
  BooleanInput getInput();

  boolean isBound();
  
  void release();

  void lockControl();

  void setInputEnabled(boolean enabled);
  
  void setInput(BooleanInput input);

  void setInput(BooleanInput input, boolean simulated);

  void setViewMode(ViewMode viewMode);

  void showSelected(boolean selected);

  ZoomableBorder getBorder();
  void simulateInput(InputListener rendererGroup);
}
