// Stand-in for the COM objects behind the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
// Each object lives in this JVM under a pseudo pointer: it keeps the values set on it ("SetX" calls, among them
// the Flash variables of SetVariable) and answers "GetX" calls from them, and hands events to the advised sinks.
// There is no movie, document or media behind it.
package com.inzoom.comjni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An object created through the stand-in COM bridge. */
public final class StandInControl {

    private static final Map<Integer, StandInControl> TABLE = new HashMap<Integer, StandInControl>();
    private static int nextPointer = 0x10000;

    private final int pointer;
    private int references = 1;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final List<JDispEventHandler> sinks = new ArrayList<JDispEventHandler>();

    private StandInControl(int pointer) {
        this.pointer = pointer;
    }

    /** Creates an object and returns its pointer. */
    public static synchronized int create() {
        int pointer = nextPointer;
        nextPointer += 0x100;
        TABLE.put(pointer, new StandInControl(pointer));
        return pointer;
    }

    /** Returns the object behind a pointer. */
    public static synchronized StandInControl lookup(int pointer) throws ComJniException {
        StandInControl control = TABLE.get(pointer);
        if (control == null) {
            throw new ComJniException("no COM object at " + pointer);
        }
        return control;
    }

    public static synchronized void addRef(int pointer) {
        StandInControl control = TABLE.get(pointer);
        if (control != null) {
            control.references++;
        }
    }

    public static synchronized void release(int pointer) {
        StandInControl control = TABLE.get(pointer);
        if (control != null && --control.references <= 0) {
            TABLE.remove(pointer);
        }
    }

    public int getPointer() {
        return pointer;
    }

    /** Calls a member by name: "SetX"/"GetX" keep and answer values (X with the leading arguments). */
    public synchronized Object invoke(String member, Object[] args) {
        Object[] arguments = args == null ? new Object[0] : args;
        if (member.startsWith("Set") && arguments.length > 0) {
            values.put(key(member.substring(3), arguments, arguments.length - 1), arguments[arguments.length - 1]);
            return null;
        }
        if (member.startsWith("Get")) {
            return values.get(key(member.substring(3), arguments, arguments.length));
        }
        if ("LoadMovie".equals(member)) {
            // loading completes at once: nothing is decoded
            values.put("ReadyState", Integer.valueOf(4));
        }
        return null;
    }

    private static String key(String member, Object[] args, int count) {
        return count == 0 ? member : member + Arrays.asList(args).subList(0, count);
    }

    synchronized void advise(JDispEventHandler sink) {
        sinks.add(sink);
    }

    synchronized void unAdvise(JDispEventHandler sink) {
        sinks.remove(sink);
    }

    /** Fires an event to the advised sinks, the arguments laid out in COM order (last argument first). */
    public void fireEvent(int dispId, Object... args) {
        List<JDispEventHandler> targets;
        synchronized (this) {
            targets = new ArrayList<JDispEventHandler>(sinks);
        }
        Object[] reversed = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            reversed[args.length - 1 - i] = args[i];
        }
        int base = Variant.allocate(reversed);
        try {
            for (JDispEventHandler sink : targets) {
                sink.invoke(dispId, 1, base, args.length, null, 0, new int[1]);
            }
        } finally {
            Variant.free(base, reversed.length);
        }
    }
}
