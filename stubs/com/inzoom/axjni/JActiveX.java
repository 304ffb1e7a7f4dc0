// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
// The control is a StandInControl; it is "created" when the component is shown (addNotify) and
// "done" when it is removed. Nothing is drawn.
package com.inzoom.axjni;

import com.inzoom.axjni.event.AxEvent;
import com.inzoom.axjni.event.AxEventListener;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.StandInControl;
import com.inzoom.comjni.jcw.IUnknownJCW;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** Swing component hosting an ActiveX control. */
public class JActiveX extends JComponent {

    private final List<AxEventListener> listeners = new ArrayList<AxEventListener>();
    private int controlPtr;
    private boolean reparenting;

    public JActiveX(String progId) {
        controlPtr = StandInControl.create();
    }

    public void addAxEventListener(AxEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeAxEventListener(AxEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        for (AxEventListener l : copyListeners()) {
            l.init(new AxEvent(this));
        }
    }

    @Override
    public void removeNotify() {
        if (!reparenting) {
            for (AxEventListener l : copyListeners()) {
                l.done(new AxEvent(this));
            }
        }
        super.removeNotify();
    }

    private List<AxEventListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<AxEventListener>(listeners);
        }
    }

    /** Runs a task in the control's apartment (here: at once, on the calling thread). */
    public void staCall(Runnable task) {
        task.run();
    }

    public int getUnmarshalledControlPtr() {
        return controlPtr;
    }

    public IUnknown getUnknown() throws ComJniException {
        return IUnknownJCW.getIUnknownFromComPtr(StandInControl.lookup(controlPtr).getPointer(), false);
    }

    public void setReparenting(boolean reparenting) {
        this.reparenting = reparenting;
    }

    public void release() {
        StandInControl.release(controlPtr);
        controlPtr = 0;
    }
}
