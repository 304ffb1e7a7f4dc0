// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
// Objects are created in this JVM as StandInControl instances; no native COM is reached.
package com.inzoom.comjni;

import com.inzoom.util.Guid;

/** Entry points of the COM library. */
public final class ComLib {

    private ComLib() {
    }

    public static int coCreateInstance(Guid classId, Guid interfaceId) throws ComJniException {
        return StandInControl.create();
    }

    public static int coCreateInstance(Guid classId, Guid interfaceId, short context) throws ComJniException {
        return StandInControl.create();
    }
}
