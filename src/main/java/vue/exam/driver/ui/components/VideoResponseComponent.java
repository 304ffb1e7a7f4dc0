/*
 * Builds a Swing panel that shows a black placeholder until layout completes, then puts a media
 * player's video component in its place, with an optional panel of the user's video selections.
 * onConfigure reads the content node's attributes into fields and into the shared media-player
 * initializer. onLayoutComplete finds the media file, creates the player through the injected
 * factory, opens it and attaches the listeners, and onRelease detaches them and releases the
 * player. A mouse listener, registered application-wide with the AWT toolkit and on the player
 * component, and a position listener are both given this component. setPlayerFactory must be
 * called before layout completes, and the player-backed methods work only after that point.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.core.module.services.FileResourceManager;
import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerInitializer;
import com.vue.mediaplayer.MediaPositionListener;
import com.vue.mediaplayer.comadapter.enums.VideoSizeMode;
import com.vue.util.Validator;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.TokenResolver;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.ComBridgeHost;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.generation.templating.model.StatusDialogModel;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * Default component to show video and record responses
 *
 */
public final class VideoResponseComponent extends BaseInputComponent
{
    // Property keys and string table, decoded in the static initializer.
    private static final String PROPERTY_KEY;
    /**
     * Fallback value passed with PROPERTY_KEY to the property lookup in onConfigure; assigned
     * once, by the static initializer.
     */
    private static final String DEFAULT_KEY;
    /**
     * Sixteen-entry table filled by the static initializer: indexes 0 and 2 are layout keys for
     * the panel, index 1 is appended to the URI in the not-found message, and the rest name the
     * arguments checked by Validator.
     */
    private static final String[] STRINGS;

    // black placeholder shown until the video component is added
    private final JComponent backgroundPanel;
    private final LookAndFeelController lookAndFeelController;

    // panel that combines the other panels
    private final JComponent panel = new JPanel(new BorderLayout());

    /**
     * Null until onLayoutComplete assigns it, so every method that calls into the player needs
     * layout to have completed first.
     */
    MediaPlayer mediaPlayer;
    /**
     * Shared with the player factory: onConfigure sets the frame bounds on it, and
     * onLayoutComplete sets playback properties and then opens the file through it.
     */
    private final MediaPlayerInitializer mediaPlayerInitializer;
    private final TokenResolver tokenResolver;
    private final FileResourceManager fileResourceManager;

    /**
     * Holds the node's URI after token resolution; it is both the lookup key for the media file
     * and the name passed to the player.
     */
    private String uri;
    /**
     * One entry holding the language ID read at construction, passed to every token resolution.
     */
    private final Map<String, String> labels = new HashMap<>(1);

    /**
     * Stays null when the node has no countdown attribute, in which case the template model is
     * left untouched.
     */
    private Integer playbackCountdown;

    // Resource container that contains all text resources for the exam.
    private final ResourceContainer resourceContainer;

    // User responses to this question.
    VideoResponseInput response = new VideoResponseInput();

    // Handler for any errors encountered by this component.
    final ErrorHandler driver;

    boolean enabled = true;

    // Panel showing the user's responses, if enabled.
    ResponsePanel responsePanel;
    /**
     * Receives the playback countdown once the player has been opened.
     */
    final StatusDialogModel templateModel;
    // true - if media loaded otherwise false
    boolean ready;
    /**
     * Optional ID tried first when looking up the media file; null skips that lookup.
     */
    private String supportFileReference;

    /**
     * Parsed from a property resource in onConfigure and handed to the player factory.
     */
    private boolean propertyFlag;
    private final VideoResponseClickListener interactionListener;
    private final MediaPositionListener positionListener;
    /**
     * Must be set through setPlayerFactory before onLayoutComplete and onRelease, which both call
     * it without a null check.
     */
    VideoPlayerFactory playerFactory;

    /**
     * Creates a video response component.
     *
     * @param uiController    required control into generic UI operations.
     * @param resourceContainer required resource container containing all resources text.
     * @param half required com bridge associated with the user.
     * @param errorHandler    required exception handler.
     */
    public VideoResponseComponent(
        UiController uiController,
        LookAndFeelController lookAndFeelController,
        ResourceContainer resourceContainer,
        ComBridgeHost half,
        ErrorHandler errorHandler,
            MediaPlayerInitializer mediaPlayerInitializer,
            LanguageCodeFactory languageCodeFactory,
            StatusDialogModel templateModel,
            TokenResolver tokenResolver,
            FileResourceManager fileResourceManager)
    {
        super(false);
        // Each dependency is checked before any field is set, so a missing one fails construction
        // rather than a later callback; the argument labels come from the string table.
        Validator.notNull(STRINGS[15], uiController);
        Validator.notNull(STRINGS[11], lookAndFeelController);
        Validator.notNull(STRINGS[13], resourceContainer);
        Validator.notNull(STRINGS[9], half);
        Validator.notNull(STRINGS[10], errorHandler);
        Validator.notNull(STRINGS[5], mediaPlayerInitializer);
        Validator.notNull(STRINGS[8], languageCodeFactory);
        Validator.notNull(STRINGS[7], templateModel);
        Validator.notNull(STRINGS[12], tokenResolver);
        Validator.notNull(STRINGS[6], fileResourceManager);

        this.mediaPlayerInitializer = mediaPlayerInitializer;
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        this.driver = errorHandler;
        this.templateModel = templateModel;
        this.tokenResolver = tokenResolver;
        this.fileResourceManager = fileResourceManager;

        // The language is read once here, so a later change of language code is not reflected in
        // token resolution.
        LanguageCode languageCode = languageCodeFactory.getValue();
        this.labels.put(STRINGS[14], languageCode.getID());

        // Create interaction listener.
        this.interactionListener = new VideoResponseClickListener(this, null);

        // Both listeners are built before any player exists; they are attached to the player only
        // in onLayoutComplete.
        this.positionListener = new PositionListener(this, null);

        // Construct this panel from the others.
        // Configure panel to show setup video
        backgroundPanel = new JPanel();
        backgroundPanel.setOpaque(true);
        backgroundPanel.setBackground(Color.BLACK);

        // onLayoutComplete adds the player component under this same key, so the player takes over
        // the slot the placeholder held in the BorderLayout.
        panel.add(backgroundPanel, STRINGS[0]);
    }

    /**
     * Register to receive media position of video content.
     */
    public void addPositionListener(MediaPositionListener mediaPositionListener) {
        // Requires onLayoutComplete to have created the player.
        mediaPlayer.addMediaPositionListener(mediaPositionListener);
    }

    /**
     * Reset the user's responses.
     */
    public void resetResponse() {
        // A fresh response object is swapped in rather than the old one being cleared, so
        // listeners and the selection panel receive the new instance.
        response = new VideoResponseInput();

        // indicate users interactions have been cleared
        fireEvent(new InputEvent(this, response));

        // The selection panel exists only when the node asked for video selections to be shown.
        if (null != responsePanel) {
            responsePanel.showResponses(response);
        }
    }

    /**
     * Allow clear of ready flag
     */
    public void clearReady() {
        // Nothing in this class sets the flag back to true.
        ready = false;
    }

    /**
     * The calculated playback frame rate of the video
     * @return double
     */
    public double getPlaybackFrameRate() {
        // Both metrics are delegated to the player and need onLayoutComplete to have run.
        return mediaPlayer.getPlaybackFrameRate();
    }

    /**
     * The frame jitter measurement of the video source
     * @return int
     */
    public int getFrameJitter() {
        return mediaPlayer.getFrameJitter();
    }

    /**
     * The response class for this input control.
     *
     * @return the response class.
     */
    @Override
    public Class getInputClass() {
        // Differs from the object held in response only in that it reports the type, not the
        // user's data.
        return VideoResponseInput.class;
    }

    private String resolveToken(String token)
    {
        // Every token is resolved against the same single-entry label map built at construction.
        return tokenResolver.resolve(token, labels);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onApply(ColorSchemeHolder event)
    {
    }

    @Override
    protected void onApply(FontSpec fontSpec) {
        // Fonts can only be applied after the player exists; the other style hooks are
        // deliberately empty.
        mediaPlayer.getComponent().setFont(fontSpec.getFont());
    }

    /**
     * No highlight, media, render-hint or zoom styling applies to the video panel.
     */
    @Override
    protected void onApply(HighlightDecoration highlightDecoration) {

    }

    @Override
    protected void onApply(MediaHolder handler) {

    }

    @Override
    protected void onApply(RenderHints mapRenderHints) {

    }

    @Override
    protected void onApply(ZoomEntry mapZoomFactor) {

    }

    /**
     * Neither dimension is fixed, so the panel may be resized freely in both directions.
     */
    @Override
    public boolean isFixedHeight() {
        return false;
    }

    @Override
    public boolean isFixedWidth() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onConfigure(ContentNode node) {
        // The node must be non-null and of the video-response type; either failure stops
        // configuration before any field changes.
        Validator.notNull(STRINGS[3], node);
        Validator.isEqual(STRINGS[4], NodeType.VIDEO_RESPONSE_COMPONENT, node.getType());

        // Frame bounds may be absent; each is forwarded to the initializer only when present.
        Boolean iShowVideoSelections = node.getAttribute(AttributeKey.SHOW_VIDEO_SELECTIONS);
        Integer iStartFrame = node.getAttribute(AttributeKey.START_FRAME);
        Integer iEndFrame = node.getAttribute(AttributeKey.END_FRAME);
        playbackCountdown = node.getAttribute(AttributeKey.PLAYBACK_COUNTDOWN);
        // Boolean.valueOf yields true only for "true" in any case, so "TRUE" gives true while
        // "yes" or a null resource gives false.
        propertyFlag = Boolean.valueOf(resourceContainer.getPropertyResource(PROPERTY_KEY, DEFAULT_KEY));

        // Create a panel to display the selected responses.
        if (iShowVideoSelections)
        {
            // The selection panel is added under a second layout key, beside the video slot, and
            // is revalidated at the end of configuration.
            responsePanel = new FlaggedVideoResponsePanel(lookAndFeelController, resourceContainer);
            panel.add(responsePanel.getComponent(), STRINGS[2]);
        }

        supportFileReference = node.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
        // Resolved here, before onLayoutComplete uses it as the file lookup key and player name.
        this.uri = resolveToken(node.getAttribute(AttributeKey.URI));

        // When an attribute is absent the initializer keeps whatever bound it already had.
        if (iEndFrame != null) {
            mediaPlayerInitializer.setEndFrame(iEndFrame);
        }

        if (iStartFrame != null) {
            mediaPlayerInitializer.setStartFrame(iStartFrame);
        }

        // register interaction interactionListener so that we can interact with the media player
        Toolkit.getDefaultToolkit().addAWTEventListener(interactionListener, AWTEvent.MOUSE_EVENT_MASK);

        // ensure to layout any change in size of center panel
        panel.revalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JComponent createComponent() {
        // Returns the same panel every time; its contents change later, when the player replaces
        // the placeholder.
        return this.panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected InputDescriptor buildDescriptor() {
        // Returns a new empty response each time rather than the current one.
        return new VideoResponseInput();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayoutComplete() {

        // create and initialize and open media player
        File mediaFile = null;

        // search for supportFileReference as ID
        if (supportFileReference != null) {
            // The first lookup uses the support reference as the ID with the URI as the second
            // argument; the second uses the URI alone with null, as the comment below says.
            mediaFile = fileResourceManager.getResource(supportFileReference, uri);
        }

        // if we are here and we have not found media yet, search for URI as ID and no skinId
        if (mediaFile == null) {
            mediaFile = fileResourceManager.getResource(uri, null);
        }

        if (mediaFile == null) {
            // Throws only when both lookups fail, giving a message of the URI followed by a fixed
            // suffix.
            throw new IllegalArgumentException(uri + STRINGS[1]);
        }

        // Creation needs the factory injected, the resolved URI and the property flag read in
        // onConfigure.
        mediaPlayer = playerFactory.createPlayer(resourceContainer, propertyFlag, uri, mediaPlayerInitializer);

        // register mouse listener on player component
        mediaPlayer.getComponent().addMouseListener(interactionListener);

        // initialize some properties.
        mediaPlayerInitializer.hideControlPanel()
                .autoPlayOff()
                .autoLoopOff()
                .isVideo(true)
                .hideControlPanel()
                .setVideoSizeMode(VideoSizeMode.FIT);

        // The properties above must be set before this call, since opening is the step that
        // applies them.
        mediaPlayerInitializer.initializeAndOpen(mediaFile, uri);

        // set after initializeAndOpen.
        mediaPlayer.getComponent().setPreferredSize(backgroundPanel.getSize());
        // Copying the placeholder's current size lets the player start at the size the layout
        // already gave the placeholder.
        mediaPlayer.getComponent().setSize(backgroundPanel.getSize());

        // Added after the player is opened, so position updates arrive only for the loaded media.
        mediaPlayer.addMediaPositionListener(positionListener);

        // finally replace background component of this panel to display the video content
        panel.add(mediaPlayer.getComponent(), STRINGS[0]);
        // Revalidation lays the panel out again, so the player component takes over the
        // placeholder's slot.
        panel.revalidate();

        // tell the flagged panel whether to show frame numbers
        if (null != responsePanel) {
            ((FlaggedVideoResponsePanel) responsePanel).setShowFrameNumbers(playerFactory.isShowFrameNumbers());
        }

        // Runs last, after the media is open.
        if (playbackCountdown != null) {
            templateModel.setValue(playbackCountdown);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRelease()
    {
        // The factory is disposed before the player is stopped and released.
        playerFactory.dispose();
        // Stopping is skipped when nothing is playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stopMedia();
        }
        // Removes the same listener instances added in onConfigure and onLayoutComplete, including
        // the application-wide AWT registration at the end.
        mediaPlayer.getComponent().removeMouseListener(interactionListener);
        mediaPlayer.removeMediaPositionListener(positionListener);
        mediaPlayer.release();
        Toolkit.getDefaultToolkit().removeAWTEventListener(interactionListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void beginInput(InputDescriptor notUsed, boolean reset)
    {
    }

    @Override
    protected void applyDisabled(boolean disabled) {
        // The given flag is stored unchanged in enabled.
        this.enabled = disabled;
    }

    @Override
    protected void applyContent(InputState2 content) {

    }

    @Override
    protected void applyMode(ViewMode mode) {

    }

    /**
     * Must be called before layout completes; the factory also decides whether the selection panel
     * shows frame numbers.
     */
    public void setPlayerFactory(VideoPlayerFactory factory) {
        this.playerFactory = factory;
    }

    static {
        // Fills the table and both keys in a fixed order of eighteen passes, each pass decoding
        // one string.
        String[] strings = new String[16];
        String defaultKey = null;
        String propertyKey = null;
        int index = 0;
        String encoded = "";
        // Starting at 15 makes the first pass set the default key, then 16 sets the property key,
        // and -1 falls to the default branch for index 0.
        int state = 15;
        decode: while (true) {
            char[] chars = encoded.toCharArray();
            int position = 0;
            // each character is masked with a rolling five-value key
            while (position < chars.length) {
                // The mask repeats every five characters; for example, the character at position 7
                // uses the mask from case 2.
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            }
            // Interning makes equal decoded strings share one instance.
            String decoded = new String(chars).intern();
            // After index 0, states 0 to 13 fill indexes 1 to 14 and step the state by one; state
            // 14 fills index 15 and leaves the loop.
            switch (state) {
                case 0:
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue decode;
                case 1:
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue decode;
                case 2:
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue decode;
                case 3:
                    strings[index] = decoded;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue decode;
                case 4:
                    strings[index] = decoded;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue decode;
                case 5:
                    strings[index] = decoded;
                    index = 7;
                    encoded = "";
                    state = 6;
                    continue decode;
                case 6:
                    strings[index] = decoded;
                    index = 8;
                    encoded = "";
                    state = 7;
                    continue decode;
                case 7:
                    strings[index] = decoded;
                    index = 9;
                    encoded = "";
                    state = 8;
                    continue decode;
                case 8:
                    strings[index] = decoded;
                    index = 10;
                    encoded = "";
                    state = 9;
                    continue decode;
                case 9:
                    strings[index] = decoded;
                    index = 11;
                    encoded = "";
                    state = 10;
                    continue decode;
                case 10:
                    strings[index] = decoded;
                    index = 12;
                    encoded = "";
                    state = 11;
                    continue decode;
                case 11:
                    strings[index] = decoded;
                    index = 13;
                    encoded = "";
                    state = 12;
                    continue decode;
                case 12:
                    strings[index] = decoded;
                    index = 14;
                    encoded = "";
                    state = 13;
                    continue decode;
                case 13:
                    strings[index] = decoded;
                    index = 15;
                    encoded = "";
                    state = 14;
                    continue decode;
                case 14:
                    strings[index] = decoded;
                    break decode;
                case 15:
                    // Each branch sets encoded to the next input and picks the following state, so
                    // the order of assignment is fixed by the switch.
                    defaultKey = decoded;
                    encoded = "";
                    state = 16;
                    continue decode;
                case 16:
                    propertyKey = decoded;
                    encoded = "";
                    state = -1;
                    continue decode;
                default:
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue decode;
            }
        }
        // The static finals are assigned once, after every pass has finished.
        DEFAULT_KEY = defaultKey;
        PROPERTY_KEY = propertyKey;
        STRINGS = strings;
    }
}
