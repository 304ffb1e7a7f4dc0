// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
// Event arguments live in a pseudo native memory: a table of addresses inside this JVM.
package com.inzoom.comjni;

import java.util.HashMap;
import java.util.Map;

/** A COM VARIANT. */
public class Variant {

    private static final int SIZE = 16;
    private static final Map<Integer, Object> MEMORY = new HashMap<Integer, Object>();
    private static int nextAddress = 0x100000;

    private Object value;
    private final short type;
    private final boolean byRef;

    public Variant(Object value, short type, boolean byRef) {
        this.value = value;
        this.type = type;
        this.byRef = byRef;
    }

    public Variant(boolean value, boolean byRef) {
        this(Boolean.valueOf(value), (short) 11, byRef);
    }

    public String getString() {
        return value == null ? null : String.valueOf(value);
    }

    Object getValue() {
        return value;
    }

    public void release() {
        value = null;
    }

    public static int sizeof() {
        return SIZE;
    }

    public static int jniGetInt(int address) throws ComJniException {
        Object v = read(address);
        if (!(v instanceof Number)) {
            throw new ComJniException("no integer at " + address);
        }
        return ((Number) v).intValue();
    }

    public static String jniGetBSTR(int address) throws ComJniException {
        Object v = read(address);
        return v == null ? null : String.valueOf(v);
    }

    private static synchronized Object read(int address) throws ComJniException {
        if (!MEMORY.containsKey(address)) {
            throw new ComJniException("no variant at " + address);
        }
        return MEMORY.get(address);
    }

    static synchronized int allocate(Object[] values) {
        int base = nextAddress;
        nextAddress += (values.length + 1) * SIZE;
        for (int i = 0; i < values.length; i++) {
            MEMORY.put(base + i * SIZE, values[i]);
        }
        return base;
    }

    static synchronized void free(int base, int count) {
        for (int i = 0; i < count; i++) {
            MEMORY.remove(base + i * SIZE);
        }
    }
}
