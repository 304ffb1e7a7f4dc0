/*
 * Records journal entries in the order they are added and answers queries over them: snapshots of
 * the whole list, entries within a provider scope, and counts of shown items by state. Scope
 * matching accepts an entry whose scope equals the given node or has it as an ancestor, so a query
 * on a parent also covers nested entries. Each count method first builds the shown-item array
 * through getShownEntriesIn and then applies its own test to each element. The end date can be set
 * once, and after that the start date can no longer change.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.Date;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.ProviderNode;

public final class SequenceJournal implements EntryJournal {
    /**
     * Kept in insertion order; as a LinkedList, getEntry and indexOfEntry walk the list, so their
     * cost grows with the number of entries.
     */
    private final List<JournalEntry> entries = new LinkedList<JournalEntry>();
    /**
     * Both dates stay null until set.
     */
    private Date startDate;
    private Date endDate;
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Message texts are stored XOR-encoded with a repeating five-character key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public synchronized void addEntry(JournalEntry entry) {
        // Duplicates are not checked; an entry added twice appears twice and indexOfEntry reports
        // its first position.
        Validator.notNull(STRINGS[6], entry);
        this.entries.add(entry);
    }

    @Override
    public synchronized int indexOfEntry(JournalEntry entry) {
        return this.entries.indexOf(entry);
    }

    @Override
    public synchronized JournalEntry getEntry(int index) {
        return this.entries.get(index);
    }

    @Override
    public synchronized JournalEntry[] getEntries() {
        // Returns a new array on each call, so callers can change it without affecting the
        // journal, though the entry objects themselves are shared.
        return this.entries.toArray(new JournalEntry[this.entries.size()]);

    }

    @Override
    public synchronized JournalEntry[] getEntriesIn(ProviderNode scope) {
        List<JournalEntry> results = new ArrayList<JournalEntry>();
        for (JournalEntry entry: this.entries) {
            final ProviderNode entryScope = entry.getScope();
            // Unlike the shown-item queries, this keeps entries of every action, not only
            // SHOW_ITEM ones.
            if (entryScope.equals(scope) || entryScope.hasAncestor(scope)) {
                results.add(entry);
            }
        }
        return results.toArray(new JournalEntry[results.size()]);
    }

    @Override
    public synchronized ItemJournalEntry[] getReviewEntries(ReviewRequest request) {
        Validator.notNull(STRINGS[4], request);
        final ProviderNode scope = request.getScope();
        final List<ItemJournalEntry> results = new ArrayList<ItemJournalEntry>(this.entries.size());
        for (JournalEntry entryO: this.entries) {
            final ProviderNode entryScope = entryO.getScope();
            // Entries with action SHOW_ITEM are cast to ItemJournalEntry below, so any such entry
            // must be of that type.
            if (entryO.getAction() == SequencerAction.SHOW_ITEM && (entryScope.equals(scope) || entryScope.hasAncestor(scope))) {
                final ItemJournalEntry entry = (ItemJournalEntry)entryO;
                // COMMENT reviews collect shown items that carry a comment, and every other type
                // collects evaluated items. With one item evaluated but uncommented and one
                // commented but not evaluated, COMMENT returns only the second and PRESCORE only
                // the first.
                if (request.getReviewType().equals(ReviewType.COMMENT)) {
                    if (entry.hasComment()) {
                        results.add(entry);
                    }
                } else if (entry.isEvaluated()) {
                    results.add(entry);
                }
            }
        }
        return results.toArray(new ItemJournalEntry[results.size()]);
    }

    @Override
    public synchronized int countEntries(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        // Only SHOW_ITEM entries in the scope are counted; other actions recorded there are
        // ignored.
        return getShownEntriesIn(scope).length;
    }

    @Override
    public synchronized int countFlagged(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(scope)) {
            if (entry.isRequired()) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized int countMarked(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(scope)) {
            // Tests the isComplete flag, which is separate from the getCompleteStatus value that
            // countComplete checks.
            if (entry.isComplete()) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized int countUnmarked(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(scope)) {
            // An entry counts only when it is hidden and not complete; a hidden complete entry or
            // a visible incomplete one is skipped.
            if (entry.isHidden() && !entry.isComplete()) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized int countUnmarkedFor(ReviewRequest req) {
        Validator.notNull(STRINGS[0], req);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(req.getScope())) {
            // Same test as countUnmarked, limited further to evaluated items in the request's
            // scope.
            if (entry.isEvaluated() && entry.isHidden() && !entry.isComplete()) {
                i++;
            }
        }
        return i;
    }

    @Override
    public int countCompletedFor(ReviewRequest req) {
        Validator.notNull(STRINGS[0], req);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(req.getScope())) {
            // The remaining ...For counts also keep only evaluated items in the request's scope;
            // this one then tests for COMPLETE status, while countIncompleteFor and countUnseenFor
            // test INCOMPLETE and UNSEEN.
            if (entry.isEvaluated() && entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.COMPLETE)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public int countIncompleteFor(ReviewRequest req) {
        Validator.notNull(STRINGS[0], req);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(req.getScope())) {
            if (entry.isEvaluated() && entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.INCOMPLETE)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public int countMarkedFor(ReviewRequest req) {
        Validator.notNull(STRINGS[0], req);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(req.getScope())) {
            // Uses the isComplete flag rather than the COMPLETE status that countCompletedFor
            // tests.
            if (entry.isEvaluated() && entry.isComplete()) {
                i++;
            }
        }
        return i;
    }

    @Override
    public int countUnseenFor(ReviewRequest req) {
        Validator.notNull(STRINGS[0], req);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(req.getScope())) {
            if (entry.isEvaluated() && entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.UNSEEN)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized int countSeen(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(scope)) {
            // For three shown items with statuses SEEN, COMPLETE and UNSEEN, countSeen,
            // countComplete and countUnseen each return 1 and countIncomplete returns 0.
            if (entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.SEEN)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized int countIncomplete(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(scope)) {
            if (entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.INCOMPLETE)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized int countUnseen(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(scope)) {
            if (entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.UNSEEN)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized int countNonEmpty(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(scope)) {
            // Counts items whose status text StringUtil.isEmpty does not treat as empty.
            if (!StringUtil.isEmpty(entry.getStatus())) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized int countComplete(ProviderNode scope) {
        Validator.notNull(STRINGS[1], scope);
        int i = 0;
        for (ItemJournalEntry entry: getShownEntriesIn(scope)) {
            if (entry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.COMPLETE)) {
                i++;
            }
        }
        return i;
    }

    @Override
    public synchronized ItemJournalEntry findShownEntry(String name) {
        // Scans in insertion order and returns the first shown item whose name matches ignoring
        // case, or null when none does; a null name never matches.
        for (JournalEntry entryO: entries) {
            if (entryO.getAction() == SequencerAction.SHOW_ITEM) {
                final ItemJournalEntry entry = (ItemJournalEntry)entryO;
                if (entry.getName().equalsIgnoreCase(name)) {
                    return entry;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized ItemJournalEntry[] getShownEntries() {
        final List<ItemJournalEntry> shown = new ArrayList<ItemJournalEntry>(this.entries.size());
        for (JournalEntry entry: this.entries) {
            if (entry.getAction() == SequencerAction.SHOW_ITEM) {
                shown.add((ItemJournalEntry)entry);
            }
        }
        return shown.toArray(new ItemJournalEntry[shown.size()]);
    }

    @Override
    public synchronized ItemJournalEntry[] getShownEntriesIn(final ProviderNode scope) {
        // Every count method depends on this filter: action SHOW_ITEM and a scope equal to or
        // beneath the given node.
        Validator.notNull(STRINGS[1], scope);
        final List<ItemJournalEntry> shown = new ArrayList<ItemJournalEntry>(this.entries.size());
        for (JournalEntry entryO: this.entries) {
            final ProviderNode entryScope = entryO.getScope();
            if (entryO.getAction() == SequencerAction.SHOW_ITEM && (entryScope.equals(scope) || entryScope.hasAncestor(scope))) {
                shown.add((ItemJournalEntry)entryO);
            }
        }
        return shown.toArray(new ItemJournalEntry[shown.size()]);
    }

    @Override
    public Date getStartDate() {
        return this.startDate;
    }

    @Override
    public void setEndDate(Date date) {
        // A second call throws IllegalStateException before the new date is checked.
        if (this.endDate != null) {
            throw new IllegalStateException(STRINGS[5]);
        }
        Validator.notNull(STRINGS[3], date);
        this.endDate = date;
    }

    @Override
    public Date getEndDate() {
        return this.endDate;
    }

    @Override
    public void setStartDate(Date date) {
        Validator.notNull(STRINGS[3], date);
        // The start date may be replaced any number of times until an end date exists; the date is
        // checked before this state test.
        if (this.endDate != null) {
            throw new IllegalStateException(STRINGS[2]);
        }
        this.startDate = date;
    }
}
