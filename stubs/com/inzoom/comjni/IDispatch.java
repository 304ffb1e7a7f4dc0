// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.comjni;

/** The COM automation interface. */
public interface IDispatch extends IUnknown {
}
