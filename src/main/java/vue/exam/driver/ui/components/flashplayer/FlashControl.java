/*
 * Wraps a Flash COM object. Static factories and constructors build it from a raw pointer or an
 * IUnknown, or create a fresh instance of classId for the FlashControlApi interface. Each listener
 * is wrapped in a FlashEventSink advised on this object. The sinks are kept in a list so
 * removeListener can find and unadvise the one holding a given listener.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.ComLib;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.JDispEventHandler;
import com.inzoom.util.Guid;

import java.util.Vector;

import vue.exam.core.state.Event;

public class FlashControl extends ComObjectBase implements FlashControlApi {

    public static Guid classId;
    /**
     * Each factory returns null for a zero pointer or a null IUnknown instead of building an empty
     * wrapper.
     */
    public static FlashControl fromPointerWithFlag(int ptr, boolean addRef)
        throws ComJniException {
        return (ptr != 0) ? new FlashControl(ptr, addRef) : null;
    }

    public static FlashControl fromPointer(int ptr) throws ComJniException {
        return (ptr != 0) ? new FlashControl(ptr) : null;
    }

    public static FlashControl fromUnknown(IUnknown unknown)
        throws ComJniException {
        return (unknown != null) ? new FlashControl(unknown) : null;
    }

    public static FlashControl fromPointerCopy(int ptr, boolean addRef)
        throws ComJniException {
        return (ptr != 0) ? new FlashControl(ptr, true, addRef) : null;
    }

    protected FlashControl(int ptr, boolean addRef) throws ComJniException {
        super(ptr, addRef);
    }

    protected FlashControl(int ptr) throws ComJniException {
        super(ptr);
    }

    protected FlashControl(IUnknown unknown) throws ComJniException {
        super(unknown);
    }

    protected FlashControl(int ptr, boolean ignoredArg, boolean addRef)
        throws ComJniException {
        super(ptr, ignoredArg, addRef);
    }

    /**
     * Creates a new COM instance and passes false as the base constructor's second argument for
     * the pointer that coCreateInstance returned.
     */
    public FlashControl() throws ComJniException {
        super(ComLib.coCreateInstance(classId, FlashControlApi.iid), false);
    }

    public FlashControl(short inTemplate) throws ComJniException {
        super(ComLib.coCreateInstance(classId, FlashControlApi.iid, inTemplate), false);
    }

    /**
     * The sink is advised before it is stored, so a failing advise throws and leaves the list
     * unchanged.
     */
    public void addListener(FlashPlayerEventListener listener) throws ComJniException {
        FlashEventSink sink = new FlashEventSink(listener);
        sink.advise(this, FlashPlayerEventListener.iid);
        listeners.addElement(sink);
        // eventCount is static and shared by all instances. It grows only while Event.flowCounter
        // is non-zero.
        if (Event.flowCounter != 0) {
            eventCount++;
        }
    }

    /**
     * Searches the sinks linearly by identity. The first sink holding this exact listener is
     * unadvised and removed, so a listener added twice needs two calls.
     */
    public void removeListener(FlashPlayerEventListener listener)
        throws ComJniException {
        int count = eventCount;
        for (int i = 0; i < listeners.size(); i++) {
            if (((FlashEventSink)listeners.get(i)).listener == listener) {
                ((JDispEventHandler)listeners.get(i)).unAdvise(this);
                listeners.removeElementAt(i);
                return;
            }
            // When eventCount was non-zero at entry, the search stops after the first non-matching
            // sink, bumps Event.flowCounter and falls through to the exception.
            if (count != 0) {
                Event.flowCounter++;
                break;
            }
        }

        // Reached when no sink matched, which includes an empty list.
        throw new IllegalArgumentException(errorMessage);
    }

    /**
     * Holds one FlashEventSink per successful addListener call.
     */
    Vector listeners = new Vector();

    public static int eventCount = 0;

    private static final String errorMessage;
    static {
        // Builds errorMessage by XOR-ing each character with a key that repeats every five
        // positions. For example, index 7 gives 7 % 5 = 2 and uses key 112.
        char[] cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 98;
                    break;
            }
            cs[i] = (char)(cs[i] ^ key);
        }

        errorMessage = new String(cs).intern();
        classId = new Guid(-763569298, (short)-20883, (short)4559,
            new char[] {});
    }
}
