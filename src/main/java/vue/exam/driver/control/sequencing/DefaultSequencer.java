/*
 * Drives movement through an exam's sequence of journal entries in one of two modes: live, where
 * new positions are pulled from a SequenceProvider and appended to the journal, or a replay of a
 * supplied entry array framed by begin and end markers. Either attach or startSequence must
 * succeed once before most other methods, which otherwise fail through ensureStarted.
 * SequenceCursor does the actual movement and writes back into the package-private fields entries,
 * current and cursor. After each move this class reloads the shown item and recomputes whether
 * input is allowed from the active provider's SectionControl.
 */
package vue.exam.driver.control.sequencing;

import com.vue.exam.delivery.log.records.review.ReviewStartRecord;
import com.vue.util.Validator;

import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.persistence.PersistenceSession;
import vue.exam.driver.DriverContext;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.JournalItemFactory;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.timing.TimingProvider;

public final class DefaultSequencer implements Sequencer {

	/**
	 * Journal of every position visited so far, appended to by SequenceCursor.advance; history is
	 * a navigator view built over this same instance.
	 */
	final EntryJournal entries = new SequenceJournal();
	private final EntryJournal history = new HistoryNavigator(entries);

	final PersistenceSession persistence;
	private final EligibilityChanges eligibility;
	private final JournalItemFactory itemFactory;
	/**
	 * Entry at the cursor's position; null until the first move, and assigned only by
	 * SequenceCursor.
	 */
	JournalEntry current;
	/**
	 * Item built for current when it is a SHOW_ITEM entry, replaced by loadCurrentItem on every
	 * committed move.
	 */
	private Item currentItem;
	final EntryFactory entryFactory;
	private ReviewRequest journal;

	private final boolean autoAdvance;

	private final DriverContext recorder;

	/**
	 * Turns true once the current item's eligible responses have been pushed to eligibility, so
	 * getCurrentItem does that only once per loaded item.
	 */
	private boolean itemLoaded;
	private boolean started;
	/**
	 * True in replay mode started by startSequence; it makes getActiveProvider and getJournal
	 * answer from the supplied request instead of the current entry.
	 */
	private boolean journaled;
	SequenceCursor cursor;
	ProviderNode provider;
	SequenceProvider sections;
	/**
	 * Combined with the caller's flag in setItemInputEnabled; false while the active section's
	 * input is locked or, in replay, while the request is enabled.
	 */
	private boolean inputAllowed;
	
	/**
	 * Matches the cursor index before any entry, as set by endOf; END_INDEX matches the sentinel
	 * nextOf assigns when the next position must be created from the sequence provider.
	 */
	private static final int NO_INDEX = -1;

	private static final int END_INDEX = -2;

	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		// Each character is XORed with one of five masks picked by its position modulo 5, and the
		// result is interned; the entries serve as the validation and exception messages used
		// below.
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				final int mask;
				switch (pos % 5) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 120;
					break;
				default:
					mask = 53;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	public DefaultSequencer(EligibilityChanges eligibility,
			Integer contentRootSize, EntryFactory entryFactory,
			JournalItemFactory itemFactory, PersistenceSession persistence,
			boolean autoAdvance,
			DriverContext recorder) {

		// Each of these five dependencies is passed to Validator.notNull with its own message
		// before any field is assigned.
		Validator.notNull(STRINGS[11], persistence);
		Validator.notNull(STRINGS[7], eligibility);
		Validator.notNull(STRINGS[9], contentRootSize);
		Validator.notNull(STRINGS[8], entryFactory);
		Validator.notNull(STRINGS[10], itemFactory);

		this.persistence = persistence;
		this.eligibility = eligibility;
		this.itemFactory = itemFactory;
		this.entryFactory = entryFactory;

		this.autoAdvance = autoAdvance;
		
		this.recorder = recorder;
		
		started = false;
		current = null;
		itemLoaded = false;
		currentItem = null;
		journaled = false;
		inputAllowed = false;
		cursor = null;
		provider = null;
		sections = null;
		
	}

	
	@Override
	public void attach(ProviderNode provider,
			SequenceProvider sequenceProvider) {
		if (provider == null) {
			throw new IllegalArgumentException(STRINGS[1]);
		}
		if (sequenceProvider == null) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
		// A sequencer starts once; attach and startSequence both refuse to run after either has
		// succeeded.
		if (started) {
			throw new IllegalStateException(STRINGS[0]);
		}
		
		this.provider = provider;
		sections = sequenceProvider;
		journaled = false;
		journal = null;
		// startOf leaves the cursor before the journal with atStart set, so the first next()
		// synthesizes BEGIN_SEQUENCE on the attached provider.
		cursor = SequenceCursor.startOf(this);
		
		final SectionControl control = provider.getProvider(SectionControl.class);
		inputAllowed = !control.isInputLocked();
		
		// Set last, so a failure in the checks or in the SectionControl lookup leaves the
		// sequencer unstarted.
		started = true;
		
	}


	@Override
	public void startSequence(ReviewRequest journal, JournalEntry[] entries) {
		if (journal == null) {
			throw new IllegalArgumentException(STRINGS[5]);
		}
		if (entries == null) {
			throw new IllegalArgumentException(STRINGS[4]);
		}
		if (started) {
			throw new IllegalStateException(STRINGS[0]);
		}
		
		journaled = true;
		this.journal = journal;
		
		provider = journal.getScope();
		sections = null;
		
		// The supplied entries are framed by BEGIN_SEQUENCE and END_SEQUENCE entries on the review
		// scope; with three entries the journal holds five, at indexes 0 to 4.
		this.entries.addEntry(new ProviderEntry(provider, 
				SequencerAction.BEGIN_SEQUENCE));
		
		for (JournalEntry entry : entries) {
			this.entries.addEntry(entry);
		}
		
		this.entries.addEntry(new ProviderEntry(provider, 
				SequencerAction.END_SEQUENCE));
		
		// endOf puts the cursor at index -1, so next() walks indexes 0 to 4, and a call past
		// END_SEQUENCE throws NoSuchElementException from nextOf.
		cursor = SequenceCursor.endOf(this);
		
		// Replay input is allowed only when the request is not enabled; updateInputState leaves
		// this value alone in journaled mode.
		inputAllowed = !journal.isEnabled();
		
		started = true;
		
		recorder.record(new ReviewStartRecord());
		
	}


	@Override
	public EntryPosition next() {
		
		ensureStarted();
		
		final SequenceCursor nextCursor = SequenceCursor.nextOf(cursor);
		// No index means the next position is not yet in the journal and will be pulled from the
		// sequence provider.
		if (!nextCursor.hasIndex()) {
			
			// While auto-advancing, record the skippable positions that follow.
			for (SequenceCursor behind = nextCursor;;) {
				// Each skippable position is committed to the journal through advance, which also
				// moves the sequencer's cursor, before the following one is peeked; the loop stops
				// at the first position that is not skippable, or at once when autoAdvance is off.
				final EntryPosition skipped = behind.getAction();
				if (!skipped.isSkippable())
					break;
				if (!autoAdvance)
					break;
				behind.advance();
				behind = SequenceCursor.nextOf(behind);
			}
			
		}
		
		cursor = nextCursor;
		// activate commits the move, sets current and reloads the item; the new section's lock
		// state is read only afterwards.
		final EntryPosition next = cursor.activate();
		updateInputState();
		
		return next;
		
	}


	private void ensureStarted() {
		if (!started) {
			throw new IllegalStateException(STRINGS[15]);
		}
	}


	@Override
	public boolean expectsNextAssessment() {

		if (current == null) {
			throw new IllegalStateException(STRINGS[13]);
		}
		
		ensureStarted();
		
		final ProviderNode node = current.getProviderNode();
		// The node must carry EXPECT_NEXT_ASSESSMENT as a Boolean; a missing value fails when it
		// is unboxed.
		final boolean closeScope = (Boolean)node.getNode().getAttribute(AttributeKey.EXPECT_NEXT_ASSESSMENT);
		
		return closeScope;
		
	}


	@Override
	public JournalEntry getCurrentEntry() {
		
		if (current == null) {
			throw new IllegalStateException(STRINGS[13]);
		}
		
		ensureStarted();
		
		return current;
	}


	@Override
	public synchronized Item getCurrentItem() {
		
		ensureStarted();
		
		// Responses are applied lazily on the first call after an item is loaded: the item's
		// ContentFilter receives its responses, and the ones it reports as eligible go to
		// applyResponses.
		if (currentItem != null && !itemLoaded) {

			final ContentFilter filter = currentItem.getProviderNode()
					.getProvider(ContentFilter.class);
			filter.setResponses(currentItem.getResponses());

			applyResponses(filter.getEligibleResponses());
			
			itemLoaded = true;

		}
	
		return currentItem;
		
	}


	@Override
	public ProviderNode getCurrentProvider() {
		
		ensureStarted();
		
		if (current == null) {
			throw new IllegalStateException(STRINGS[12]);
		}
		
		return current.getProviderNode();
	}


	@Override
	public ProviderNode getActiveProvider() {
		
		ensureStarted();
		
		// In replay the request's scope answers even before any entry is current.
		if (journaled) {
			return provider;
		} else if (current == null) {
			throw new IllegalStateException(STRINGS[12]);
		}
		
		return current.getProviderNode();
		
	}


	@Override
	public EntryStatus getSelection() {
		
		ensureStarted();
		
		// Selection status is reported only outside a review and while an item is shown; the cast
		// relies on current being the SHOW_ITEM entry the item was built from.
		if (getJournal() == null) {
			if (getCurrentItem() != null) {
				ProviderNode context = getActiveProvider();
				SelectionProvider provider = context.getProvider(SelectionProvider.class);
				ItemId id = ((ItemJournalEntry) current).getSequence();
				return provider.statusOf(id);
			}
		}
		
		return null;
		
	}


	@Override
	public EntryJournal getHistory() {
		
		ensureStarted();
		
		return history;
	}


	@Override
	public ReviewEntry findReviewEntry() {
		
		JournalEntry[] journal = entries.getEntries();
		// Scans forward from the current entry's journal index and returns the first entry that
		// begins a timed or untimed review, or null if none follows.
		for (int index = entries.indexOf(current); index < journal.length; index++) {
			JournalEntry journalEntry = journal[index];
			SequencerAction action = journalEntry.getAction();
			if (action == SequencerAction.BEGIN_TIMED_REVIEW
					|| action == SequencerAction.BEGIN_UNTIMED_REVIEW) {
				return (ReviewEntry) journalEntry;
			}
		}
		
		return null;
		
	}


	@Override
	public DriverContext getRecorder() {
		return recorder;
	}


	@Override
	public ReviewRequest getJournal() {
		
		ensureStarted();
		
		// Outside replay, a request is available only while the current entry itself begins a
		// review.
		if (journaled) {
			return journal;
		} else if (current != null && (current.getAction() == SequencerAction.BEGIN_TIMED_REVIEW
				|| current.getAction() == SequencerAction.BEGIN_UNTIMED_REVIEW)) {
			return ((ReviewEntry) current).getRequest();
		}
		
		return null;
		
	}


	@Override
	public InputBuffer findSectionControl() {
		
		ProviderNode node = getCurrentProvider();
		SectionControl control = node.getProvider(SectionControl.class);
		InputBuffer input = control.getInputBuffer();
		// Climbs from the current provider toward the root and stops at the first SectionControl
		// whose input buffer is set; returns null when no ancestor has one.
		while (input == null && (node = node.getParent()) != null) {
			control = node.getProvider(SectionControl.class);
			input = control.getInputBuffer();
		}
		
		return input;
		
	}


	@Override
	public TimingProvider getTimingProvider() {
		
		ensureStarted();
		
		final ProviderNode activeContext = getActiveProvider();
		final TimingProvider provider = activeContext.getProvider(TimingProvider.class);
		
		return provider;
		
	}


	@Override
	public boolean hasCurrentEntry() {
		
		ensureStarted();
		
		return current != null;
	}


	@Override
	public boolean isStarted() {
		return started;
	}


	@Override
	public boolean isSectionCompleted() {
		
		ensureStarted();
		
		final ProviderNode activeContext = getActiveProvider();
		final SectionControl control = activeContext.getProvider(SectionControl.class);
		
		return control.isCompleted();
		
	}


	@Override
	public boolean isSectionNavigable() {
		
		ensureStarted();
		
		final ProviderNode activeContext = getActiveProvider();
		final SectionControl control = activeContext.getProvider(SectionControl.class);
		final boolean navigable = control.isNavigable();
		
		return navigable;
		
	}


	@Override
	public boolean isJournaled() {
		return journaled;
	}


	@Override
	public void jumpTo(int index) {
		
		final JournalEntry entry = history.getEntry(index);
		final EntryPosition action = new EntryPosition(entry.getProviderNode(), entry.getAction());
		
		// The cursor gets the given index, so activate takes the entry straight from the journal
		// without asking the sequence provider.
		cursor = new SequenceCursor(action, index, false, this);
		cursor.activate();
		
	}


	@Override
	public EntryPosition peekNext() {
		
		ensureStarted();
		
		// Only builds a cursor and reads its position; nothing is appended and current is
		// unchanged. At the end of a live journal this reports the sequence provider's current
		// position.
		SequenceCursor next = SequenceCursor.nextOf(cursor);
		return next.getAction();
		
	}


	@Override
	public EntryPosition peekPrevious() {
		
		ensureStarted();
		
		SequenceCursor prev = SequenceCursor.previousOf(cursor);
		return prev.getAction();
		
	}


	@Override
	public void releaseItem() {
		if (currentItem != null) {
			currentItem.dispose();
		}
	}


	@Override
	public EntryPosition previous() {

		ensureStarted();
		
		if (cursor.hasIndex() && cursor.getIndex() == NO_INDEX) {
			throw new NoSuchElementException(STRINGS[14]);
		}

		// previousOf throws NoSuchElementException at index 0 or below; activate makes the new
		// cursor the sequencer's cursor through advance, so no assignment is needed here.
		SequenceCursor previous = SequenceCursor.previousOf(cursor);
		final EntryPosition position = previous.activate();
		updateInputState();
		return position;
	}

	
	@Override
	public void setItemInputEnabled(boolean b) {
		if (currentItem != null) {
			// Input is enabled only when both the caller and the section lock allow it.
			currentItem.setInputEnabled(b && inputAllowed);
		}
	}

	/**
	 * Called from SequenceCursor.activate after current is set; it disposes the previous item,
	 * builds a new one only for SHOW_ITEM entries, and wraps factory failures in
	 * IllegalStateException.
	 */
	final synchronized void loadCurrentItem() {
		
		if (currentItem != null) {
			currentItem.dispose();
			currentItem = null;
			itemLoaded = false;
		}

		if (current.getAction() == SequencerAction.SHOW_ITEM) {
			try {
				currentItem = itemFactory.createItem((ItemJournalEntry) current);
				itemLoaded = false;
			} catch (Exception e) {
				throw new IllegalStateException(STRINGS[3], e);
			}

		}
	
	}

	private void updateInputState() {
		
		// In replay, inputAllowed stays as startSequence set it.
		if (!journaled) {
			ProviderNode parent = getCurrentProvider();
			SectionControl control = parent.getProvider(SectionControl.class);
			inputAllowed = !control.isInputLocked();
		}
	
	}

	/**
	 * Any failure from the eligibility update is rethrown as RuntimeException with the original as
	 * its cause.
	 */
	private void applyResponses(Map<String, String> eligibleResponses) {
		try {
			eligibility.update(eligibleResponses);
		} catch (Exception e) {
			throw new RuntimeException(STRINGS[16], e);
		}
	}

	/**
	 * Joins the non-null, non-empty response values with the separator from the string table:
	 * values "A", null, "" and "B" give "A", separator, "B". A null array or no usable values
	 * gives null.
	 */
	public static String concatResponses(ResponseModel[] a) {

		final StringBuilder acc = new StringBuilder();
		if (a != null) {
			for (final ResponseModel r : a) {
				final String rSt = r.getValue();
				if ((rSt != null) && !rSt.isEmpty()) {
					if (acc.length() > 0) {
						acc.append(STRINGS[6]);
					}
					acc.append(rSt);
				}
			}
		}
		if (acc.length() == 0) {
			return null;
		}

		return acc.toString();
	}

	@Override
	public EntryPosition getLastRequest() {
		
		ensureStarted();
		
		// cursor is null only before attach or startSequence, a state ensureStarted already rules
		// out.
		return cursor == null ? null : cursor.getAction();
	}

	@Override
	public String getCurrentLabel() {
		
		// An empty review-type label is reported as null, as is a missing request or review type.
		String label = null;
		if (journal != null 
				&& journal.getReviewType() != null) {
			label = journal.getReviewType().getLabel();
			if (label.isEmpty()) {
				label = null;
			}
		}
		
		return label;
	}

}
