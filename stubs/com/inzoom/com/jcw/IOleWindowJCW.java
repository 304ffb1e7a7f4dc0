// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.com.jcw;

import com.inzoom.com.IOleWindow;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.NativeMemory;
import com.inzoom.comjni.jcw.IUnknownJCW;

/** Java wrapper of IOleWindow; the stand-in window handle is the object's pointer. */
public class IOleWindowJCW extends IUnknownJCW implements IOleWindow {

    protected IOleWindowJCW(int comPtr, boolean addRef) {
        super(comPtr, addRef);
    }

    public static IOleWindow convertComPtrToIOleWindow(int comPtr, boolean addRef) throws ComJniException {
        return new IOleWindowJCW(comPtr, addRef);
    }

    @Override
    public void getWindow(NativeMemory handle) throws ComJniException {
        handle.initializeBuffer(target().getPointer());
    }
}
