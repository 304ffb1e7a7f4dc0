/*
 * Declares the control methods that ComObjectBase calls by dispatch name, together with the
 * interface identifier its constructors bind to; each call can fail with ComJniException.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

/**
 * Dispatch interface of the Flash ActiveX control.
 */
public interface FlashControlApi extends IDispatch {

    /** Interface identifier of the control's dispatch interface. */
    Guid iid = new Guid(-763569297, (short) -20883, (short) 4559, new char[] {});

    void setVariable(String name, String value) throws ComJniException;

    /**
     * ComObjectBase returns null when the control gives no value.
     */
    String getVariable(String name) throws ComJniException;

    void callLabel(String target, String label) throws ComJniException;

    void setMenu(boolean menu) throws ComJniException;

    void loadMovie(int layer, String url) throws ComJniException;

    int getReadyState() throws ComJniException;

    double getPropertyNum(String target, int property) throws ComJniException;
}
