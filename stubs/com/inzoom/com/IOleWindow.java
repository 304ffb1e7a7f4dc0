// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.com;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.NativeMemory;

/** The COM interface of an object with a window. */
public interface IOleWindow extends IUnknown {

    void getWindow(NativeMemory handle) throws ComJniException;
}
