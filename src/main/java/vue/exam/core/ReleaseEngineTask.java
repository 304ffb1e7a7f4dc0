package vue.exam.core;

/**
 * Releases the encryption engine of the service, on the engine's thread.
 */
final class ReleaseEngineTask implements Runnable {

    private final EncryptionService service;

    ReleaseEngineTask(EncryptionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The field still holds the engine after release; nothing here clears it.
        service.engine.release();
    }

}
