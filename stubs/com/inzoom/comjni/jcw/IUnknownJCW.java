// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.comjni.jcw;

import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.StandInControl;

/** Java wrapper of a COM pointer. */
public class IUnknownJCW implements IUnknown {

    private int comPtr;

    protected IUnknownJCW(int comPtr, boolean addRef) {
        this.comPtr = comPtr;
        if (addRef) {
            StandInControl.addRef(comPtr);
        }
    }

    public static IUnknown getIUnknownFromComPtr(int comPtr, boolean addRef) {
        return new IUnknownJCW(comPtr, addRef);
    }

    public int getComPtr() {
        return comPtr;
    }

    /** The stand-in object behind this wrapper. */
    protected StandInControl target() throws com.inzoom.comjni.ComJniException {
        return StandInControl.lookup(comPtr);
    }

    @Override
    public void release() {
        if (comPtr != 0) {
            StandInControl.release(comPtr);
            comPtr = 0;
        }
    }
}
