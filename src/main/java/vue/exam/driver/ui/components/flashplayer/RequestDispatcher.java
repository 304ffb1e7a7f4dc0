package vue.exam.driver.ui.components.flashplayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.InitDisplayRequest;

/**
 * Sends the requests of a Flash player one after the other to its movie and waits, up to a timeout, for the answers.
 */
class RequestDispatcher {

    private static final Logger LOG = Logger.getLogger(RequestDispatcher.class);

    private final long timeoutMillis;
    /**
     * With a single thread, requests reach the movie one at a time, in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because MethodCall reads it on the executor thread while initialize and shutdown
     * write it on the caller's thread.
     */
    private volatile FlashPlayer player;

    RequestDispatcher(final long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Binds the dispatcher to the player whose movie answers, and sends the movie its initialization.
     */
    void initialize(final FlashPlayer player, final InitDisplayRequest request) {
        // Set before the initialization is sent, because a MethodCall without a player fails.
        this.player = player;
        try {
            sendAndWait(request);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    } // initialize

    /**
     * Sends a request and waits for its answer.
     *
     * @throws java.util.concurrent.TimeoutException when the movie does not answer in time
     */
    <T> T sendAndWait(final FlashRequest<T> request) throws Exception {
        final Future<String> answer = executor.submit(new MethodCall(request));
        // A timeout throws TimeoutException but does not cancel the call, which still runs or
        // waits on the executor.
        final String response = answer.get(timeoutMillis, TimeUnit.MILLISECONDS);
        LOG.debug(request + " -> " + response);
        return request.parseResponse(response);
    } // sendAndWait

    /**
     * Sends a request without waiting for it.
     */
    void send(final FlashRequest<Void> request) {
        // The future is dropped, so a failure of this call is never reported.
        executor.submit(new MethodCall(request));
    } // send

    void shutdown() {
        // Calls already queued still run. Those that read player after it is cleared fail with
        // IllegalStateException.
        executor.shutdown();
        player = null;
    } // shutdown

    /** Calls the movie's method for a request. */
    private final class MethodCall implements java.util.concurrent.Callable<String> {

        private final FlashRequest<?> request;

        MethodCall(final FlashRequest<?> request) {
            this.request = request;
        }

        @Override
        public String call() {
            // Read once into a local so that a concurrent shutdown cannot clear it between the
            // check and the call.
            final FlashPlayer target = player;
            if (target == null) {
                throw new IllegalStateException("request dispatcher is not initialized: " + request);
            }
            return target.callMethod(request.toMethodCall());
        }
    }
}
