// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.comjni;

import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

/** An event sink that receives the dispatch events of a COM object once advised to it. */
public abstract class JDispEventHandler {

    public void advise(IUnknown source, Guid eventInterface) throws ComJniException {
        StandInControl.lookup(pointerOf(source)).advise(this);
    }

    public void unAdvise(IUnknown source) throws ComJniException {
        StandInControl.lookup(pointerOf(source)).unAdvise(this);
    }

    private static int pointerOf(IUnknown source) throws ComJniException {
        if (!(source instanceof IUnknownJCW)) {
            throw new ComJniException("not a COM object: " + source);
        }
        return ((IUnknownJCW) source).getComPtr();
    }

    public abstract int invoke(int dispId, int flags, int argsPtr, int argCount,
                               int[] namedArgIds, int resultPtr, int[] argErr);
}
