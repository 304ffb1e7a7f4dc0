/*
 * Each call is forwarded to the control's dispatch interface by method name through invoke, with
 * the arguments boxed into an Object array. Replies are converted to Java types, and a reply of
 * the wrong type reads as null or 0 rather than failing. Every constructor binds the pointer or
 * IUnknown to FlashControlApi.iid, and some also take an addRef flag that is passed on to
 * IDispatchJCW.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.jcw.IDispatchJCW;

/**
 * Wraps a pointer to the Flash control and makes its dispatch calls.
 */
public class ComObjectBase extends IDispatchJCW implements FlashControlApi {

    protected ComObjectBase(int ptr, boolean addRef) throws ComJniException {
        super(ptr, FlashControlApi.iid, addRef);
    }

    protected ComObjectBase(int ptr) throws ComJniException {
        super(ptr, FlashControlApi.iid);
    }

    protected ComObjectBase(IUnknown unknown) throws ComJniException {
        super(unknown, FlashControlApi.iid);
    }

    protected ComObjectBase(int ptr, boolean ignoredArg, boolean addRef) throws ComJniException {
        super(ptr, FlashControlApi.iid, addRef);
    }

    @Override
    public void setVariable(final String name, final String value) throws ComJniException {
        invoke("SetVariable", new Object[] {name, value});
    } // setVariable

    @Override
    public String getVariable(final String name) throws ComJniException {
        final Object value = invoke("GetVariable", new Object[] {name});
        // A null reply stays null; any other reply is turned into text with toString.
        return value == null ? null : value.toString();
    } // getVariable

    @Override
    public void callLabel(final String target, final String label) throws ComJniException {
        invoke("TCallLabel", new Object[] {target, label});
    } // callLabel

    @Override
    public void setMenu(final boolean menu) throws ComJniException {
        invoke("SetMenu", new Object[] {Boolean.valueOf(menu)});
    } // setMenu

    @Override
    public void loadMovie(final int layer, final String url) throws ComJniException {
        invoke("LoadMovie", new Object[] {Integer.valueOf(layer), url});
    } // loadMovie

    @Override
    public int getReadyState() throws ComJniException {
        final Object value = invoke("GetReadyState", new Object[0]);
        // A reply that is not a Number, including null, reads as ready state 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    } // getReadyState

    @Override
    public double getPropertyNum(final String target, final int property) throws ComJniException {
        final Object value = invoke("GetPropertyNum", new Object[] {target, Integer.valueOf(property)});
        // As with the ready state, a non-numeric reply reads as 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    } // getPropertyNum
}
