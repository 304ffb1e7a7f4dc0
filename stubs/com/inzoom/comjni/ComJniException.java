// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.comjni;

/** Failure of a call through the COM bridge. */
public class ComJniException extends Exception {

    public ComJniException(String message) {
        super(message);
    }
}
