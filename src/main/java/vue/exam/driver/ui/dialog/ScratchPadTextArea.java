/*
 * Implements the editable scratch pad shown in an option dialog during an exam item. Text lives in
 * a FilteredDocument with an accept-all validator. Document changes reach a
 * DocumentChangeListener, and edits reach an UndoListener that feeds a TypingUndoableEdit sized
 * from two resource properties. A ScratchPadController receives this component, a bundle size of
 * 50 and the sequencer's input buffer. On addNotify the area hooks into the enclosing
 * OptionDialogPanel and RestorableDialog, so cut, copy and paste buttons reach optionSelected, and
 * dialog state can be captured and restored through saveToMemento and restoreFromMemento.
 * undoRedoLock serialises every access to the undo manager and the undo and redo buttons.
 */
package vue.exam.driver.ui.dialog;

import com.vue.core.ui.component.JTextAreaExtended;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.ui.ValidatedInputSource;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.sequencing.InputBuffer;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.components.FilteredDocument;
import vue.exam.driver.ui.components.InputEventNotifier;
import vue.exam.driver.ui.components.TypingUndoableEdit;
import vue.exam.driver.ui.components.ValidatingInput;
import vue.exam.driver.ui.components.ValidationListener;
import vue.exam.driver.ui.controllers.validator.AcceptAllValidator;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;

public class ScratchPadTextArea extends JTextAreaExtended implements InputSource2,
      ValidatedInputSource, ValidatingInput
{

   /**
    * Created once but moved between documents: it is detached during programmatic edits and
    * memento saves so those changes do not reach it, and reattached to whichever document is
    * current.
    */
   private final DocumentListener documentListener;
   private static final Integer DEFAULT_BUNDLE_SIZE;
   final ScratchPadController controller;
   private final InputEventNotifier notifier = new InputEventNotifier();
   final ErrorHandler errorHandler;
   /**
    * Replaced by restoreFromMemento, so code must read this field each time rather than keep an
    * earlier reference.
    */
   FilteredDocument filteredDocument = new FilteredDocument();
   final InputValidator inputValidator;
   final String itemName;
   /**
    * Null until setUndoButtons runs, and restoreFromMemento dereferences it, so the buttons must
    * be installed before any restore.
    */
   OptionDialogButton redoButton;
   private final ResourceContainer resourceContainer;

   static final Category LOG;
   private static final String REDO_ACTION_NAME;
   private static final String UNDO_ACTION_NAME;
   DialogButton selection = DialogButton.CLOSE;
   final ResponseStore transactionalSystem;
   OptionDialogButton undoButton;
   /**
    * Swapped on restore; the undo and redo actions call getUndoManager each time so they always
    * act on the current manager.
    */
   TypingUndoableEdit undoManager;
   final Object undoRedoLock = new Object();
   private final UndoableEditListener undoableEditListener = new UndoListener(this);
   static final long serialVersionUID = 1589402777902746620L;

   private static final String[] strings;

   /**
    * The FilteredDocument is installed before the listeners and validator are attached, and the
    * controller is built last because it receives this fully wired component.
    */
   public ScratchPadTextArea(Sequencer sequencer,
         ResponseStore transactionalSystem, ResourceContainer resourceContainer,
         ErrorHandler errorHandler)
   {
      super();
      Validator.notNull(strings[4], sequencer);
      Validator.notNull(strings[1], transactionalSystem);
      Validator.notNull(strings[3], resourceContainer);
      Validator.notNull(strings[0], errorHandler);
      this.resourceContainer = resourceContainer;
      this.errorHandler = errorHandler;
      setDocument(filteredDocument);
      this.transactionalSystem = transactionalSystem;
      this.itemName = sequencer.getCurrentItem().getName();
      InputBuffer inputBuffer = sequencer.getInputBuffer();
      inputValidator = new AcceptAllValidator();
      documentListener = new DocumentChangeListener(this, null);
      filteredDocument.addDocumentListener(documentListener);
      filteredDocument.setInputValidator(inputValidator);
      // Integer.valueOf throws NumberFormatException if either property is not numeric, which
      // aborts construction.
      int firstUndoSetting =
            Integer.valueOf(resourceContainer.getPropertyResource(strings[2],
                  strings[6]));
      int secondUndoSetting =
            Integer.valueOf(resourceContainer.getPropertyResource(strings[2],
                  strings[5]));
      undoManager = new TypingUndoableEdit(firstUndoSetting, secondUndoSetting);
      filteredDocument.addUndoableEditListener(undoableEditListener);
      controller =
            new ScratchPadController(this, this, DEFAULT_BUNDLE_SIZE, inputBuffer, null);
   }

   public final void addInputListener(InputListener listener)
   {
      notifier.addListener(listener);
   }

   /**
    * Assumes an OptionDialogPanel ancestor and a RestorableDialog exist. DeferredInitializer is
    * queued with invokeLater so it runs after the current event has finished and the hierarchy is
    * in place.
    */
   @Override
   public void addNotify()
   {
      super.addNotify();
      OptionDialogPanel panel =
            OptionDialogPanel.findPanelInAncestry(this);
      PanelWindowListener l = new PanelWindowListener(this, panel, null);
      RestorableDialog dialog = DialogFinder.findDialog(this);
      dialog.addRestorable(this);
      dialog.addWindowListener(l);
      panel.addOptionSelectedListener(this);
      // parseBoolean yields false for any value other than "true" (case ignored), so a missing or
      // odd property turns wrapping off.
      boolean lineWrap =
            Boolean.parseBoolean(resourceContainer.getPropertyResource(strings[2],
                  strings[8]));
      this.setLineWrap(lineWrap);
      SwingUtilities.invokeLater(new DeferredInitializer(this));
   }

   public void addValidationListener(ValidationListener listener)
   {
      filteredDocument.addValidationListener(listener);
   }

   final TypingUndoableEdit getUndoManager()
   {
      return undoManager;
   }

   public void handleInputEvent(InputEvent e)
   {
      onInputEvent(e);
   }

   protected final void onInputEvent(InputEvent e)
   {
      notifier.fireEvent(e);
   }

   /**
    * At most one branch can match, because id is a single value; any other button id, such as undo
    * or redo, is ignored here since those buttons carry their own listeners.
    */
   public void optionSelected(JButton source)
   {
      DialogButton id = DialogButton.buttonForId(source.getActionCommand());
      if (DialogButton.COPY == id) {
         copy();
      }
      if (DialogButton.CUT == id) {
         cut();
      }
      if (DialogButton.PASTE == id) {
         paste();
      }
   }

   /**
    * Reports the whole text as one insertion at offset 0; for example, "abc" gives offset 0,
    * length 3 and change "abc". A BadLocationException is rethrown unchecked with its cause kept.
    */
   protected InputDescriptor performGetInput()
   {
      try {
         String text =
               filteredDocument.getText(0, filteredDocument.getLength());
         InputDescriptor id =
               new IncrementalStringInput(0, text.length(), text,
                     IncrementalStringInput.InputChangeType.INSERTION);
         return id;
      }
      catch (BadLocationException e) {
         IllegalStateException ise =
               (IllegalStateException) new IllegalStateException(e.getMessage())
                     .initCause(e);
         throw ise;
      }
   }

   /**
    * Outside memento restoration, both listeners are detached around the edit, so a replayed
    * change creates no undo entry and is not reported again as new input. Any change type other
    * than insertion or deletion is a replacement. For example, "abcdefg" with offset 2, length 3
    * and change "xy" loses "cde" and becomes "abxyfg".
    */
   protected void performSetInput(InputDescriptor input, boolean restoringMemento)
   {
      Validator.notNull(strings[7], input);
      if (!restoringMemento) {
         filteredDocument.removeUndoableEditListener(undoableEditListener);
         filteredDocument.removeDocumentListener(documentListener);
      }
      IncrementalStringInput sis = (IncrementalStringInput) input;
      try {
         if (IncrementalStringInput.InputChangeType.INSERTION.equals(sis.getChangeType())) {
            filteredDocument.insertString(sis.getOffset(), sis.getChange(), null);
         }
         else {
            if (IncrementalStringInput.InputChangeType.DELETION.equals(sis.getChangeType())) {
               filteredDocument.remove(sis.getOffset(), sis.getLength());
            }
            else {
               filteredDocument.remove(sis.getOffset(), sis.getLength());
               filteredDocument.insertString(sis.getOffset(), sis.getChange(),
                     null);
            }
         }
      }
      catch (final BadLocationException e) {
         IllegalStateException ise =
               (IllegalStateException) new IllegalStateException(e.getMessage())
                     .initCause(e);
         throw ise;
      }
      if (!restoringMemento) {
         filteredDocument.addDocumentListener(documentListener);
         filteredDocument.addUndoableEditListener(undoableEditListener);
      }
   }

   public void removeValidationListener(ValidationListener listener)
   {
      filteredDocument.removeValidationListener(listener);
   }

   /**
    * The document listener is taken off the old document before the memento's document is
    * installed, so it stays attached to one document only. The inputValidator is reapplied, which
    * replaces any validator set through setInputValidator. Button enablement is refreshed under
    * the lock to match the restored manager.
    */
   public void restoreFromMemento(Object m)
   {
      ScratchPadMemento memento = (ScratchPadMemento) m;
      filteredDocument.removeDocumentListener(documentListener);
      filteredDocument = memento.getDocument();
      setDocument(filteredDocument);
      undoManager = memento.getUndoManager();
      filteredDocument.addDocumentListener(documentListener);
      filteredDocument.addUndoableEditListener(undoableEditListener);
      controller.restore(memento);
      synchronized (undoRedoLock) {

         undoButton.setEnabled(undoManager.canUndo());
         redoButton.setEnabled(undoManager.canRedo());
      }
      filteredDocument.setInputValidator(inputValidator);
      setCaretPosition(memento.getCaretPosition());
   }

   /**
    * Both listeners stay detached until restoreFromMemento reattaches them to the memento's
    * document.
    */
   public Object saveToMemento()
   {
      filteredDocument.removeDocumentListener(documentListener);
      filteredDocument.removeUndoableEditListener(undoableEditListener);
      return controller.createMemento();
   }

   public void setInputValidator(InputValidator validator)
   {
      filteredDocument.setInputValidator(validator);
   }

   /**
    * Registers undo on Ctrl+Z and redo on Ctrl+Y in the focused input map, adds the same actions
    * to the buttons through UndoRedoActionListener, and sets the initial enablement. Calling this
    * again adds a second pair of button listeners.
    */
   public void setUndoButtons(OptionDialogButton undoButton,
         OptionDialogButton redoButton)
   {
      synchronized (undoRedoLock) {
         this.undoButton = undoButton;
         this.redoButton = redoButton;
      }
      AbstractAction undoAction = new AbstractAction(UNDO_ACTION_NAME)
      {
         private static final long serialVersionUID = 2102557800211142138L;

         // Does nothing when there is nothing to undo. Both buttons are refreshed because an undo
         // can enable redo. Focus goes back to the text area so typing resumes after a button
         // click.
         public void actionPerformed(ActionEvent e)
         {
            synchronized (undoRedoLock) {
               TypingUndoableEdit manager = getUndoManager();
               if (manager.canUndo()) {
                  manager.undo();
                  ScratchPadTextArea.this.undoButton.setEnabled(manager.canUndo());
                  ScratchPadTextArea.this.redoButton.setEnabled(manager.canRedo());
               }
            }
            ScratchPadTextArea.this.requestFocusInWindow();
         }

         public Object clone() throws CloneNotSupportedException
         {
            return super.clone();
         }
      };
      getActionMap().put(UNDO_ACTION_NAME, undoAction);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
            KeyEvent.CTRL_MASK), UNDO_ACTION_NAME);
      AbstractAction redoAction = new AbstractAction(REDO_ACTION_NAME)
      {
         private static final long serialVersionUID = 2297035076427322334L;

         // Mirrors the undo action, refreshing both buttons because a redo can re-enable undo.
         public void actionPerformed(ActionEvent e)
         {
            synchronized (undoRedoLock) {
               TypingUndoableEdit manager = getUndoManager();
               if (manager.canRedo()) {
                  manager.redo();
                  ScratchPadTextArea.this.undoButton.setEnabled(manager.canUndo());
                  ScratchPadTextArea.this.redoButton.setEnabled(manager.canRedo());
               }
            }
            ScratchPadTextArea.this.requestFocusInWindow();
         }

         public Object clone() throws CloneNotSupportedException
         {
            return super.clone();
         }
      };
      getActionMap().put(REDO_ACTION_NAME, redoAction);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
            KeyEvent.CTRL_MASK), REDO_ACTION_NAME);
      // swallows Ctrl+Shift+O
      AbstractAction action2 = new AbstractAction()
      {
         private static final long serialVersionUID = -578964140846308086L;

         public void actionPerformed(ActionEvent e)
         {
         }

         public Object clone() throws CloneNotSupportedException
         {
            return super.clone();
         }
      };
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_O,
            KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), action2);
      synchronized (undoRedoLock) {
         TypingUndoableEdit manager = getUndoManager();
         // Wrapping the same action objects means a button click and the matching keystroke run
         // identical code under the same lock.
         this.undoButton.addActionListener(new UndoRedoActionListener(undoAction));
         this.undoButton.setEnabled(manager.canUndo());
         this.redoButton.addActionListener(new UndoRedoActionListener(redoAction));
         this.redoButton.setEnabled(manager.canRedo());
      }
   }

   static {
      // State starts at 8: the first two passes produce the redo and undo action names. The
      // default branch then writes s[0], states 0 to 6 fill s[1] to s[7], and state 7 writes s[8].
      // It then publishes the array, sets the bundle size to 50 and creates the logger before
      // leaving the loop.
      String[] s = new String[9];
      int i = 0;
      int state = 8;
      String out = "";
      String redoName = null;
      String undoName = null;
      decode: while (true) {
         char[] charArray = out.toCharArray();
         int length = charArray.length;
         int j = 0;
         // XOR each character with a repeating five-value key
         while (j < length) {
            char c = charArray[j];
            charArray[j] =
                  (char) (c ^ (char) ((j % 5) == 0 ? 36 : (j % 5) == 1 ? 45
                        : (j % 5) == 2 ? 37 : (j % 5) == 3 ? 114 : 91));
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
            i = 5;
            out = "";
            state = 4;
            continue;
         case 4:
            s[i] = x;
            i = 6;
            out = "";
            state = 5;
            continue;
         case 5:
            s[i] = x;
            i = 7;
            out = "";
            state = 6;
            continue;
         case 6:
            s[i] = x;
            i = 8;
            out = "";
            state = 7;
            continue;
         case 7:
            s[i] = x;
            strings = s;
            DEFAULT_BUNDLE_SIZE = 50;
            LOG = Logger.getLogger(ScratchPadTextArea.class);
            break decode;
         case 8:
            redoName = x;
            out = "";
            state = 9;
            continue;
         case 9:
            undoName = x;
            out = "";
            state = -1;
            continue;
         default:
            s[i] = x;
            i = 1;
            out = "";
            state = 0;
            continue;
         }
      }
      // The action names are assigned only after the loop, once both passes have produced them.
      REDO_ACTION_NAME = redoName;
      UNDO_ACTION_NAME = undoName;
   }

}
