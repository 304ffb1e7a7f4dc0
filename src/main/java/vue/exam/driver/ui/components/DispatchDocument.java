/*
 * Declares, over the ComJni IDispatch type, the calls that can be made on a COM document object:
 * editing, replacing and reading its text, showing or enabling it, reading its name and path, and
 * opening, saving, exporting or setting a password on it. Every call can throw ComJniException, so
 * callers must handle or propagate it; IID holds the interface's GUID.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

/**
 * IDispatch interface of a COM document object.
 */
interface DispatchDocument extends IDispatch {
   /** Interface identifier of the COM interface. */
   static final Guid IID = new Guid(0x322166cf, (short) 0xfa99, (short) 0x4111, new char[] {});

   public void insertText(String text) throws ComJniException;

   public void replaceText(String textToFind, String replaceText) throws ComJniException;

   public void setVisible(boolean visible) throws ComJniException;

   public void setEnabled(boolean enabled) throws ComJniException;

   public String getText() throws ComJniException;

   public String getName() throws ComJniException;

   public String getPath() throws ComJniException;

   public void save() throws ComJniException;

   public void open(String fullFilename) throws ComJniException;

   public void saveAs(String fullFilename) throws ComJniException;

   public void setPassword(String password) throws ComJniException;

   public void findAndReplace(String oldText, String newText) throws ComJniException;

   public void exportAs(String fullFilename) throws ComJniException;
}
