package vue.exam.core;

/**
 * Sets the password of the encryption engine, on the engine's thread.
 */
final class SetPasswordTask implements Runnable {

    private final EncryptionService service;

    private final String password;

    SetPasswordTask(EncryptionService service, String password) {
        this.service = service;
        this.password = password;
    }

    @Override
    public void run() {
        // The engine is read when the task runs, not when it is made, so it must exist by then.
        service.engine.setPassword(password);
    }

}
