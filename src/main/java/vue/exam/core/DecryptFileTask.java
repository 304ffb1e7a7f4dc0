/*
 * Decrypts one file into another through the engine held in the service's shared engine field, so
 * that engine must already be created. Any failure comes out of run as an unchecked exception.
 */
package vue.exam.core;

/**
 * Decrypts a file into another with the encryption engine, on the engine's thread.
 */
final class DecryptFileTask implements Runnable {

    private final EncryptionService service;

    private final String inPath;

    private final String outPath;

    private final String password;

    DecryptFileTask(EncryptionService service, String inPath, String outPath, String password) {
        this.service = service;
        this.inPath = inPath;
        this.outPath = outPath;
        this.password = password;
    }

    @Override
    public void run() {
        try {
            service.engine.decrypt(inPath, outPath, password);
        } catch (Exception e) {
            throw new IllegalStateException(inPath, e);
        }
    }

}
