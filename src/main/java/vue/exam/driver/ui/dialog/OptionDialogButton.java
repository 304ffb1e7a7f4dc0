/*
 * Implements a dialog button that, once it becomes displayable, registers itself with the nearest
 * enclosing OptionDialogPanel, either as an ordinary button or as the panel's default button. The
 * default case is chosen by setDefault, which must be called before the button is added, because
 * registration happens inside addNotify. A default button also takes focus and wires a focus
 * listener on the panel and a window listener on the enclosing dialog. When FocusCycleConfigurator
 * is disabled, the constructor adds extra key bindings and register requests focus.
 */
package vue.exam.driver.ui.dialog;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.util.Validator;

import java.util.Date;

import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import vue.exam.driver.accessibility.FocusCycleConfigurator;

public class OptionDialogButton extends JButtonExtended
{
   static final long serialVersionUID = -2662736546609981400L;
   private boolean isDefault;
   private Date creationTime = new Date();

   /**
    * Filled once by the static block below; the indexes 0 to 4 are read by the constructor,
    * addNotify and register.
    */
   private static final String[] strings;
   static {
      String[] s = new String[5];
      int i = 0;
      // Starting at -1 routes the first pass to the default branch, which writes s[0]. Each later
      // branch writes the next slot and advances i and state. Case 3 writes s[4], publishes the
      // array and leaves the loop, so the array is complete before any instance exists.
      int state = -1;
      String out = "";
      decode: while (true) {
         char[] charArray = out.toCharArray();
         int length = charArray.length;
         int j = 0;
         // XOR each character with a repeating five-value key
         while (j < length) {
            char c = charArray[j];
            charArray[j] = (char) (c ^ (char) ((j % 5) == 0 ? 42 : (j % 5) == 1 ? 64 : (j % 5) == 2 ? 46 : (j % 5) == 3 ? 35 : 114));
            j++;
         }
         String x = new String(charArray).intern();
         switch (state) {
         case 0:
            s[i] = x;
            i = 2;
            out = "";
            state = 1;
            continue;
         case 1:
            s[i] = x;
            i = 3;
            out = "";
            state = 2;
            continue;
         case 2:
            s[i] = x;
            i = 4;
            out = "";
            state = 3;
            continue;
         case 3:
            s[i] = x;
            strings = s;
            break decode;
         default:
            s[i] = x;
            i = 1;
            out = "";
            state = 0;
            continue;
         }
      }
   }

   /**
    * Binds keystrokes strings[2] and strings[0] in the focused input map to the same action key
    * strings[1], so both keys trigger whatever action is registered under that key.
    */
   public OptionDialogButton()
   {
      super();
      if (!FocusCycleConfigurator.isEnabled()) {
         KeyStroke first, second;
         first = KeyStroke.getKeyStroke(strings[2]);
         second = KeyStroke.getKeyStroke(strings[0]);
         InputMap im = this.getInputMap();
         im.put(first, strings[1]);
         im.put(second, strings[1]);
      }
   }

   /**
    * Runs each time the button becomes displayable, so it registers again if it is removed and
    * re-added. Without an OptionDialogPanel ancestor it fails with IllegalStateException instead
    * of staying unregistered.
    */
   @Override
   public void addNotify()
   {
      super.addNotify();
      OptionDialogPanel panel = OptionDialogPanel.findPanelInAncestry(this);
      if (panel == null) {
         throw new IllegalStateException(strings[3]);
      }
      register(panel);
   }

   /**
    * For a default button, the focus listener is created first so the same instance can be handed
    * to the window listener together with the panel and dialog.
    */
   protected void register(OptionDialogPanel panel)
   {
      Validator.notNull(strings[4], panel);
      if (isDefault) {
         panel.registerDefaultButton(this);
         if (!FocusCycleConfigurator.isEnabled()) {
            this.requestFocusInWindow();
         }
         DefaultButtonFocusListener focusListener = new DefaultButtonFocusListener(this, null);
         panel.addFocusListener(focusListener);
         JDialog dialog = DialogFinder.findDialog(this);
         dialog.addWindowListener(new DefaultButtonWindowListener(this, panel, focusListener, dialog));
      }
      else {
         panel.registerButton(this);
      }
   }

   /**
    * Only read in register, so changing it after the button is displayed has no effect until the
    * next addNotify.
    */
   public void setDefault(boolean b)
   {
      isDefault = b;
   }

}
