/*
 * Wraps a COM object and lets Java sinks subscribe to its events. Instances come from the public
 * constructors, which create a new object for the fixed class id, or from the static factories,
 * which wrap an existing pointer or IUnknown and return null for a zero or null input. Each advise
 * call creates an EventAdvisor, connects it, and keeps it in advisors so that a later unadvise
 * with the same sink can find and disconnect it.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

import java.util.Vector;

class ComEventSource extends ZoomorphixDispatch {
    /**
     * Class id passed to ComLib.coCreateInstance by the creating constructors, paired with
     * ComControl.classId.
     */
    public static final Guid clsid = new Guid(1992364962, (short) 7397, (short) 19852, new char[]{});
    /**
     * EventAdvisor entries, one per successful advise call, kept in call order; a sink advised
     * twice gets two entries.
     */
    Vector advisors;

    public ComEventSource() throws ComJniException {
        super(ComLib.coCreateInstance(clsid, ComControl.classId), false);
        this.advisors = new Vector();
    }

    protected ComEventSource(int pUnknown) throws ComJniException {
        super(pUnknown);
        this.advisors = new Vector();
    }

    protected ComEventSource(IUnknown iUnknown) throws ComJniException {
        super(iUnknown);
        this.advisors = new Vector();
    }

    public ComEventSource(short clsContext) throws ComJniException {
        super(ComLib.coCreateInstance(clsid, ComControl.classId, clsContext), false);
        this.advisors = new Vector();
    }

    protected ComEventSource(int pUnknown, boolean wrapOnly) {
        super(pUnknown, wrapOnly);
        this.advisors = new Vector();
    }

    protected ComEventSource(int pUnknown, boolean wrapped, boolean addRef) throws ComJniException {
        super(pUnknown, wrapped, addRef);
        this.advisors = new Vector();
    }

    public void advise(ComClassIds sink) throws ComJniException {
        EventAdvisor adv = new EventAdvisor(sink);
        // The advisor is stored only after advise returns, so a connection that throws leaves
        // nothing to unadvise.
        adv.advise(this, ComClassIds.classId);
        this.advisors.addElement(adv);
    }

    public static ComEventSource fromHandle(int pUnknown, boolean addRef) throws ComJniException {
        // A zero pointer yields null rather than a wrapper, so callers must check the result.
        if (pUnknown == 0) {
            return null;
        }
        return new ComEventSource(pUnknown, true, addRef);
    }

    public static ComEventSource fromHandle(int handle) throws ComJniException {
        if (handle == 0) {
            return null;
        }
        return new ComEventSource(handle);
    }

    public static ComEventSource wrapHandle(int pUnknown, boolean wrapOnly) {
        if (pUnknown == 0) {
            return null;
        }
        return new ComEventSource(pUnknown, wrapOnly);
    }

    public static ComEventSource fromUnknown(IUnknown unk) throws ComJniException {
        if (unk == null) {
            return null;
        }
        return new ComEventSource(unk);
    }

    public void unadvise(ComClassIds sink) throws ComJniException {
        for (int i = 0; i < this.advisors.size(); i++) {
            // Sinks are matched by reference, not equals, and only the first match is removed.
            if (((EventAdvisor) this.advisors.get(i)).sink == sink) {
                ((EventAdvisor) this.advisors.get(i)).unAdvise(this);
                // Removal happens after unAdvise succeeds; if unAdvise throws, the entry stays in
                // the list.
                this.advisors.removeElementAt(i);
                return;
            }
        }
        // Reached when no advisor holds this sink, including when the sink was never advised or
        // was already removed.
        throw new IllegalArgumentException();
    }
}
