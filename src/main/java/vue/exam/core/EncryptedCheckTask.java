package vue.exam.core;

/**
 * Asks the encryption engine whether a file is encrypted, on the engine's thread; the answer goes to result[0].
 */
final class EncryptedCheckTask implements Runnable {

    private final EncryptionService service;

    /**
     * A one-element array lets the caller read the answer once the task has run on the engine's
     * thread.
     */
    private final boolean[] result;

    private final String path;

    EncryptedCheckTask(EncryptionService service, boolean[] result, String path) {
        this.service = service;
        this.result = result;
        this.path = path;
    }

    @Override
    public void run() {
        result[0] = service.engine.isEncrypted(path);
    }

}
