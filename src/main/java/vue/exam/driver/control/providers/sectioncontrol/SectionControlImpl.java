/*
 * Supplies the section-level settings and exit-confirmation messages for one content node of an
 * exam. loadNodeSettings reads the node's attributes into fields once and builds a fixed table of
 * default messages, and most getters call ensureInitialized before reading those fields.
 * getExitConfirmationMessages finds the item node flagged for exit confirmation and checks that
 * the event would leave that node. It then builds one message per configured or default
 * confirmation, with attempt counts, view limits and elapsed time filled into the text through the
 * UI controller. getCurrentItem climbs parent sections until it reaches a presentational node or
 * the root.
 */
package vue.exam.driver.control.providers.sectioncontrol;

import com.vue.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NavigationMode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.util.DurationFormatter;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ConfirmationDispatcher;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.AttributeQuery;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.EntryJournal;
import vue.exam.driver.control.sequencing.InputBuffer;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.NavigateNextEvent;
import vue.exam.driver.ui.controller.UiController;

/**
 * Implementation of the interface of the SectionControl service provider.
 *
 */
public final class SectionControlImpl extends BaseServiceProvider implements SectionControl {

    /**
     * Resource keys, exception message prefixes and formatText variable names, looked up by fixed
     * index; they are filled once at class load by decode.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        // Decodes in array order, so STRINGS[i] always holds the decoded form of encoded[i].
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    private NodeType nodeType;

    private Boolean endAssessment;
    private Boolean breakable;
    private Boolean presentational;
    private NavigationMode navigationMode;
    private Boolean previousNavigationAvailable;
    private boolean itemHistoryEnabled;
    private Boolean recordOutcome;
    private Boolean endAssessmentResumable;
    /**
     * Created only when the node's own local attribute allows a scratch pad; otherwise it stays
     * null, and getScratchPad returns null.
     */
    private InputBuffer scratchPad;

    private Boolean inputDisabled;
    private ViewMode viewMode;

    /**
     * Default confirmation messages keyed by confirmation type: 1 is for the first confirmation
     * and 2 is for every later one. Each list holds three entries indexed by the subtype that
     * getMessage resolves.
     */
    private Map<Integer, List<Message>> messages;
    private final Sequencer sequencer;
    private final ResourceContainer resources;
    private final UiController controller;

    /**
     * Create a SectionControlImpl instance.
     * 
     * @param sequencer
     *            Sequencer instance
     * @param resources
     *            resource container instance
     * 
     * @param controller
     *            used to fill in the variable values of message texts
     */
    public SectionControlImpl(ResourceContainer resources, Sequencer sequencer, UiController controller) {
        // Passes the served interface to the base provider; the three collaborators are kept
        // unchanged for the provider's lifetime.
        super(SectionControl.class);
        this.resources = resources;
        this.sequencer = sequencer;
        this.controller = controller;
    }

    /**
     * Reverses the character masking of the stored strings.
     */
    private static String decode(String value) {
        // Each character is XORed with a mask picked by its position modulo 5, so the five masks
        // repeat every five characters; for example, position 7 gives 7 % 5 = 2 and uses mask 63.
        // XOR is its own inverse, so the same pass restores the input, and interning lets equal
        // results share one instance.
        char[] chars = value.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected void loadNodeSettings() {
        ContentNode node = getProviderNode().getNode();

        nodeType = node.getType();

        // Only an assessment node may have no parent; a parentless node of any other type fails at
        // once, naming the required type.
        if (node.getParent() == null && !nodeType.equals(NodeType.ASSESSMENT)) {
            throw new IllegalStateException(STRINGS[13] + NodeType.ASSESSMENT);
        }

        // The scratch pad reads the local attribute rather than getAttribute like the settings
        // below; a null or false value leaves scratchPad null.
        Boolean localAttribute = (Boolean) node.getLocalAttribute(AttributeKey.SCRATCH_PAD_ALLOWED);

        if (localAttribute != null && localAttribute) {
            scratchPad = new InputBuffer();
        }

        endAssessment = (Boolean) node.getAttribute(AttributeKey.END_ASSESSMENT);
        endAssessmentResumable = (Boolean) node.getAttribute(AttributeKey.END_ASSESSMENT_RESUMABLE);
        inputDisabled = (Boolean) node.getAttribute(AttributeKey.INPUT_DISABLED);
        
        presentational = (Boolean) node.getAttribute(AttributeKey.PRESENTATIONAL);
        breakable = (Boolean) node.getAttribute(AttributeKey.BREAKABLE);
        previousNavigationAvailable = (Boolean) node.getAttribute(AttributeKey.PREVIOUS_NAVIGATION_AVAILABLE);
        // The navigation and view modes are stored as strings on the node and converted to their
        // enum types here.
        navigationMode = NavigationMode.fromString((String) node.getAttribute(AttributeKey.MODE_OF_NAVIGATION));
        recordOutcome = (Boolean) node.getAttribute(AttributeKey.RECORD_OUTCOME);
        itemHistoryEnabled = (Boolean) node.getAttribute(AttributeKey.ITEM_HISTORY_ENABLED);
        viewMode = ViewMode.valueFromString((String) node.getAttribute(AttributeKey.VIEW_MODE));
        
        // Positions 0, 1 and 2 of each list match the subtype resolved by getMessage. Both the
        // lists and the map are wrapped unmodifiable, so the table cannot change after loading.
        Map<Integer, List<Message>> map = new HashMap<Integer, List<Message>>(2);

        List<Message> list = new ArrayList<Message>(3);
        list.add(resources.getMessageResource(STRINGS[1], STRINGS[12]));
        list.add(resources.getMessageResource(STRINGS[1], STRINGS[9]));
        list.add(resources.getMessageResource(STRINGS[1], STRINGS[8]));
        map.put(Integer.valueOf(1), Collections.unmodifiableList(list));

        list = new ArrayList<Message>(3);
        list.add(resources.getMessageResource(STRINGS[1], STRINGS[11]));
        list.add(resources.getMessageResource(STRINGS[1], STRINGS[10]));
        list.add(resources.getMessageResource(STRINGS[1], STRINGS[14]));
        map.put(Integer.valueOf(2), Collections.unmodifiableList(list));
        messages = Collections.unmodifiableMap(map);
    }

    /**
     * Returns null both for a null node and for a missing attribute, which lets buildMessage pass
     * a null confirmation node straight through.
     */
    private static String getStringAttribute(ContentNode node, AttributeKey type) {
        if (node != null && node.getAttribute(type) != null) {
            return (String) node.getAttribute(type);
        }
        return null;
    }

    /**
     * Gets the message from resources.
     * 
     * @param confirmationType
     *            type of confirmation, i.e place where the message is asked
     * 
     * @param sub
     *            type confirmation subtype
     * @return message inside
     */
    private Message getMessage(int confirmationType, int sub) {
        // Subtypes 0 and 1 select the entry with the same index, and any other value selects entry
        // 2. For example, 4 prior attempts give sub 4 and entry 2, and a negative value also gives
        // entry 2.
        if (sub == 0) {
            return messages.get(Integer.valueOf(confirmationType)).get(sub);
        }
        if (sub == 1) {
            return messages.get(Integer.valueOf(confirmationType)).get(sub);
        }
        return messages.get(Integer.valueOf(confirmationType)).get(2);
    }

    /**
     * Constructs a message for exit confirmations.
     * 
     * @param currentToBuild
     *            item to build message to
     * @param confirmation
     *            confirmation content
     * @param confirmationType
     *            to what exit
     * 
     * @return message
     */
    private Message buildMessage(ProviderNode currentToBuild, ContentNode confirmation, int confirmationType) {
        String message = getStringAttribute(confirmation, AttributeKey.TEXT);
        String title = getStringAttribute(confirmation, AttributeKey.TITLE);

        EntryJournal journal = sequencer.getHistory();
        // The subtype is the finished attempts plus the open ones; for example, 1 finished and 1
        // open give 2, which selects the third default message.
        int type = journal.getAttemptCount(currentToBuild) + journal.getOpenAttemptCount(currentToBuild);

        // default message
        if (confirmation == null) {
            Message defMessage = getMessage(confirmationType, type);
            return new Message(defMessage.getTitle(), formatMessageText(defMessage.getText(), journal, currentToBuild));
        }

        // message with title and text or just text ?
        if (StringUtil.isEmpty(title)) {
            Message defMessage = getMessage(confirmationType, type);
            return new Message(defMessage.getTitle(), formatMessageText(message, journal, currentToBuild));
        }

        return new Message(title, formatMessageText(message, journal, currentToBuild));
    }

    // Finds the node of the current item that asks for an exit confirmation.
    private static ProviderNode getExitConfirmationTarget(Sequencer sequencer) {
        // The query is dispatched from the current item's dispatch target, and its result is read
        // back afterwards. A null result means no node asks for confirmation.
        Dispatcher dispatcher = new ConfirmationDispatcher();
        AttributeQuery query = new AttributeQuery(AttributeKey.EXIT_CONFIRMATION, Boolean.TRUE);

        dispatcher.dispatch(sequencer.getCurrentItem().getDispatchTarget(), query);

        return query.getResult();
    }

    @Override
    public List<Message> getExitConfirmationMessages(Event event) {
        ensureInitialized();

        ProviderNode currentToBuild = getExitConfirmationTarget(sequencer);

        // No target, or an event whose destination stays inside the target, needs no confirmation
        // and yields an empty list.
        if (!isEventAllowed(currentToBuild, event)) {
            return Collections.emptyList();
        }

        ContentNode[] nodes = (ContentNode[]) currentToBuild.getNode().getAttribute(AttributeKey.EXIT_CONFIRMATIONS);

        // Without configured confirmations, fall back to two default ones.
        if (nodes == null || nodes.length == 0) {
            // The two nulls stand for the first confirmation (type 1) and one later confirmation
            // (type 2); whether they produce messages depends on the configured level below.
            nodes = new ContentNode[] { null, null };
        }

        List<Message> messages = new ArrayList<Message>();

        // Build the list of exit confirmation messages.
        String property = resources.getPropertyResource(STRINGS[1], STRINGS[2]);
        if (property == null) {
            throw new IllegalStateException(STRINGS[3]);
        }

        int type;
        try {
            type = Integer.valueOf(property);
            if (type < 0 || type > 2) {
                throw new IllegalStateException(STRINGS[5] + property);
            }
        }
        catch (NumberFormatException e) {
            throw new IllegalStateException(STRINGS[4] + property, e);
        }

        // Null entries produce default messages only when the level permits: level 0 keeps
        // configured nodes only, level 1 adds a default first message, and level 2 also adds
        // defaults for later ones. For example, with nothing configured, level 1 yields one
        // message and level 2 yields two.
        if ((nodes[0] != null) || (type > 0)) {
            messages.add(buildMessage(currentToBuild, nodes[0], 1));
        }

        for (int i = 1; i < nodes.length; i++) {
            if ((nodes[i] != null) || (type > 1)) {
                messages.add(buildMessage(currentToBuild, nodes[i], 2));
            }
        }

        return messages;
    }

    @Override
    public NavigationMode getNavigationMode() {
        ensureInitialized();
        return navigationMode;
    }

    @Override
    public ProviderNode getCurrentItem() {
        ensureInitialized();

        ProviderNode parent = getProviderNode().getParent();
        // A presentational node or the root answers with itself; any other node asks its parent's
        // SectionControl, so the recursion climbs until one of those two holds.
        if (presentational || parent == null) {
            return getProviderNode();
        }

        return parent.getProvider(SectionControl.class).getCurrentItem();
    }

    @Override
    public InputBuffer getScratchPad() {
        ensureInitialized();
        return scratchPad;
    }

    /**
     * Calculate and format the elapsed test time.
     * 
     */
    private String formatElapsedTime() {
        // When the timer reports no elapsed time, the text is "0" and no formatter resource is
        // read.
        Long sectionElapsed = sequencer.getTimer().getElapsedTime();

        if (sectionElapsed == null) {
            return String.valueOf(0);
        }

        // The property resource is passed to DurationFormatter as the format used for the elapsed
        // milliseconds.
        String seconds = resources.getPropertyResource(STRINGS[6], STRINGS[7]);
        DurationFormatter formatter = new DurationFormatter(seconds);

        return formatter.format(sectionElapsed);
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public NodeType getNodeType() {
        ensureInitialized();
        return nodeType;
    }

    @Override
    public ViewMode getViewMode() {
        return viewMode;
    }

    private boolean isEventAllowed(ProviderNode currentToBuild, Event event) {
        if (currentToBuild == null) {
            return false;
        }

        // isAssignableFrom also accepts subclasses. A next-navigation needs confirmation only when
        // the next item lies outside the target node.
        if (NavigateNextEvent.class.isAssignableFrom(event.getClass())) {
            return !currentToBuild.isAncestorOf(sequencer.getNavigator().getNextItemNode());
        }
        if (DefaultJumpEvent.class.isAssignableFrom(event.getClass())) {
            // For a jump, the destination is the provider node of the history entry at the event's
            // index, checked against the target in the same way.
            int index = ((BaseJumpEvent) event).getEntryIndex();

            return !currentToBuild.isAncestorOf(sequencer.getHistory().getEntry(index).getProviderNode());
        }
        // Any event type other than the two handled above is rejected with an exception.
        throw new IllegalStateException(STRINGS[0] + event);
    }

    @Override
    public boolean isBreakable() {
        ensureInitialized();
        return breakable;
    }

    @Override
    public boolean isEndAssessment() {
        ensureInitialized();
        return endAssessment;
    }

    @Override
    public boolean isEndAssessmentResumable() {
        ensureInitialized();
        return endAssessmentResumable;
    }

    @Override
    public boolean isInputDisabled() {
        ensureInitialized();
        return inputDisabled;
    }
    
    @Override
    public boolean isRecordOutcome() {
        ensureInitialized();
        return recordOutcome;
    }

    @Override
    public boolean isPresentational() {
        ensureInitialized();
        return presentational;
    }

    @Override
    public boolean isPreviousNavigationAvailable() {
        ensureInitialized();
        return previousNavigationAvailable;
    }
    
    /**
     * Checks the value of the item history attribute of current node. Item history counts as enabled only when
     * outcomes are recorded too.
     * 
     * @return true if both the item history and the record outcome attributes are set
     */

    @Override
    public boolean isItemHistoryEnabled() {
        return itemHistoryEnabled && recordOutcome;
    }

    private String formatMessageText(String text, EntryJournal journal, ProviderNode itemOrSection) {

        // All values are read for the same node, and the remaining count is the attempt limit
        // minus current attempts; for example, a limit of 3 with 1 finished and 1 open attempt
        // leaves 1.
        int index = journal.getIndex(itemOrSection);
        int startAtt = journal.getAttemptCount(itemOrSection);
        int currentAtt = startAtt + journal.getOpenAttemptCount(itemOrSection);
        int endViews = journal.getViewLimit(itemOrSection);
        int remainingviews = journal.getAttemptLimit(itemOrSection) - currentAtt;

        // format time
        String elapsedTime = formatElapsedTime();

        // The arguments alternate between a variable name and its value, giving the controller
        // five name/value pairs to substitute into the text.
        return controller.formatText(text, STRINGS[18], index, STRINGS[17], //
                currentAtt, STRINGS[19], endViews, STRINGS[16], remainingviews,//
                STRINGS[15], elapsedTime);
    }
}
