package vue.exam.core;

import com.vue.PearsonEncryptionLib.EncryptionEngine;

/**
 * Creates the encryption engine of the service, on the engine's thread.
 */
final class CreateEngineTask implements Runnable {

    private final EncryptionService service;

    CreateEngineTask(EncryptionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Each other task reads this field when it runs, so this task must run before them.
        service.engine = new EncryptionEngine();
    }

}
