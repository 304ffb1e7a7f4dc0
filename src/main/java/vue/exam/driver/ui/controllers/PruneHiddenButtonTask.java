package vue.exam.driver.ui.controllers;

import javax.swing.AbstractButton;

/**
 * Holds a show flag and a Swing button so the prune call to
 * MultipleChoiceController.BoundComponent can be passed around and run later as a Runnable.
 */
final class PruneHiddenButtonTask implements Runnable {

  final boolean showButton;
  final AbstractButton button;

  PruneHiddenButtonTask(boolean showButton, AbstractButton button) {
    this.showButton = showButton;
    this.button = button;
  }

  @Override
  public void run() {
    MultipleChoiceController.BoundComponent.pruneInputComponentIfHidden(showButton, button);
  }
}
