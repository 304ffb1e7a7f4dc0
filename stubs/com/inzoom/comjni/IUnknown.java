// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.comjni;

/** The base COM interface. */
public interface IUnknown {

    void release();
}
