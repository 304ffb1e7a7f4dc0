// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.comjni.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.StandInControl;
import com.inzoom.util.Guid;

/** Java wrapper of a COM dispatch interface; calls reach the stand-in object behind the pointer. */
public class IDispatchJCW extends IUnknownJCW implements IDispatch {

    protected IDispatchJCW(int comPtr, Guid iid) throws ComJniException {
        this(comPtr, iid, true);
    }

    protected IDispatchJCW(IUnknown unknown, Guid iid) throws ComJniException {
        this(((IUnknownJCW) unknown).getComPtr(), iid, true);
    }

    protected IDispatchJCW(int comPtr, boolean addRef) {
        super(comPtr, addRef);
    }

    protected IDispatchJCW(int comPtr, Guid iid, boolean addRef) throws ComJniException {
        super(StandInControl.lookup(comPtr).getPointer(), addRef);
    }

    /** Calls a member through the interface table: the stand-in object answers none, out arguments stay empty. */
    protected void vtblCall(int offset, Object[] args, Guid iid) throws ComJniException {
        target();
    }

    /** Calls a member by name through IDispatch. */
    protected Object invoke(String member, Object[] args) throws ComJniException {
        return target().invoke(member, args);
    }
}
