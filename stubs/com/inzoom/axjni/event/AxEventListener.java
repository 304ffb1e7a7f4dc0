// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.axjni.event;

import java.util.EventListener;

/** Listener of an ActiveX host component: told when its control is created and when it is gone. */
public interface AxEventListener extends EventListener {

    void init(AxEvent event);

    void done(AxEvent event);
}
