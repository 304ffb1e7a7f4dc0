// Stand-in for the COM/ActiveX bridge (com.inzoom.*), an outside library no registry serves.
package com.inzoom.axjni;

import com.inzoom.comjni.ComJniException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A single-threaded apartment: tasks run one after the other on its own thread. */
public class STAThread {

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "STA");
        t.setDaemon(true);
        return t;
    });

    public STAThread() throws ComJniException {
    }

    public void run(Runnable task) throws ComJniException {
        try {
            thread.submit(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ComJniException(String.valueOf(e));
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new ComJniException(String.valueOf(cause));
        }
    }
}
