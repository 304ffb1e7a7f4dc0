/*
 * Hosts a Flash movie inside a JActiveX control and serves the FlashPanel operations by sending
 * request objects through a RequestDispatcher, or by running small tasks on the control through
 * staCall. The constructor checks the installed player version, creates the control, registers
 * this object as its event listener and reads the base size. open resolves the movie and an
 * optional ZIP, loads the file, waits for readiness and then initializes the dispatcher; release
 * tears all of this down, and refresh reopens a running movie with its state kept. Four monitors
 * split the shared state: activeXLock guards the control, stateLock the open arguments and
 * lifecycle state, tempLock the extraction directory, and the disposed flag gates every dispatcher
 * request.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.axjni.event.AxEventListener;
import com.inzoom.com.IOleWindow;
import com.inzoom.com.jcw.IOleWindowJCW;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.NativeMemory;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.exam.core.util.Version;
import com.vue.interceptor.Interceptor;
import com.vue.interceptor.MouseEventDescriptor;
import com.vue.util.Pair;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.core.state.Event;
import vue.exam.core.util.ZipUtils;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.ComBridgeHost;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashDisplaySize;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashHost;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashPanel;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.FlashEventInterceptor;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.FreeDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetCandidateResponseRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetCorrectResponseRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetScoreInfoRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetScoreRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetStateRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.GetStatusRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.HideDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.InitDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.RescoreRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.SelfNavigationRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.SetStateRequest;
import vue.exam.driver.ui.components.legacyexternalitem.flash.requests.ShowDisplayRequest;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;

/**
 * Wraps an ActionScript/Flash file in an ActiveX control and forwards requests to it.
 */

public class FlashPlayer implements AxEventListener, FlashPanel {


    static final Category LOG;

    private static final String label;
    private static final int INT_NINE = 9;
    private static final String EMPTY_STRING = "";
    /**
     * Passed to the RequestDispatcher constructor when the field is initialized; 30000 ms is 30
     * seconds.
     */
    private static final long RABBIT_TIMEOUT_MILLISECONDS = 30000;
    private static final int INT_EIGHT = 8;
    /**
     * Read and replaced under activeXLock; release sets it to null once the control has been
     * released.
     */
    JActiveX activeX;
    final Object activeXLock = new Object();
    /**
     * Set by refresh while the player is still NOT_OPEN; open ORs it with skipInitialize when it
     * builds the InitDisplayRequest.
     */
    private boolean pendingClose;
    /**
     * Holds the base size read in the constructor; setSize and release store display sizes scaled
     * against that base.
     */
    private final FlashDisplaySize displaySize = new FlashDisplaySize();
    FlashControl control;
    private final ErrorHandler errorHandler;
    private final FileResourceManager resourceManager;
    /**
     * Notified once from init and then cleared, so later init events do not call it again.
     */
    private FlashHost host;
    /**
     * Makes release one-shot: the second call sees true from getAndSet and throws.
     */
    private final AtomicBoolean releasing = new AtomicBoolean(false);
    /**
     * Also used as the monitor around dispatcher use, so release cannot shut the dispatcher down
     * while a request is in flight; once true, requests return null or are dropped.
     */
    private final AtomicBoolean disposed = new AtomicBoolean(false);
    /**
     * The resource name from the config, which overrides fallbackName when it can be found in the resource manager.
     */
    private String primaryName;

    /**
     * The resource name from the config that will be used when the resource manager does not contain primaryName.
     */
    private String fallbackName;

    /**
     * The constructor adds the event interceptor here.
     */
    final Collection<FlashPlayerEventListener> listeners = new ArrayList<FlashPlayerEventListener>();
    private String optionalName;
    private String optionalFallbackName;
    /**
     * Guarded by stateLock; open moves it from NOT_OPEN to RUNNING and release moves it to
     * RELEASED, which refresh then rejects.
     */
    private InitializationState initState = InitializationState.NOT_OPEN;
    private final Object stateLock = new Object();
    /**
     * Created lazily by extractToTemp and removed by clearTempDir, always under tempLock.
     */
    private File tempDir;
    private final Object tempLock = new Object();
    /**
     * Set to null by release under the disposed monitor; sendRequest and sendVoidRequest check
     * disposed before touching it.
     */
    private RequestDispatcher requestDispatcher = new RequestDispatcher(RABBIT_TIMEOUT_MILLISECONDS);
    private static final MouseEventDescriptor MOUSE_PLAIN;
    private static final MouseEventDescriptor MOUSE_SHIFT;
    private static final MouseEventDescriptor MOUSE_CTRL;
    private static final MouseEventDescriptor MOUSE_SHIFT_CTRL;
    /**
     * Passed to Interceptor for the control's window handle when guardEvents is true, and lifted
     * again in release.
     */
    private static final Set<MouseEventDescriptor> PROHIBITED_EVENTS;
    public static boolean reentryFlag;
    /**
     * Filled with 45 entries by the static block; log messages, property keys, Validator labels
     * and error texts are all taken from it by index.
     */
    private static final String[] strings;
    private String displayConfig;
    private Installation installation;
    private FlashEventInterceptor eventInterceptor;
    /**
     * Decides whether init registers the prohibited mouse events and whether release lifts them.
     */
    private final boolean guardEvents;

    public FlashPlayer(
            final ErrorHandler errorHandler,
            final FileResourceManager resourceManager,
            final FlashEventInterceptor eventInterceptor,
            final ResourceContainer flashPlayerResourceContainer,
            final ComBridgeHost comBridgeHost,
            final Installation installation,
            final boolean guardEvents) {

        // Each argument is checked with its label from strings before any field is assigned.
        Validator.notNull(strings[14], errorHandler);
        Validator.notNull(strings[9], resourceManager);
        Validator.notNull(strings[10], eventInterceptor);
        Validator.notNull(strings[12], flashPlayerResourceContainer);
        Validator.notNull(strings[13], comBridgeHost);
        Validator.notNull(strings[15], installation);

        this.resourceManager = resourceManager;
        this.errorHandler = errorHandler;
        this.eventInterceptor = eventInterceptor;
        this.installation = installation;
        this.guardEvents = guardEvents;

        // Runs before checkVersion and the JActiveX construction, both of which create COM
        // objects.
        comBridgeHost.initializeFlashPlayer();

        String requiredVersionString = null;
        try {
            // A COM failure or an unparsable version is passed to errorHandler rather than thrown,
            // so construction carries on unless the handler itself throws.
            requiredVersionString = flashPlayerResourceContainer.getPropertyResource(strings[11], strings[7]);
            checkVersion(VersionParser.parse(requiredVersionString), errorHandler);
        } catch (ComJniException comException) {
            errorHandler.handleError(
                    new RuntimeException(strings[19] + requiredVersionString + strings[17] +
                            strings[16] + strings[18], comException)
            );
        } catch (IllegalArgumentException iae) {
            errorHandler.handleError(new RuntimeException(iae.getMessage(), iae));
        }

        synchronized (activeXLock) {
            // Created and wired under activeXLock; registering this listener is what routes the
            // control's init and done callbacks back to this object.
            activeX = new JActiveX(strings[6]);
            activeX.addAxEventListener(this);
        }
        listeners.add(eventInterceptor);

        // Both properties go through Integer.valueOf, so a non-numeric value throws
        // NumberFormatException, which is not caught here.
        displaySize.setBaseSize(new Dimension(
                        Integer.valueOf(flashPlayerResourceContainer.getPropertyResource(strings[5], strings[20])),
                        Integer.valueOf(flashPlayerResourceContainer.getPropertyResource(strings[5], strings[8])))
        );
        // Gives the interceptor a back-reference to this player.
        eventInterceptor.setFlashPlayer(this);
    }

    public String callMethod(String method) {

        // One-element array used as an out-parameter: ScriptCallTask stores its result in
        // response[0], which is returned as is, or as null if the task stored nothing.
        final String[] response = new String[1];
        synchronized (this.activeXLock) {
            this.activeX.staCall(
                    new ScriptCallTask(this, method, response)
            );
        }
        return response[0];
    }

    /**
     * Clears the temporary directory, if one is created.
     */
    private void clearTempDir() {
        synchronized (tempLock) {
            if (tempDir != null) {
                LOG.info(strings[3] + tempDir + strings[1]);
                // The contents are emptied first because File.delete fails on a non-empty
                // directory.
                deleteRecursively(tempDir);
                LOG.info(strings[4] + tempDir + strings[1]);
                if (!tempDir.delete()) {
                    LOG.warn(strings[2] + tempDir + strings[1]);
                }
                // Cleared even when the delete failed, so a later extractToTemp creates a fresh
                // directory.
                tempDir = null;
            }
        }
    }

    /**
     * Recursively deletes the contents of the given directory.
     *
     * @param dir The directory whose contents will be deleted.
     */
    private static void deleteRecursively(final File dir) {

        final boolean alwaysReentry = reentryFlag;
        // listFiles returns null when dir is not a directory or cannot be read; that case and an
        // empty directory both return without deleting anything.
        final File[] files = dir.listFiles();

        if (files == null || files.length <= 0) {
            return;
        }

        for (final File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied before their own delete below, since a non-empty
                // directory cannot be deleted.
                deleteRecursively(file);
            }
            LOG.debug(strings[38] + file + strings[40]);
            if (!file.delete()) {
                LOG.warn(strings[39] + file + strings[40]);
            }

            if (alwaysReentry) {
                break;
            }
        }

    }

    /**
     * Registers the mouse events that are prohibited for the Flash control.
     */
    private void registerEvents() {
        try {
            // Disable Flash's context menu.
            control.setMenu(false);
        } catch (final ComJniException exc) {
            // A COM failure while turning off the menu is rethrown unchecked, so init fails before
            // any events are registered.
            throw new RuntimeException(exc);
        }

        final int windowHandle;
        synchronized (activeXLock) {
            // The handle is read under activeXLock because readWindowHandle goes through the
            // control pointer.
            windowHandle = readWindowHandle(activeX);
        }
        // The empty set is the first argument and PROHIBITED_EVENTS the second, bound to this
        // control's window.
        Interceptor.registerProhibitedEvents(
                Collections.emptySet(),
                PROHIBITED_EVENTS,
                windowHandle
        );
    }

    /**
     * For AxEventListener
     *
     * @param evt The AxEvent that has completed
     */
    public void done(final AxEvent evt) {
        // Ignore events if this is an event we don't care about
    }

    /**
     * Removes all prohibitions for events for the Flash control
     */
    private void liftEventProhibitions() {
        // Reads activeX without taking activeXLock; its only caller is release, which already
        // holds that lock.
        Interceptor.liftAllEventProhibitions(readWindowHandle(activeX));
    }

    /**
     * Returns the current display status of the Flash file.
     *
     * @return The current display status
     */
    @Override
    public DisplayStatus getStatus() {
        return this.sendRequest(new GetStatusRequest());
    }

    /**
     * @return The JActiveX control wrapped by the player
     */
    @Override
    public JComponent getComponent() {
        synchronized (activeXLock) {
            return activeX;
        }
    }

    /**
     * @return A Dimension indicating the size of the control
     */
    @Override
    public Dimension getSize() {
        // Returns the stored scaled size rather than querying the control; queryNativeSize is the
        // call that asks the control.
        return displaySize.getDisplaySize();
    }

    public Dimension queryNativeSize() {
        // Uses the same out-parameter pattern as callMethod: DimensionQueryTask writes into
        // dimension[0], which stays null if the task writes nothing.
        final Dimension[] dimension = new Dimension[1];
        synchronized (activeXLock) {
            activeX.staCall(
                new DimensionQueryTask(this, dimension)
            );
        }
        return dimension[0];
    }

    /**
     * Reads the window handle of the ActiveX control.
     *
     * @return The expected window handle
     */
    private static int readWindowHandle(final JActiveX flashComponent) {
        // Starts the buffer at 0, asks the control's IOleWindow interface to write its window
        // handle into it, and reads the handle back from the buffer.
        int windowHandle = 0;
        IOleWindow oleWindow = null;
        try {
            final NativeMemory nHandle = new NativeMemory();
            nHandle.initializeBuffer(windowHandle);
            oleWindow = IOleWindowJCW.convertComPtrToIOleWindow(flashComponent.getUnmarshalledControlPtr(), true);
            oleWindow.getWindow(nHandle);
            windowHandle = nHandle.getBuffer();
        } catch (final Throwable e) {
            // Any failure, including a native error, is rethrown unchecked, so callers never
            // receive a partial handle.
            throw new RuntimeException(e);
        } finally {
            if (oleWindow != null) {
                // The interface pointer is released in finally so the COM reference is dropped on
                // both success and failure.
                oleWindow.release();
            }
        }
        return windowHandle;
    }

    /**
     * Find a resource using either of two filenames. The first name is usually an override (versioned, locale-specific,
     * or some other case). If it can't be found, then we fall back to a default name.
     *
     * @param primaryName     The override name
     * @param fallbackName    The default name
     * @param failIfNotFound Whether to fail if neither file can be found
     * @return the resource, or null if both files could not be found and fail was false
     */
    private File resolveResource(final String primaryName, final String fallbackName, final boolean failIfNotFound) {
        // Example: with primaryName null or not found by the resource manager, the lookup falls
        // back to fallbackName; if that also returns null and failIfNotFound is true, the
        // MissingResourceException names this class and fallbackName only.
        File resourceFile = null;
        //Attempt to load the override resource
        if (primaryName != null) {
            resourceFile = this.resourceManager.getResource(primaryName, null);
        }
        if (resourceFile == null) {
            // Fall back to the default name if no override file is loaded
            resourceFile = this.resourceManager.getResource(fallbackName, null);
        }
        if (failIfNotFound && resourceFile == null) {
            throw new MissingResourceException(strings[22] + this.getClass().getName() + strings[21] + fallbackName, this.getClass().getName(), fallbackName);
        }

        return resourceFile;
    }

    @Override
    public String getResponse(final ResponseType responseType) {
        Validator.notNull(strings[30], responseType);
        // Only CANDIDATE_RESPONSE asks for the candidate's answer; every other ResponseType value
        // asks for the correct response.
        return responseType == ResponseType.CANDIDATE_RESPONSE ?
                this.sendRequest(new GetCandidateResponseRequest()) :
                this.sendRequest(new GetCorrectResponseRequest());
    }

    @Override
    public ExternalScore getScore() {
        return this.sendRequest(new GetScoreRequest());
    }

    @Override
    public ExternalScoreInfo getScoreInfo() {
        return this.sendRequest(new GetScoreInfoRequest());
    }

    @Override
    public String getState() {
        return this.sendRequest(new GetStateRequest());
    }

    private native int getWindowHandle(final String s, final int i);

    @Override
    public void hide() {
        this.sendVoidRequest(new HideDisplayRequest());
    }

    /**
     * For AxEventListener, we want to initialize the Flash object and, when guarding events, register the prohibited
     * events
     *
     * @param evt The event that just occured
     */
    public void init(final AxEvent evt) {
        // Runs as the AxEventListener init callback: it enables reparenting, hands the
        // unmarshalled control pointer to ControlInitTask, then registers prohibited events under
        // the same lock.
        synchronized (activeXLock) {
            final int controlPointer = activeX.getUnmarshalledControlPtr();
            activeX.setReparenting(true);
            activeX.staCall(new ControlInitTask(this, controlPointer));
            // Register the prohibited events once the INIT notification has been sent
            if (guardEvents) {
                registerEvents();
            }
        }
        // The host is told once and then dropped, so a repeated init event does not notify it
        // again.
        if (this.host != null) {
            this.host.onFlashInitialized();
            this.host = null;
        }
    }

    protected <T> T sendRequest(final FlashRequest<T> request) {
        try {
            // Holding the disposed monitor while waiting keeps release from disposing the
            // dispatcher mid-request, but it also makes release wait for up to the dispatcher's
            // timeout.
            synchronized (this.disposed) {
                if (this.disposed.get()) {
                    return null;
                }
                return this.requestDispatcher.sendAndWait(request);
            }
        } catch (final Throwable e) {
            // Failures are reported to errorHandler and the caller gets null, the same value it
            // gets after disposal.
            errorHandler.handleError(e);
        }
        return null;
    }

    protected void sendVoidRequest(final FlashRequest<Void> request) {
        try {
            synchronized (this.disposed) {
                if (!this.disposed.get()) {
                    // Uses send rather than sendAndWait, so the caller is not blocked on the
                    // result.
                    this.requestDispatcher.send(request);
                }
            }
        } catch (final Throwable e) {
            errorHandler.handleError(e);
        }
    }

    @Override
    public boolean isSuspended() {
        // Always false, whatever state the movie is in.
        return false;
    }

    @Override
    public Boolean isSelfNavigating() {
        return this.sendRequest(new SelfNavigationRequest());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(final String fileName,
                     final String defaultFileName,
                     final String configFileName,
                     final String tempFileName,
                     final String tempDefaultFileName,
                     final boolean skipInitialize) {

        final boolean alwaysReentry = reentryFlag;
        // defaultFileName is required, while fileName may be null and is then skipped by
        // resolveResource.
        Validator.notNull(strings[34], defaultFileName);

        // Throws MissingResourceException when neither name resolves; the exists check below also
        // rejects a resolved path that is not on disk.
        final File resourceFile = this.resolveResource(fileName, defaultFileName, true);
        if (!resourceFile.exists()) {
            throw new RuntimeException(new FileNotFoundException(strings[35] + resourceFile));
        }

        final File tempResource;
        // The optional ZIP is looked up only when either temp name is non-empty; unlike the movie,
        // a missing ZIP is allowed, but a resolved path that does not exist throws.
        if (!StringUtil.isEmpty(tempFileName) || !StringUtil.isEmpty(tempDefaultFileName)) {
            tempResource = this.resolveResource(tempFileName, tempDefaultFileName, false);
            if (tempResource != null) {
                if (!tempResource.exists()) {
                    throw new RuntimeException(new FileNotFoundException(strings[33] + tempResource));
                }
                extractToTemp(tempResource);
            }
        }

        // Sizes the component before the movie loads, using the scaled display size when one has
        // been set.
        if (this.displaySize.getDisplaySize() != null) {
            this.getComponent().setPreferredSize(this.displaySize.getDisplaySize());
            this.getComponent().setBounds(0, 0, this.displaySize.getDisplaySize().width, this.displaySize.getDisplaySize().height);
        }
        if (this.getComponent().getParent() != null) {
            // Takes the parent's background so the area around the movie matches the surrounding
            // panel.
            this.getComponent().setBackground(this.getComponent().getParent().getBackground());
        }

        synchronized (this.activeXLock) {
            LOG.info(strings[37] + defaultFileName + ' ' + configFileName);
            // The movie file is loaded on the control through staCall while activeXLock is held.
            this.activeX.staCall(new LoadFileTask(this, resourceFile));
        }

        synchronized (this.stateLock) {
            // The arguments are kept so that refresh can call open again with the same values.
            this.fallbackName = defaultFileName;
            this.primaryName = fileName;
            this.displayConfig = configFileName;
            this.optionalName = tempFileName;
            this.optionalFallbackName = tempDefaultFileName;
            final WaitReadyTask wrt = new WaitReadyTask(this);
            // WaitReadyTask runs on its own single thread, and f.get waits at most 10 seconds; a
            // timeout or a failure in the task is rethrown as a RuntimeException while stateLock
            // is still held.
            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            final Future<Integer> f = executorService.submit(wrt);
            try {
                final Integer length = f.get(10, TimeUnit.SECONDS);
                LOG.debug(strings[36] + length + strings[32]);
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
            // The executor is shut down through ExecutorShutdownTask inside doPrivileged.
            AccessController.doPrivileged(
                new ExecutorShutdownTask(this, executorService)
            );

//Open initializes the flash file
            final String tempPath;
            synchronized (tempLock) {
                // The movie receives the extraction directory when a ZIP was unpacked, or
                // otherwise the installation's temp directory.
                tempPath = tempDir == null ? this.installation.getTempDirectory().getAbsolutePath() : tempDir.getAbsolutePath();
            }
            // The second argument is true when refresh marked a pending close or the caller asked
            // to skip initialization; refresh always passes skipInitialize as true.
            final InitDisplayRequest request = new InitDisplayRequest(configFileName, this.pendingClose || skipInitialize, false, tempPath);
            this.requestDispatcher.initialize(this, request);
            // Set only after the dispatcher is initialized, so an exception above leaves the
            // previous state unchanged.
            this.initState = InitializationState.RUNNING;
        }
        if (alwaysReentry) {
            Event.reentryCount++;
        }
    }

    /**
     * Extracts a ZIP file to a temporary directory.
     *
     * @param zipFile The ZIP file to extract.
     */
    private void extractToTemp(final File zipFile) {

        Validator.notNull(strings[26], zipFile);
        synchronized (tempLock) {

            if (tempDir == null) {
                try {
                    // createTempFile reserves a unique name in the installation temp directory;
                    // the file is deleted and a directory created under the same name.
                    final File newTempDir = File.createTempFile(strings[25], null, this.installation.getTempDirectory());
                    newTempDir.delete();
                    if (!newTempDir.mkdir()) {
                        throw new RuntimeException(strings[27] + newTempDir + strings[1]);
                    }
                    tempDir = newTempDir;
                    LOG.info(strings[28] + zipFile + strings[23] + tempDir + strings[1]);

                    // The ZIP is unpacked at most once per directory; tempDir is set before unzip,
                    // so a failed unzip still leaves the directory for clearTempDir.
                    ZipUtils.unzip(zipFile, tempDir);
                    return;

                } catch (final Throwable t) {
                    // Creation or extraction errors are reported to errorHandler instead of
                    // thrown.
                    this.errorHandler.handleError(t);
                    if (!reentryFlag) {
                        return;
                    }
                }
            }
            // When tempDir was already set, the ZIP is not unpacked again and this line is logged
            // instead.
            LOG.info(strings[24] + zipFile + strings[29] + tempDir + strings[1]);

        }
    }

    /**
     * Shuts the player down and releases the ActiveX control.
     */
    @Override
    public void release() {
        final boolean alwaysReentry = reentryFlag;
        // A second call throws IllegalStateException, even while the first is still running.
        if (this.releasing.getAndSet(true)) {
            throw new IllegalStateException(strings[31]);
        }
        synchronized (this.stateLock) {
            //Update display size before calling freedisplay.
            final Dimension d = this.queryNativeSize();
            if (d != null) {
                this.displaySize.setDisplaySize(UserInterfaceUtilities.scaleToDimensions(d, this.displaySize.getBaseSize()));
            }
            this.initState = InitializationState.RELEASED;
        }
        // Sent before disposed is set, since sendRequest returns null without sending anything
        // once disposed is true.
        this.sendRequest(new FreeDisplayRequest());
        this.eventInterceptor.shutdown();
        this.eventInterceptor = null;
        // Setting disposed and shutting the dispatcher under the same monitor waits for any
        // in-flight request and makes every later one a no-op.
        synchronized (this.disposed) {
            this.disposed.set(true);
            this.requestDispatcher.shutdown();
            this.requestDispatcher = null;
            synchronized (this.activeXLock) {
                if (this.guardEvents) {
                    // Prohibitions are lifted while the control still exists, because the window
                    // handle is read from it.
                    liftEventProhibitions();
                }
                // Teardown mirrors init: release task, reparenting off, listener removed, then the
                // control released.
                this.activeX.staCall(new ControlReleaseTask(this));
                this.activeX.setReparenting(false);
                this.activeX.removeAxEventListener(this);
                this.activeX.release();
            }
        }
        synchronized (this.activeXLock) {
            this.activeX = null;
        }
        // Runs last, after the control has been released.
        clearTempDir();
        if (Event.reentryCount != 0) {
            reentryFlag = !alwaysReentry;
        }
    }

    @Override
    public ExternalScore rescore(final String token) {
        return this.sendRequest(new RescoreRequest(token));
    }

    /**
     * Sets the host to which this flash object will make callbacks
     */
    @Override
    public void setHost(final FlashHost host) {
        this.host = host;
    }

    /**
     * Sets the display size, scaled to the base size
     */
    @Override
    public void setSize(final Dimension d) {
        // Scaled against the base size read in the constructor, in the same way as the size stored
        // by release.
        this.displaySize.setDisplaySize(UserInterfaceUtilities.scaleToDimensions(d, this.displaySize.getBaseSize()));
    }

    @Override
    public void setState(final String state) {
        this.sendVoidRequest(new SetStateRequest(state));
    }

    public void setVariable(final Callable<Pair<String, String>> pairLoader) {
        // The loader runs inside the disposed monitor, so a variable is never sent after release
        // has started disposing.
        synchronized (this.disposed) {
            if (!this.disposed.get()) {
                final Pair<String, String> pair;
                try {
                    pair = pairLoader.call();
                } catch (final Exception e) {
                    // A loader exception is reported and nothing is sent.
                    errorHandler.handleError(e);
                    return;
                }
                final String variableName = pair.getLeft();
                final String variableValue = pair.getRight();

                // A null name or value is skipped without an error.
                if (variableValue == null || variableName == null) {
                    return;
                }

                synchronized (this.activeXLock) {
                    this.activeX.staCall(new SetVariableTask(this, variableName, variableValue));
                }
            }
        }
    }

    /**
     * Show the topic.
     */
    @Override
    public void show() {
        this.sendVoidRequest(new ShowDisplayRequest());
    }

    /**
     * Refresh the Flash Panel by re-initializing the Flash movie and restoring its state.
     */
    @Override
    public void refresh() {
        final boolean alwaysReentry = reentryFlag;
        // stateLock is taken here and again inside open; Java monitors are reentrant, so the
        // nested open does not block.
        synchronized (this.stateLock) {
            if (this.initState == InitializationState.NOT_OPEN) {
                // Before the first open, refresh only records the request, and the next open
                // passes it to InitDisplayRequest.
                this.pendingClose = true;
                if (!alwaysReentry) {
                    return;
                }
            }
            if (this.initState == InitializationState.RUNNING) {

                // The movie state is read before the display is freed and written back after open
                // reloads the movie with initialization skipped, then the display is shown again.
                final String state = this.sendRequest(new GetStateRequest());

                this.sendVoidRequest(new HideDisplayRequest());
                this.sendVoidRequest(new FreeDisplayRequest());
                this.open(this.primaryName, this.fallbackName, this.displayConfig, this.optionalName, this.optionalFallbackName, true);
                this.sendVoidRequest(new SetStateRequest(state));
                this.show();
                if (!alwaysReentry) {
                    return;
                }
            }
            if (this.initState == InitializationState.RELEASED) {
                // A released player cannot be refreshed.
                throw new RuntimeException(strings[0]);
            }

        }

    }

    /**
     * Checks that the version of Flash the user has installed is at least as high
     * as the required version.
     */
    private static void checkVersion(final Version requiredVersion, final ErrorHandler errorHandler) throws ComJniException {
        // A fresh FlashControl is created only to read the installed player's version variable.
        final ComObjectBase controlPtr = new FlashControl();
        final String playerVersionString = controlPtr.getVariable(strings[43]);
        final Version playerVersion = VersionParser.parse(playerVersionString);
        LOG.info(strings[41] + requiredVersion + strings[44] + playerVersionString);
        // A version that is too old is reported to errorHandler, not thrown; only COM errors leave
        // this method.
        if (playerVersion.lessThan(requiredVersion)) {
            errorHandler.handleError(new RuntimeException(strings[19] +
                    requiredVersion + strings[42] + playerVersionString + '\n'
            ));
        }
    }

    /**
     * Decodes an obfuscated string by XOR-ing each character with a rotating mask.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with a mask picked by its index modulo 5 from 7, 50, 81, 117 and
        // 126; for example, index 7 gives 7 % 5 = 2, so mask 81; the result is interned.
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int mask;
            switch (index % 5) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }



    static {
        label = decode("");
        //Start string array
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", ""
        };
        // The 45 slots match the 45 encoded entries; the highest index read elsewhere is 44.
        final String[] decoded = new String[45];
        for (int counter = 0; counter < decoded.length; counter++) {
            decoded[counter] = decode(encoded[counter]);
        }
        strings = decoded;
        // LOG is assigned after strings, so nothing in this block may log before this line.
        LOG = Logger.getLogger(FlashPlayer.class);

        // The four descriptors cover every combination of the first two constructor flags, with
        // the fifth flag set in all of them.
        MOUSE_PLAIN = new MouseEventDescriptor(false, false, false, false, true, false);
        MOUSE_SHIFT = new MouseEventDescriptor(true, false, false, false, true, false);
        MOUSE_CTRL = new MouseEventDescriptor(false, true, false, false, true, false);
        MOUSE_SHIFT_CTRL = new MouseEventDescriptor(true, true, false, false, true, false);
        // A set of all four descriptors, which registerEvents hands to Interceptor.
        PROHIBITED_EVENTS = new HashSet<MouseEventDescriptor>(
                Arrays.asList(
                        MOUSE_PLAIN, MOUSE_SHIFT, MOUSE_CTRL, MOUSE_SHIFT_CTRL
                )
        );
    }

}
