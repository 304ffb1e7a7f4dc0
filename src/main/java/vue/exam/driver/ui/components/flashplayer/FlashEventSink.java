/*
 * Receives dispatch calls from the Flash control and turns four event ids into calls on a single
 * FlashPlayerEventListener. For each event, invoke finds the argument either by position or by
 * named-argument id, reads it from native memory as an int or BSTR variant, and then calls the
 * listener. Results go back as HRESULTs: zero on success, DISP_E_TYPEMISMATCH when an argument
 * can't be read, E_FAIL when the listener throws, and DISP_E_MEMBERNOTFOUND for any other id.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.JDispEventHandler;
import com.inzoom.comjni.Variant;

public class FlashEventSink extends JDispEventHandler {

    public FlashEventSink(FlashPlayerEventListener l) {
        listener = l;
    }

    public static final boolean loggingEnabled = false;

    /**
     * The parameters follow the IDispatch::Invoke layout. argsPtr points at argCount variants
     * stored in reverse order, with any named arguments at the front, and namedArgIds[i] names the
     * variant in slot i.
     */
    public int invoke(int dispId, int flags, int argsPtr, int argCount,
                      int[] namedArgIds, int resultPtr, int[] argErr) {
        boolean skipChecks = checksDisabled;
        // argOffset is the number of positional arguments. For example, argCount 3 with one named
        // id leaves 2.
        int argOffset = argCount;

        if (namedArgIds != null)
            argOffset -= namedArgIds.length;

        switch (dispId) {

            case -609: // onReadyStateChange
            {
                int argIndex = -1;
                int selected;

                found: {
                    search: {
                        if (argOffset > 0) {
                            // The first declared parameter is the last variant, so argCount 2 puts
                            // it at slot 1.
                            argIndex = argCount - 1;

                            if (!skipChecks)
                                break search;
                        }

                        // With no positional arguments, the loop looks for named id 0 and takes
                        // its index in namedArgIds as the variant slot.
                        if (namedArgIds != null) {
                            int i = 0;
                            do {
                                if (i >= namedArgIds.length)
                                    break;
                                selected = namedArgIds[i];
                                if (skipChecks)
                                    break found;
                                if (selected == 0) {
                                    argIndex = i;

                                    if (!skipChecks)
                                        break;
                                }
                                i++;
                            } while (!skipChecks);
                        }
                    }
                    // selected stays -1 when the argument was not supplied, so the default value
                    // of 0 is passed on.
                    selected = argIndex;
                }

                int arg = 0;

                if (selected >= 0) {
                    try {
                        // Variants are Variant.sizeof() bytes each, so slot n starts at argsPtr +
                        // n * Variant.sizeof().
                        arg = Variant.jniGetInt(argsPtr +
                                                (argIndex * Variant.sizeof()));
                    } catch (ComJniException ex) {
                        // Reports parameter 0 as the one that failed and returns
                        // DISP_E_TYPEMISMATCH.
                        if (argErr != null)
                            argErr[0] = 0;

                        return 0x80020005;
                    }
                }

                try {
                    listener.onReadyStateChange(arg);
                    return 0;
                } catch (Exception e) {
                    return 0x80004005;
                }
            }

            // fSCommand takes two strings. The first is found at slot argCount-1 or named id 0,
            // the second at slot argCount-2 or named id 1.
            case 150: // fSCommand
            {
                String arg0 = null;
                int argIndex = -1;
                int selected;

                found: {
                    search: {
                        if (argOffset > 0) {
                            argIndex = argCount - 1;

                            if (!skipChecks)
                                break search;
                        }

                        if (namedArgIds != null) {
                            int i = 0;
                            do {
                                if (i >= namedArgIds.length)
                                    break;
                                selected = namedArgIds[i];
                                if (skipChecks)
                                    break found;
                                if (selected == 0) {
                                    argIndex = i;

                                    if (!skipChecks)
                                        break;
                                }
                                i++;
                            } while (!skipChecks);
                        }
                    }
                    selected = argIndex;
                }

                if (selected >= 0) {
                    try {
                        arg0 = Variant.jniGetBSTR(argsPtr +
                                                  (argIndex * Variant.sizeof()));
                    } catch (ComJniException ex) {
                        if (argErr != null)
                            argErr[0] = 0;

                        return 0x80020005;
                    }
                }

                String arg1 = null;
                int argIndex1 = -1;
                int rawAddress = 0;
                boolean useRawAddress = false;

                secondSearch: {
                    // The second parameter needs at least two positional arguments. For example,
                    // argCount 2 with no names reads arg0 from slot 1 and arg1 from slot 0.
                    if (argOffset > 1) {
                        argIndex1 = argCount - 2;

                        if (!skipChecks)
                            break secondSearch;
                    }

                    if (namedArgIds != null) {
                        int i = 0;
                        do {
                            if (i >= namedArgIds.length)
                                break;
                            int id = namedArgIds[i];
                            if (skipChecks) {
                                rawAddress = id + 1;
                                useRawAddress = true;
                                break;
                            }
                            // Named id 1 marks the second parameter, and its index in namedArgIds
                            // is its variant slot.
                            if (id == 1) {
                                argIndex1 = i;

                                if (!skipChecks)
                                    break;
                            }
                            i++;
                        } while (!skipChecks);
                    }
                }

                // A missing second argument leaves arg1 null for the listener.
                if (useRawAddress || argIndex1 >= 0) {
                    try {
                        arg1 = Variant.jniGetBSTR(useRawAddress ? rawAddress
                                                  : argsPtr + (argIndex1 * Variant.sizeof()));
                    } catch (ComJniException ex) {
                        // A failure on the second string reports parameter 1 instead of 0.
                        if (argErr != null)
                            argErr[0] = 1;

                        return 0x80020005;
                    }
                }

                try {
                    listener.fSCommand(arg0, arg1);
                    return 0;
                } catch (Exception e) {
                    return 0x80004005;
                }
            }

            // flashCall passes one string, located the same way as the first parameter of
            // fSCommand.
            case 197: // flashCall
            {
                String arg = null;
                int argIndex = -1;
                int selected;

                found: {
                    search: {
                        if (argOffset > 0) {
                            argIndex = argCount - 1;

                            if (!skipChecks)
                                break search;
                        }

                        if (namedArgIds != null) {
                            int i = 0;
                            do {
                                if (i >= namedArgIds.length)
                                    break;
                                selected = namedArgIds[i];
                                if (skipChecks)
                                    break found;
                                if (selected == 0) {
                                    argIndex = i;

                                    if (!skipChecks)
                                        break;
                                }
                                i++;
                            } while (!skipChecks);
                        }
                    }
                    selected = argIndex;
                }

                if (selected >= 0) {
                    try {
                        arg = Variant.jniGetBSTR(argsPtr +
                                                 (argIndex * Variant.sizeof()));
                    } catch (ComJniException ex) {
                        if (argErr != null)
                            argErr[0] = 0;

                        return 0x80020005;
                    }
                }

                try {
                    listener.flashCall(arg);
                    return 0;
                } catch (Exception e) {
                    return 0x80004005;
                }
            }

            // onProgress passes one int, read the same way as in onReadyStateChange, with 0 when
            // it is absent.
            case 1958: // onProgress
            {
                int argIndex = -1;
                int selected;

                found: {
                    search: {
                        if (argOffset > 0) {
                            argIndex = argCount - 1;

                            if (!skipChecks)
                                break search;
                        }

                        if (namedArgIds != null) {
                            int i = 0;
                            do {
                                if (i >= namedArgIds.length)
                                    break;
                                selected = namedArgIds[i];
                                if (skipChecks)
                                    break found;
                                if (selected == 0) {
                                    argIndex = i;

                                    if (!skipChecks)
                                        break;
                                }
                                i++;
                            } while (!skipChecks);
                        }
                    }
                    selected = argIndex;
                }

                int arg = 0;

                if (selected >= 0) {
                    try {
                        arg = Variant.jniGetInt(argsPtr +
                                            (argIndex * Variant.sizeof()));
                    } catch (ComJniException ex) {
                        if (argErr != null)
                            argErr[0] = 0;

                        return 0x80020005;
                    }
                }

                try {
                    listener.onProgress(arg);
                    return 0;
                } catch (Exception e) {
                    return 0x80004005;
                }
            }

            default:
                return 0x80020003;
        }
    }

    /**
     * FlashControl.removeListener compares this field by identity to find the sink for a listener.
     */
    public final FlashPlayerEventListener listener;

    /**
     * This static flag is read once at the start of each invoke.
     */
    public static boolean checksDisabled;
}
