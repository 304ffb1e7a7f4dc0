// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.comjni;

/** A native buffer holding one integer. */
public class NativeMemory {

    private int buffer;

    public void initializeBuffer(int value) {
        buffer = value;
    }

    public int getBuffer() {
        return buffer;
    }
}
