/*
 * Holds the actions configured for one duration trigger and runs them once when the trigger fires.
 * load reads the trigger value and builds one action per DURATION_ACTIONS entry, creating each
 * through the bean factory by the entry's type name and configuring it with apply. start must
 * follow load and succeeds only once per instance. All public methods synchronize on the instance,
 * so loading, starting and queries do not interleave.
 */
package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.frame.TimerDisplay;

public final class DurationEvent {
  private final SecondaryBeanFactory beanFactory;
  private final TimerDisplay timer;
  private final List<DurationAction> actions;
  private final UiController controller;
  private boolean loaded;
  private boolean started;
  /**
   * Stays null when the loaded node has no DURATION_TRIGGER attribute.
   */
  private Long trigger;

  public DurationEvent(SecondaryBeanFactory beanFactory,
                       TimerDisplay timerPanel, UiController ctrl) {
    this.actions = new ArrayList<DurationAction>();

    Validator.notNull(strings[2], beanFactory);
    Validator.notNull(strings[3], timerPanel);
    Validator.notNull(strings[4], ctrl);

    this.beanFactory = beanFactory;
    this.timer = timerPanel;
    this.controller = ctrl;
  }

  private synchronized void ensureNotStarted() {
    if (started) {
      throw new IllegalStateException(strings[0]);
    }
  }

  private synchronized void ensureLoaded() {
    if (!loaded) {
      throw new IllegalStateException(strings[1]);
    }
  }

  /**
   * The node must carry a DURATION_ACTIONS array, which the loop iterates directly. Calling load
   * again appends a second set of actions to the existing list rather than replacing it.
   */
  public synchronized void load(ContentNode node) {
    Validator.notNull(strings[5], node);

    loaded = true;
    trigger = (Long) node.getAttribute(AttributeKey.DURATION_TRIGGER);

    for (ContentNode action :
      (ContentNode[]) (ContentNode[]) node.getAttribute(AttributeKey.DURATION_ACTIONS)) {
      DurationAction durationAction = (DurationAction) beanFactory.create(action.getType().toString());

      durationAction.apply(action);
      actions.add(durationAction);
    }
  }

  /**
   * The controller is marked busy before the checks, and the finally block clears the flag even
   * when a check or an action throws.
   */
  public synchronized void start(boolean restarted) {
    try {
      controller.setBusy(true);
      ensureLoaded();
      ensureNotStarted();
      // The flag is set before the actions run, so a failing action still leaves the event started
      // and a repeated start throws.
      started = true;
      timer.showTimeRemaining();

      // Actions run in the order load created them, and each one receives the restarted flag.
      for (DurationAction action : actions) {
        action.perform(restarted);
      }
    } finally {
      controller.setBusy(false);
    }
  }

  /**
   * Returns a read-only view backed by the internal list, not a snapshot.
   */
  public synchronized Collection<DurationAction> getActions() {
    ensureLoaded();
    return Collections.unmodifiableList(actions);
  }

  public synchronized Long getTrigger() {
    ensureLoaded();
    return trigger;
  }

  public synchronized boolean isStarted() {
    ensureLoaded();
    return started;
  }

  private static final String strings[];

  static {
    String out[] = new String[6];
    String s = "";
    int state = -1;
    int index = 0;
    decoding:
    while (true) {
      char key[] = s.toCharArray();
      int pos = 0;

      // each character is xor-ed with a five-value key
      while (key.length > pos) {
        int dvcode;
        switch (pos % 5) {
          case 0: dvcode = 68; break;
          case 1: dvcode = 37; break;
          case 2: dvcode = 28; break;
          case 3: dvcode = 1; break;
          default: dvcode = 16; break;
        }
        key[pos] ^= dvcode;
        pos++;
      }

      String obf = (new String(key)).intern();
      switch (state) {
        case 0: out[index] = obf; index = 2; state = 1; s = ""; break;
        case 1: out[index] = obf; index = 3; state = 2; s = ""; break;
        case 2: out[index] = obf; index = 4; state = 3; s = ""; break;
        case 3: out[index] = obf; index = 5; state = 4; s = ""; break;
        case 4: out[index] = obf; break decoding;
        default: out[index] = obf; index = 1; state = 0; s = ""; break;
      }
    }
    strings = out;
  }

}
