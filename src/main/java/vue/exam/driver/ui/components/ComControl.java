/*
 * Declares calls to open a COM control with one or two strings and to close it, plus getters and
 * setters for its status, message and result strings, each able to throw ComJniException; classId
 * holds the Guid constant for the interface.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

/**
 * COM dispatch interface exposing string properties of a COM control.
 */
interface ComControl extends IDispatch {

    final static Guid classId = new Guid(794147163, (short) -10521, (short) 17050,
            new char[] {}

            );

    void open(String str) throws ComJniException;

    void openWithArgs(String str, String str2) throws ComJniException;

    String getStatus() throws ComJniException;

    String getMessage() throws ComJniException;

    String getResult() throws ComJniException;

    void close() throws ComJniException;

    public void setMessage(String message) throws ComJniException;

    public void setResult(String result) throws ComJniException;

    public void setStatus(String status) throws ComJniException;
}
