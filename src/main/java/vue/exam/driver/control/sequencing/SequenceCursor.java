/*
 * Marks one position in a DefaultSequencer's journal: an index of 0 or more names an existing
 * entry, -1 lies before the first entry, and -2 stands for the next position still to be pulled
 * from the sequence provider. nextOf and previousOf only build new cursors from an existing one.
 * advance and activate commit a cursor by setting the sequencer's current entry and cursor,
 * appending a newly created entry when needed.
 */
package vue.exam.driver.control.sequencing;

import java.util.NoSuchElementException;

final class SequenceCursor {

	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		final String[] encoded = { "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				final int mask;
				switch (pos % 5) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 120;
					break;
				default:
					mask = 20;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	private SequenceCursor(DefaultSequencer sequencer) {
		super();
		this.sequencer = sequencer;
		this.entry = null;
		this.atStart = false;
	}

	/**
	 * Copies keep the position and index but never the start flag; createNew keeps its default of
	 * true until nextOf or previousOf set it.
	 */
	private SequenceCursor(SequenceCursor copy) {
		super();
		this.entry = copy.entry;
		this.index = copy.index;
		this.sequencer = copy.sequencer;
		this.atStart = false;
	}

	SequenceCursor(EntryPosition entry, 
			int index, boolean atStart, DefaultSequencer sequencer) {
		super();
		this.entry = entry;
		this.index = index;
		this.atStart = atStart;
		this.sequencer = sequencer;
	}

	private final DefaultSequencer sequencer;

	private EntryPosition entry;
	private boolean atStart;
	private int index = -1;
	/**
	 * When true and the cursor has no index, advance creates a new journal entry from the sequence
	 * provider; otherwise it reuses the journal's last entry.
	 */
	private boolean createNew = true;

	void advance() {

		// A cursor with an index only revisits its journal entry; nothing is created or appended.
		if (hasIndex()) {

			sequencer.current = sequencer.entries.getEntry(index);
			sequencer.cursor = this;

			return;
			
		}
		
		if (createNew) {

			// A BEGIN_SEQUENCE position was synthesized by nextOf and is journaled as is; any
			// other position is replaced by the one returned from sections.advance().
			if (entry == null || entry.getAction() != SequencerAction.BEGIN_SEQUENCE) {
				entry = sequencer.sections.advance();
			}

			switch (entry.getAction()) {

			case SHOW_ITEM:

				// Get item ID.
				final ItemId itemId = sequencer.sections.getItem();
				// An item may appear once per sequence: any earlier SHOW_ITEM entry with an equal
				// item ID fails the move, with that ID's value appended to the message.
				for (final JournalEntry e : sequencer.entries.getEntries())
					if ((e.getAction() == SequencerAction.SHOW_ITEM)
							&& itemId.equals(((ItemJournalEntry) e)
									.getItemId()))
						throw new IllegalStateException(
								STRINGS[6]
										+ itemId.getValue());

				try {
					sequencer.current = sequencer.entryFactory.createEntry(entry, itemId);
				} catch (Exception e) {
					throw new IllegalStateException(STRINGS[5], e);
				}

				break;

			case BEGIN_UNTIMED_REVIEW:
			case BEGIN_TIMED_REVIEW:
				
				sequencer.current = new ReviewEntry(
							sequencer.sections.getReviewRequest(),
							entry.getProviderNode(), entry.getAction(),
							sequencer.persistence);
				break;

			default:
				sequencer.current = new ProviderEntry(
						entry.getProviderNode(), entry.getAction());
				break;

			}

			sequencer.entries.addEntry(sequencer.current);
			// The cursor now points at the entry just appended, so later nextOf and previousOf
			// calls count from it.
			index = sequencer.entries.getEntries().length - 1;
			
		} else {
			
			final JournalEntry[] entries = sequencer.entries.getEntries();
			sequencer.current = entries[entries.length - 1];
			
		}
		
		sequencer.cursor = this;
		
	}


	EntryPosition activate() {
	
		advance();
	
		// The item is reloaded after current changes, so it is built for the newly committed
		// entry.
		sequencer.loadCurrentItem();
	
		return entry;
		
	}


	EntryPosition getAction() {
		if (entry == null) {
			throw new IllegalStateException(STRINGS[0]);
		}
		return entry;
	}


	int getIndex() {
		if (!hasIndex()) {
			throw new IllegalStateException(STRINGS[4]);
		}
		return index;
	}


	boolean hasIndex() {
		// Only the two sentinels count as having no index; previousOf also rejects them through
		// its index check.
		return (index != -1) 
				&& (index != -2);
	}
	

	private boolean isAtStart() {
		return atStart;
	}
	

	static SequenceCursor previousOf(SequenceCursor cursor) {
		
		if (cursor == null) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
		
		final SequenceCursor result = new SequenceCursor(cursor);
		
		result.createNew = false;
	
		// Index 0 and both sentinels have no predecessor. For example, a cursor at index 3 yields
		// index 2, with the position read from journal entry 2.
		if (cursor.index <= 0) {
			throw new NoSuchElementException(STRINGS[1]);
		}
	
		result.index = cursor.index - 1;
	
		final JournalEntry entry = cursor.sequencer.entries
				.getEntry(result.index);
		
		result.entry = new EntryPosition(entry.getProviderNode(), 
				entry.getAction());
	
		return result;
		
	}
	

	static SequenceCursor nextOf(SequenceCursor cursor) {
		if (cursor == null) {
			throw new IllegalArgumentException(STRINGS[2]);
		}

		final SequenceCursor result = new SequenceCursor(cursor);

		final int length = cursor.sequencer.entries.getEntries().length;
		// For example, with three journal entries a cursor at index 1 moves to index 2, read from
		// the journal; a cursor at index 2 gets index -2 and createNew, so advancing it extends
		// the journal.
		if (cursor.index < length-1) {

			result.createNew = false;

			result.index = cursor.index + 1;
			final JournalEntry entry = result.sequencer.entries.getEntry(result.index);
			result.entry = new EntryPosition(entry.getProviderNode(), 
					entry.getAction());

		} else {

			result.createNew = true;
			result.index = -2;

			// A startOf cursor reaches here on an empty journal, because -1 is not below -1, so
			// the first position becomes BEGIN_SEQUENCE on the sequencer's provider.
			if (cursor.isAtStart()) {

				result.entry = new EntryPosition(
						result.sequencer.provider,
						SequencerAction.BEGIN_SEQUENCE);
				result.atStart = false;

			} else {

				// Nothing follows an END_SEQUENCE position, so moving past it throws
				// NoSuchElementException.
				if (cursor.entry != null
						&& cursor.entry.getAction() == SequencerAction.END_SEQUENCE) {
					throw new NoSuchElementException(STRINGS[3]);
				}

				result.entry = result.sequencer.sections.current();

			}
		}

		return result;
		
	}


	static SequenceCursor startOf(DefaultSequencer sequencer) {
	
		final SequenceCursor result = new SequenceCursor(sequencer);
		result.atStart = true;
		
		return result;
		
	}


	static SequenceCursor endOf(DefaultSequencer sequencer) {
	
		final SequenceCursor result = new SequenceCursor(sequencer);
		// endOf differs from startOf only in atStart being false, so the next move reads journal
		// index 0 instead of synthesizing BEGIN_SEQUENCE.
		result.index = -1;
		
		return result;
		
	}

}
