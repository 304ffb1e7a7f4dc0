/*
 * Chooses the next content item for an adaptive take. It combines an eligibility filter, a content
 * balancer, a priority sort and a status-dependent comparator with a bounded random choice.
 * loadItems must run first: it reads the take's order parameters into the selection count,
 * stopping rule, filtered eligible entries, one comparator node per answer status and the
 * balancer, all of which later calls depend on. Each refill then checks, in order, for no eligible
 * entries, pending answers, a met stopping rule and an unchanged answer mask before picking anew.
 * consume passes each accepted pick to the balancer and counts it for the first-item check in
 * isComplete.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.core.log.LogAdapter;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.StatusKind;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;
import vue.exam.driver.control.sequencing.Sequencer;

public final class VUEAdaptiveOrdering extends BaseOrdering {

    /**
     * Decoded message texts, filled once at class load and used by index for validation, log and
     * exception text.
     */
    private static final String[] messages;

    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "" };
        messages = new String[encoded.length];
        // Each stored entry is decoded at the same position, so indexes into messages match
        // indexes into encoded.
        for(int i = 0; i < encoded.length; i++) {
            messages[i] = decode(encoded[i]);
        }
    }

    private static final Category logger = Logger.getLogger( VUEAdaptiveOrdering.class );

    /**
     * Zero-length arrays passed to toArray only to fix the element type of the result.
     */
    private static final OrderedItem[] emptyEntryArray = new OrderedItem[0];
    private static final ItemJournalEntry[] emptyJournalArray = new ItemJournalEntry[0];
    private final ProviderContext ruleSource;
    private final Random randomSource;
    private final Sequencer sequencer;
    private final SecondaryBeanFactory balancerFactory;
    private final SecondaryBeanFactory comparatorFactory;
    /**
     * Comparator configuration per StatusKind; loadItems fills it with four keys and
     * createComparator reads it.
     */
    private final Map<StatusKind, ContentNode> comparatorNodes;
    private Ordering balancer;
    private List<EligibilityEntry> eligibleEntries;
    /**
     * Number of picks consumed; isComplete uses it only when the history has no entries.
     */
    private int answeredCount;
    private String orderingName;
    /**
     * Upper bound on how many members of the top priority group the random choice can reach.
     */
    private int selectionCount;
    private StoppingRule stoppingRule;
    /**
     * Correctness of each answered entry when the last new pick was made; null forces the next
     * refill to pick again.
     */
    private boolean[] lastMask;

    public VUEAdaptiveOrdering (
    		final Random randomSource, final Sequencer sequencer,
            final SecondaryBeanFactory balancerFactory,
            final SecondaryBeanFactory comparatorFactory,
            final ProviderContext ruleSource){
        super();
        this.comparatorNodes = new HashMap<StatusKind, ContentNode>(4);
        // Each dependency is rejected if null before any field is set.
        Validator.notNull(messages[13], randomSource);
        Validator.notNull(messages[12], sequencer);
        Validator.notNull(messages[16], balancerFactory);
        Validator.notNull(messages[14], comparatorFactory);
        Validator.notNull(messages[15], ruleSource);
        this.randomSource = randomSource;
        this.sequencer = sequencer;
        this.balancerFactory = balancerFactory;
        this.comparatorFactory = comparatorFactory;
        this.ruleSource = ruleSource;
    }

    // XOR-decodes a stored message text
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        // Each char is XORed with one of five keys chosen by its index modulo 5, so index 6 uses
        // the key for remainder 1; the result is interned.
        for(int i = 0; i < chars.length; i++) {
            final int key;
            switch(i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static void appendEntryLog(final OrderedItem[] orderedItemList, final StringBuffer buf){
        final int length = orderedItemList.length;
        final int last = orderedItemList.length - 1;
        for(int i = 0; i < length; i++) {
            final OrderedItem item = orderedItemList[i];
            final ItemOutcome outcome = item.getOutcome();
            buf.append(item.getEntry().getContent().getContentName());
            // For each item, appends its content name, then the session, issue and correct counts
            // from its outcome, each after a fixed message label.
            buf.append(messages[11]).append(outcome.getSessionCount());
            buf.append(messages[9]).append(outcome.getIssueCount());
            buf.append(messages[8]).append(outcome.getCorrectCount());
            //append item delimiter except for last item
            if(i < last) {
                buf.append(messages[10]);
            }
        }
    }

    /**
     * Folds completed entries into one status. Entries still active are skipped, the first
     * completed entry sets ALL_CORRECT or ALL_INCORRECT, and any later disagreement yields MIXED,
     * which ends the loop because no later entry can change it. For example, correct, correct,
     * incorrect passes through ALL_CORRECT, ALL_CORRECT and MIXED; an empty array stays INITIAL.
     */
    private static StatusKind combineStatus(final ItemJournalEntry[] journalChain){
        Validator.notNull(messages[19], journalChain);
        StatusKind status = StatusKind.INITIAL;
        for(final ItemJournalEntry entry : journalChain) {
            if(!entry.isActive()){
                final boolean correct = entry.isCorrect();
                if(status == StatusKind.INITIAL) {
                        status = correct ? StatusKind.ALL_CORRECT : StatusKind.ALL_INCORRECT;
                        continue;
                }
                if(((!correct) && (status == StatusKind.ALL_CORRECT)) || (correct && (status == StatusKind.ALL_INCORRECT))) {
                    status = StatusKind.MIXED;
                    break;
                }
            }
        }
        return status;
    }

    private ItemJournalEntry[] loadEntries() {
        // Fetches the sequencer history for this ordering's context on each call, so every caller
        // sees the latest answers.
        return sequencer.getHistory().getEntries(getContext());
    }

    private Comparator<OrderedItem> createComparator(){
        // Builds and configures a fresh comparator on each call; the lookup relies on loadItems
        // having stored a node for the computed status.
        final StatusKind status = combineStatus(activeEntries());
        final ContentNode comparatorNode = comparatorNodes.get(status);
        final String comparatorName = (String)comparatorNode.getAttribute(AttributeKey.COMPARATOR_NAME);
        logger.debug(messages[18] + status + messages[17] + comparatorName + ';');
        final EntryComparator comparator = (EntryComparator)comparatorFactory.create(comparatorName);
        comparator.configure(getContext(), comparatorNode);
        return comparator;
    }

    /**
     * Snapshot used as a change mask: one correctness flag per answered entry in history order. A
     * new answer changes the length, and a changed answer changes a flag.
     */
    private boolean[] checkStarted() {
        final ItemJournalEntry[] activeList = activeEntries();
        final boolean[] result = new boolean[activeList.length];
        for(int i = 0, len = activeList.length; i < len; i++) {
            result[i] = activeList[i].isCorrect();
        }
        return result;
    }

    private ItemJournalEntry[] activeEntries() {
        final ItemJournalEntry[] entries = loadEntries();
        // Keeps only answered entries, preserving history order.
        final List<ItemJournalEntry> active = new LinkedList<ItemJournalEntry>();
        for(final ItemJournalEntry entry : entries) {
            if(entry.isAnswered()) {
                active.add(entry);
            }
        }
        return active.toArray(emptyJournalArray);
    }

    @Override
    public String getOrderingName(){
        // Returns a fixed message text, not the take name held in orderingName.
        return messages[7];
    }

    private boolean isComplete() {
        boolean complete;
        // No pick is ready while the sequencer cannot advance.
        if(sequencer.canAdvance()) {

            final ItemJournalEntry[] receipts = loadEntries();
            complete = true;

            // With no history, completion holds only before the first pick has been consumed.
            if(receipts.length == 0) {
                //First item check
                complete = (answeredCount == 0);
            } else {
                //Regular check
                for(final ItemJournalEntry entry : receipts) {
                    // Any entry that is still active means an answer is pending.
                    if(entry.isActive()) {
                        complete = false;
                        break;
                    }
                }

            }
        } else {
            //Sequencer cannot advance
            complete = false;
        }
        return complete;
    }

    @Override
    protected void consume(Pick pick){
        balancer.recordPick(pick);
        // Counts the pick, so isComplete stops treating an empty history as the first-item state.
        answeredCount++;
    }

    @Override
    protected Pick refill(Pick last){
        Pick next;
        // Order matters: an empty eligible list fails before completeness or stopping is checked.
        if(eligibleEntries.isEmpty()) {
            throw new NoSuchElementException(messages[4] + orderingName + messages[2]);
        } else if(!isComplete()) {
            //Skip if not completed
            lastMask = null;
            // lastMask was just cleared, so the next completed refill always picks anew instead of
            // reusing last.
            next = Pick.empty();
        } else if(stoppingRule.isMaximumReached() || stoppingRule.isCriterionMet()) {
            //Test is stopped
            next = Pick.none();
        } else {
            final boolean[] mask = checkStarted();
            // Reuses last only when a previous pick exists and the correctness of answered entries
            // matches the last snapshot.
            if((last != null) && (lastMask != null) && Arrays.equals(lastMask, mask)) {
                //Return same last if no change in answered entries
                next = last;
            } else {
                lastMask = mask;
                // Reapplies the filter to the eligible entries before the balancer offers its
                // items.
                getFilter().apply(eligibleEntries);
                final List<OrderedItem> items = balancer.getItems();
                if(items.isEmpty()) {
                    throw new IllegalStateException(messages[20]);
                }
                // A single candidate is returned directly, skipping the sort, the comparator and
                // the random draw.
                if(items.size() == 1){
                    next = Pick.of(items.get(0).getEntry().getContent());
                } else {
                    next = Pick.of(pickEntry(items).getEntry().getContent());
                }
            }
        }
        return next;
    }

    @Override
    protected void loadItems(final ContentNode take, final List<ContentNode> itemList){
        Validator.notNull(messages[5], take);
        Validator.notEmpty(messages[6], itemList);
        // set structure of order conditions
        final ContentNode selectionNode = (ContentNode)take.getAttribute(AttributeKey.SELECTION);
        // Reads the nested chain from take to SELECTION to ORDER_PARAMETERS to STOPPING_RULE; each
        // level must be present.
        final ContentNode orderParams = (ContentNode)selectionNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
        final ContentNode stoppingRuleNode = (ContentNode)orderParams.getAttribute(AttributeKey.STOPPING_RULE);
        //Configure & load
        orderingName = take.getName() == null ? "" : take.getName();
        // Unboxed from the RANDOMIZATION attribute; pickEntry uses it as the bound of the random
        // choice.
        selectionCount = (Integer)orderParams.getAttribute(AttributeKey.RANDOMIZATION);
        stoppingRule = new StoppingRule(getContext(), stoppingRuleNode, ruleSource);
        // Copies the filter's selection into a new list that is passed to the balancer and reused
        // by every refill.
        eligibleEntries = new ArrayList<EligibilityEntry>(getFilter().select(itemList));
        if(eligibleEntries.isEmpty()) {
            throw new IllegalStateException(messages[4] + orderingName + messages[2]);
        }
        // comparator node for each status
        ContentNode comparatorNode = (ContentNode)orderParams.getAttribute(AttributeKey.INITIAL_COMPARATOR);
        // Stores one comparator node for each status that combineStatus can return.
        comparatorNodes.put(StatusKind.INITIAL, comparatorNode);
        comparatorNode = (ContentNode)orderParams.getAttribute(AttributeKey.ALL_CORRECT_COMPARATOR);
        comparatorNodes.put(StatusKind.ALL_CORRECT, comparatorNode);
        comparatorNode = (ContentNode)orderParams.getAttribute(AttributeKey.ALL_INCORRECT_COMPARATOR);
        comparatorNodes.put(StatusKind.ALL_INCORRECT, comparatorNode);
        comparatorNode = (ContentNode)orderParams.getAttribute(AttributeKey.MIXED_COMPARATOR);
        comparatorNodes.put(StatusKind.MIXED, comparatorNode);
        // load balancer based on node
        final ContentNode balancerNode = (ContentNode)orderParams.getAttribute(AttributeKey.CONTENT_BALANCER);
        // Without an explicit balancer node, a percentage content balancer is built from the
        // content areas and the GDT attribute; otherwise the factory builds the balancer the node
        // describes.
        if(balancerNode == null) {
            final PointSetValidator pointBalancer = (PointSetValidator)balancerFactory.create(NodeType.PERCENTAGE_CONTENT_BALANCER.toString());
            final ContentNode[] areaArray = (ContentNode[])orderParams.getAttribute(AttributeKey.CONTENT_AREAS);
            final int gdt = ((Integer)orderParams.getAttribute(AttributeKey.GDT)).intValue();
            pointBalancer.initialize(getContext(), areaArray, gdt, eligibleEntries);
            balancer = pointBalancer;
        } else {
            balancer = (Ordering)balancerFactory.create(balancerNode);
            balancer.assign(getContext(), balancerNode, eligibleEntries);
        }
    }

    private OrderedItem pickEntry(final List<OrderedItem> itemList){
        Validator.notNull(messages[1], itemList);
        //Sort all items in select priority order
        Collections.sort(itemList, entryComparator);
        // Only an eligible leading item can be chosen; otherwise no item is available and the
        // method throws.
        if(itemList.get(0).getEntry().getStatus().isEligible()) {
            final int selectionPriority = itemList.get(0).getEntry().getPriority();
            //Find the list of highest priority items
            int agrp = 0;
            // Counts the leading run of items that share the first item's priority; because the
            // list is sorted, the run ends at the first mismatch.
            for(Iterator<OrderedItem> iter = itemList.iterator(); iter.hasNext(); ) {
                if(iter.next().getEntry().getPriority() != selectionPriority) {
                    break;
                }
                agrp = (agrp + 1);
            }
            // subList is a view, so sorting it reorders the first agrp elements of itemList
            // itself.
            final List<OrderedItem> items = itemList.subList(0, agrp);
            final Comparator<OrderedItem> acm = createComparator();
            Collections.sort(items, acm);
            // Example: priorities 1, 1, 1, 2 with selectionCount 2 give agrp 3, size 2 and rand 0
            // or 1, so only the two best of the group under the status comparator can be chosen.
            // selectionCount must be positive, because nextInt rejects a bound that is not
            // positive.
            final int size = Math.min(selectionCount, items.size());
            final int rand = randomSource.nextInt(size);
            if(LogAdapter.isDebugEnabled()) {
                // The debug log lists the whole priority group with its outcome counts, not only
                // the first size items.
                final StringBuffer buf = new StringBuffer(messages[0] + acm + messages[3] + rand + ';');
                final OrderedItem[] entryList = items.toArray(emptyEntryArray);
                appendEntryLog(entryList, buf);
                logger.debug(buf.toString());
            }
            return items.get(rand);
        }
        throw new NoSuchElementException(messages[4] + orderingName + messages[2]);
    }

    /**
     * A single comparator shared by all instances for the priority sort in pickEntry.
     */
    private final static Comparator<OrderedItem> entryComparator = new ItemComparator(null);

}
