// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.axjni.event;

import java.awt.Component;
import java.util.EventObject;

/** Event of an ActiveX host component. */
public class AxEvent extends EventObject {

    public AxEvent(Component source) {
        super(source);
    }

    public Component getComponent() {
        return (Component) getSource();
    }
}
