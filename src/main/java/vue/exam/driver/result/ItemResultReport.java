/*
 * Writes one report sheet with a row for each journal entry in the sequencer's history, holding
 * timing, status, audit data and first-response details. writeTo rebuilds the shared JournalIndex,
 * collects audit keys from every entry's section audit provider, writes the header (fixed names,
 * then one prefixed column per audit key) and calls writeEntry once per indexed entry. writeEntry
 * fills a RowBuilder by column index constants or by audit column name and hands it to the
 * TableWriter under the entry's row key. Every index lookup in writeEntry depends on the rebuild
 * done earlier in the same writeTo call. Labels and messages come from the strings array filled by
 * the static initializer.
 */
package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.items.ItemReference;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.EntryMatcher;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class ItemResultReport implements ReportSection
{
	/**
	 * Supplies the entry matchers; their count and match positions make up each row's event
	 * number.
	 */
	private final ProviderContext provider;
	private final Sequencer sequencer;
	/**
	 * Rebuilt at the start of every writeTo call and then read by writeEntry for section, item and
	 * entry positions.
	 */
	private final JournalIndex entryIndex = new JournalIndex();
	/**
	 * Maps an entry's sequence key to its sequence number; an absent key leaves the sequence cell
	 * blank.
	 */
	private final Map<String, Integer> sequenceNumbers;

	/**
	 * Only stores the collaborators; nothing is read from them until writeTo runs.
	 */
	public ItemResultReport(ProviderContext provider, Sequencer sequencer, Map<String, Integer> sequenceNumbers)
	{
		this.provider = provider;
		this.sequencer = sequencer;
		this.sequenceNumbers = sequenceNumbers;
	}

	@Override
	public void writeTo(TableWriter tableWriter)
	{
		// Builds the index of items and sections in order.
		entryIndex.rebuild(sequencer.getHistory());

		// A set, so a key reported by several sections becomes a single column; column order
		// follows the set's iteration, and rows fill audit cells by name, so they line up with the
		// header whatever that order is.
		Set<String> auditVariables = new HashSet<>();
		for (ItemJournalEntry entry : entryIndex.getEntries())
		{
			auditVariables.addAll(entry.getSection().getProvider(AuditProvider.class).getAuditKeys());
		}
		// One specific key is dropped here and so gets neither a header column nor row values.
		auditVariables.remove(strings[18]);

		// Fixed header columns, in layout order.
		final String[] staticNames = {strings[20], strings[30], strings[27], strings[23], strings[14], strings[11], strings[9], strings[17],
				strings[22], strings[10], strings[3], strings[16], strings[8], strings[5], strings[4], strings[24], strings[7], strings[21], strings[12], strings[2], strings[29], strings[19], strings[28], strings[13], strings[6], strings[26], strings[25]};

		// The header starts with the 27 fixed names, one for each COLUMN_ index constant from 0 to
		// 26; audit columns follow.
		List<String> headers = new ArrayList<>();
		headers.addAll(Arrays.asList(staticNames));

		// Each audit column is the common prefix plus the key; the contains check also skips a
		// prefixed name that equals a fixed header.
		for (String auditVariable : auditVariables)
		{
			// Avoids duplicate audit columns.
			if (headers.contains(strings[15] + auditVariable))
			{
				continue;
			}

			headers.add(strings[15] + auditVariable);
		}
		// The header is written once, before any row.
		tableWriter.writeHeader(headers);

		// The matcher count is fixed for the whole report and offsets every section index in the
		// event numbers.
		Collection<EntryMatcher> allContains = provider.getMatchers();
		int containsWriteAhead = allContains.size();

		for (ItemJournalEntry entry : entryIndex.getEntries())
		{
			writeEntry(tableWriter, auditVariables, allContains, containsWriteAhead, entry);
		}
	}

	/**
	 * Builds and writes one row; it throws a RuntimeException when a previous item is not in the
	 * index or when the writer fails.
	 */
	private void writeEntry(TableWriter tableWriter, Set<String> auditVariables, Collection<EntryMatcher> allContains, int containsWriteAhead, ItemJournalEntry entry)
	{
		// Audit values are looked up by key further down; a key this entry has no data for yields
		// null from the map.
		Map<String, Object> auditMap = entry.getSection().getProvider(AuditProvider.class).getAuditData(entry, true);

		String uid = entry.getId();
		String rowKey = entry.getRowKey();
		ResponseModel[] models = entry.getResponseModels();

		RowBuilder row = new RowBuilder(tableWriter);

		String sequenceKey = entry.getSequenceKey();
		Integer sequenceNumber = sequenceNumbers.get(sequenceKey);
		row.set(COLUMN_SEQUENCE_NUMBER, sequenceNumber == null ? "" : Integer.toString(sequenceNumber));

		// The event number is the section index offset by the matcher count, followed by the index of every matcher that matches this entry.
		String eventNumber = Integer.toString(containsWriteAhead + entryIndex.indexOfSection(entry.getSection()));
		// Example: with 3 matchers and section index 2 the base is "5"; if the matchers at
		// positions 0 and 2 match, the result is "502". Positions are appended as decimal digits
		// with no separator.
		int containsCounter = 0;
		for (EntryMatcher containsElement : allContains)
		{
			if (containsElement.containsEntry(entry))
			{
				eventNumber = eventNumber + "" + containsCounter;
			}
			containsCounter++;
		}
		row.set(COLUMN_EVENT_NUMBER, eventNumber);

		// Total duration passes section timing plus the pre-score, post-score and comment review
		// modes.
		row.set(COLUMN_TOTAL_DURATION, entry.getDuration(TimingMode.SECTION_TIMING, TimingMode.PRE_SCORE_REVIEW_TIMING, TimingMode.POST_SCORE_REVIEW_TIMING, TimingMode.COMMENT_REVIEW_TIMING));
		row.set(COLUMN_SECTION_DURATION, entry.getDuration(TimingMode.SECTION_TIMING));
		row.set(COLUMN_ELAPSED_TIME, entry.getElapsedTime());
		// The two reserved columns are always written blank.
		row.set(COLUMN_RESERVED_1, "");
		row.set(COLUMN_RESERVED_2, "");

		// Review duration combines only the pre- and post-score modes; comment review has its own
		// column below.
		row.set(COLUMN_REVIEW_DURATION, entry.getDuration(TimingMode.PRE_SCORE_REVIEW_TIMING, TimingMode.POST_SCORE_REVIEW_TIMING));
		row.set(COLUMN_PRE_REVIEW_DURATION, entry.getDuration(TimingMode.PRE_SCORE_REVIEW_TIMING));
		row.set(COLUMN_POST_REVIEW_DURATION, entry.getDuration(TimingMode.POST_SCORE_REVIEW_TIMING));
		row.set(COLUMN_COMMENT_DURATION, entry.getDuration(TimingMode.COMMENT_REVIEW_TIMING));

		EntryStatus status = entry.getEntryStatus();
		// A null status gives a blank cell; otherwise the status's numeric code is written.
		row.set(COLUMN_STATUS, status == null ? "" : String.valueOf(status.getCode()));
		// Blank by default; only the scored branch further down may overwrite it.
		row.set(COLUMN_SCORE, "");

		StringBuilder earlierIDs = new StringBuilder();
		// Previous items become their journal indexes joined by ';', e.g. indexes 0 and 3 give
		// "0;3". A reference missing from the index aborts the whole report with its id in the
		// message.
		for (ItemReference relation : entry.getPreviousItems())
		{
			int index = entryIndex.indexOfItem(relation);
			if (index < 0)
			{
				throw new RuntimeException(strings[34] + relation.getId());
			}

			if (earlierIDs.length() > 0)
			{
				earlierIDs.append(';');
			}
			earlierIDs.append(entryIndex.indexOfItem(relation));
		}
		row.set(COLUMN_PREVIOUS_ITEMS, earlierIDs.toString());

		// The row also carries the entry's own position in the journal index.
		row.set(COLUMN_ENTRY_INDEX, entryIndex.indexOfEntry(entry));

		// Every audit column is set on every row, so one section's keys also appear, as null
		// values, on rows from sections that lack them.
		for (String auditName : auditVariables)
		{
			row.set(strings[15] + auditName, auditMap.get(auditName));
		}

		row.set(COLUMN_REVIEWED, entry.isReviewed() ? "" : "");
		// The numeric outcome code from statusCode, separate from the entry-status code written
		// above.
		row.set(COLUMN_STATUS_CODE, statusCode(entry));

		// Without response models the response fields are blank, the id is still written, and the
		// value columns are not set.
		if (models.length == 0)
		{
			row.set(COLUMN_RESPONSE, "");
			row.set(COLUMN_EXHIBIT, "");
			row.set(COLUMN_UNIT, "");
			row.set(COLUMN_OUTCOME, entry.isAttempted() ? "" : "");
			row.set(COLUMN_SCORED, "");
			row.set(COLUMN_MODEL_SCORE, "");
			row.set(COLUMN_ID, uid);
			row.set(COLUMN_NARRATIVE, "");
		}
		else
		{
			// Only the first model supplies response fields; the other models matter only through
			// the flagged check.
			ResponseModel model = models[0];

			row.set(COLUMN_RESPONSE, model.getRawResponse());

			String exhibit = model.getExhibit();
			// A null value is written as an empty string.
			row.set(COLUMN_EXHIBIT, exhibit == null ? "" : exhibit);

			row.set(COLUMN_UNIT, model.getUnit());
			row.set(COLUMN_SCORED, entry.isScored() ? "" : "");
			// Math.round rounds half up on the float score, e.g. 2.5 gives 3 and -2.5 gives -2.
			row.set(COLUMN_MODEL_SCORE, Integer.toString(Math.round(model.getScore())));
			row.set(COLUMN_ID, uid);

			String narrative = model.getNarrative();
			row.set(COLUMN_NARRATIVE, narrative == null ? "" : narrative);

			// Correctness is tested before skipping, so an attempted entry that is both correct
			// and skipped takes the correct branch; the correct branch is further split on
			// reviewed with no flagged model.
			if (entry.isAttempted())
			{
				if (entry.isCorrect())
				{
					if (entry.isReviewed() && !anyModelFlagged(models))
					{
						row.set(COLUMN_OUTCOME, "");
					}
					else
					{
						row.set(COLUMN_OUTCOME, "");
					}
				}
				else if (entry.isSkipped())
				{
					row.set(COLUMN_OUTCOME, "");
				}
				else
				{
					row.set(COLUMN_OUTCOME, "");
				}
			}
			else
			{
				row.set(COLUMN_OUTCOME, "");
			}

			// The score column is filled only when the entry is scored, no model is flagged and
			// this variable is INTEGER or DOUBLE; the value columns are filled whenever the
			// variable exists, whatever its type.
			Variable history = entry.getVariable(strings[32]);
			if (entry.isScored() && !anyModelFlagged(models) && history != null && (history.getType().equals(VariableType.INTEGER) || history.getType().equals(VariableType.DOUBLE)))
			{
				row.set(COLUMN_SCORE, history.valueAsString());
			}

			if (history != null)
			{
				row.set(COLUMN_VALUE, history.valueAsString());
				row.set(COLUMN_VALUE_TEXT, history.valueAsString());
			}
			else
			{
				row.set(COLUMN_VALUE, "");
				row.set(COLUMN_VALUE_TEXT, "");
			}
		}

		try
		{
			// The entry's row key, not its journal index, identifies the row to the writer.
			tableWriter.writeRow(rowKey, row);
		}
		catch (TableWriter.TableWriterException e)
		{
			// Wraps the writer failure with the sheet name and its message, keeping the original
			// exception as the cause.
			throw new RuntimeException(strings[31] + getSheetName() + strings[33] + e.getMessage(), e);
		}
	}

	/**
	 * Maps an entry to one of the four STATUS_ codes, testing correct before skipped; e.g.
	 * attempted, not correct and skipped gives "2", and not attempted gives "3" whatever the other
	 * flags are.
	 */
	private static String statusCode(ItemJournalEntry entry)
	{
		if (entry.isAttempted())
		{
			if (entry.isCorrect())
			{
				return Integer.toString(STATUS_CORRECT);
			}
			else if (entry.isSkipped())
			{
				return Integer.toString(STATUS_SKIPPED);
			}
			else
			{
				return Integer.toString(STATUS_ATTEMPTED);
			}
		}
		else
		{
			return Integer.toString(STATUS_NOT_ATTEMPTED);
		}
	}

	@Override
	public String getDescription()
	{
		// The description and sheet name are fixed entries of the strings array; the sheet name
		// also appears in row-write error messages.
		return strings[1];
	}

	@Override
	public String getSheetName()
	{
		return strings[0];
	}

	/**
	 * Test whether any response model in the list has its 'flagged response' indicator set.
	 *
	 * @param models The response models.
	 * @return True if any were flagged.
	 */
	private static boolean anyModelFlagged(ResponseModel[] models)
	{
		// An empty array returns false, so the checks that use it pass when there are no models.
		for (ResponseModel m : models)
		{
			if (m.isFlagged())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Row cell indexes for RowBuilder.set; audit cells are set by name instead.
	 */
	private static final int COLUMN_SEQUENCE_NUMBER = 0;
	private static final int COLUMN_EVENT_NUMBER = 1;
	private static final int COLUMN_RESPONSE = 2;
	private static final int COLUMN_EXHIBIT = 3;
	private static final int COLUMN_UNIT = 4;
	private static final int COLUMN_OUTCOME = 5;
	private static final int COLUMN_SCORED = 6;
	private static final int COLUMN_MODEL_SCORE = 7;
	private static final int COLUMN_ID = 8;
	private static final int COLUMN_TOTAL_DURATION = 9;
	private static final int COLUMN_SECTION_DURATION = 10;
	private static final int COLUMN_ELAPSED_TIME = 11;
	private static final int COLUMN_RESERVED_1 = 12;
	private static final int COLUMN_RESERVED_2 = 13;
	private static final int COLUMN_REVIEW_DURATION = 14;
	private static final int COLUMN_PRE_REVIEW_DURATION = 15;
	private static final int COLUMN_POST_REVIEW_DURATION = 16;
	private static final int COLUMN_COMMENT_DURATION = 17;
	private static final int COLUMN_STATUS = 18;
	private static final int COLUMN_SCORE = 19;
	private static final int COLUMN_PREVIOUS_ITEMS = 20;
	private static final int COLUMN_ENTRY_INDEX = 21;
	private static final int COLUMN_NARRATIVE = 22;
	private static final int COLUMN_VALUE = 23;
	private static final int COLUMN_VALUE_TEXT = 24;
	private static final int COLUMN_REVIEWED = 25;
	private static final int COLUMN_STATUS_CODE = 26;
	/**
	 * Codes produced by statusCode for the status-code column.
	 */
	private static final int STATUS_CORRECT = 0;
	private static final int STATUS_ATTEMPTED = 1;
	private static final int STATUS_SKIPPED = 2;
	private static final int STATUS_NOT_ATTEMPTED = 3;
	/**
	 * Assigned once, by the static initializer, to a 35-slot array that the code above reads by
	 * fixed index.
	 */
	private static final String[] strings;

	static
	{
		// The loop runs stages -1 through 33; stage -1 fills slot 0 and stage k fills slot k + 1,
		// so all 35 slots are filled in order before the array is published.
		String[] decoded = new String[35];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int stage = -1;
		decode:
		while (true)
		{
			int current = stage;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int ready;
			// ready selects whether the next pass transforms one character (0) or checks whether
			// all are done (1); either start ends with every character transformed exactly once.
			if (length == 1)
			{
				ready = 0;
			}
			else
			{
				ready = 1;
			}
			while (true)
			{
				if (ready == 0)
				{
					char[] work = buffer;
					int at = position;
					while (true)
					{
						char value = work[at];
						int key;
						// The key cycles through five values by position, e.g. position 7 gives 7
						// % 5 = 2 and key 64.
						switch (position % 5)
						{
							case 0:
								key = 49;
								break;
							case 1:
								key = 38;
								break;
							case 2:
								key = 64;
								break;
							case 3:
								key = 5;
								break;
							default:
								key = 43;
								break;
						}
						// XOR in place on the array from toCharArray, which is a fresh copy, so
						// the source string is unchanged.
						work[at] = (char) (value ^ key);
						position++;
						if (limit != 0)
						{
							break;
						}
						work = buffer;
						at = limit;
					}
					ready = 1;
					continue;
				}
				if (limit <= position)
				{
					// Interned once all characters are transformed, then stored in the current
					// slot before the next stage starts.
					String result = new String(buffer).intern();
					switch (current)
					{
						case 0:
							target[slot] = result;
							target = decoded;
							slot = 2;
							encoded = "";
							stage = 1;
							continue decode;
						case 1:
							target[slot] = result;
							target = decoded;
							slot = 3;
							encoded = "";
							stage = 2;
							continue decode;
						case 2:
							target[slot] = result;
							target = decoded;
							slot = 4;
							encoded = "";
							stage = 3;
							continue decode;
						case 3:
							target[slot] = result;
							target = decoded;
							slot = 5;
							encoded = "";
							stage = 4;
							continue decode;
						case 4:
							target[slot] = result;
							target = decoded;
							slot = 6;
							encoded = "";
							stage = 5;
							continue decode;
						case 5:
							target[slot] = result;
							target = decoded;
							slot = 7;
							encoded = "";
							stage = 6;
							continue decode;
						case 6:
							target[slot] = result;
							target = decoded;
							slot = 8;
							encoded = "";
							stage = 7;
							continue decode;
						case 7:
							target[slot] = result;
							target = decoded;
							slot = 9;
							encoded = "";
							stage = 8;
							continue decode;
						case 8:
							target[slot] = result;
							target = decoded;
							slot = 10;
							encoded = "";
							stage = 9;
							continue decode;
						case 9:
							target[slot] = result;
							target = decoded;
							slot = 11;
							encoded = "";
							stage = 10;
							continue decode;
						case 10:
							target[slot] = result;
							target = decoded;
							slot = 12;
							encoded = "";
							stage = 11;
							continue decode;
						case 11:
							target[slot] = result;
							target = decoded;
							slot = 13;
							encoded = "";
							stage = 12;
							continue decode;
						case 12:
							target[slot] = result;
							target = decoded;
							slot = 14;
							encoded = "";
							stage = 13;
							continue decode;
						case 13:
							target[slot] = result;
							target = decoded;
							slot = 15;
							encoded = "";
							stage = 14;
							continue decode;
						case 14:
							target[slot] = result;
							target = decoded;
							slot = 16;
							encoded = "";
							stage = 15;
							continue decode;
						case 15:
							target[slot] = result;
							target = decoded;
							slot = 17;
							encoded = "";
							stage = 16;
							continue decode;
						case 16:
							target[slot] = result;
							target = decoded;
							slot = 18;
							encoded = "";
							stage = 17;
							continue decode;
						case 17:
							target[slot] = result;
							target = decoded;
							slot = 19;
							encoded = "";
							stage = 18;
							continue decode;
						case 18:
							target[slot] = result;
							target = decoded;
							slot = 20;
							encoded = "";
							stage = 19;
							continue decode;
						case 19:
							target[slot] = result;
							target = decoded;
							slot = 21;
							encoded = "";
							stage = 20;
							continue decode;
						case 20:
							target[slot] = result;
							target = decoded;
							slot = 22;
							encoded = "";
							stage = 21;
							continue decode;
						case 21:
							target[slot] = result;
							target = decoded;
							slot = 23;
							encoded = "";
							stage = 22;
							continue decode;
						case 22:
							target[slot] = result;
							target = decoded;
							slot = 24;
							encoded = "";
							stage = 23;
							continue decode;
						case 23:
							target[slot] = result;
							target = decoded;
							slot = 25;
							encoded = "";
							stage = 24;
							continue decode;
						case 24:
							target[slot] = result;
							target = decoded;
							slot = 26;
							encoded = "";
							stage = 25;
							continue decode;
						case 25:
							target[slot] = result;
							target = decoded;
							slot = 27;
							encoded = "";
							stage = 26;
							continue decode;
						case 26:
							target[slot] = result;
							target = decoded;
							slot = 28;
							encoded = "";
							stage = 27;
							continue decode;
						case 27:
							target[slot] = result;
							target = decoded;
							slot = 29;
							encoded = "";
							stage = 28;
							continue decode;
						case 28:
							target[slot] = result;
							target = decoded;
							slot = 30;
							encoded = "";
							stage = 29;
							continue decode;
						case 29:
							target[slot] = result;
							target = decoded;
							slot = 31;
							encoded = "";
							stage = 30;
							continue decode;
						case 30:
							target[slot] = result;
							target = decoded;
							slot = 32;
							encoded = "";
							stage = 31;
							continue decode;
						case 31:
							target[slot] = result;
							target = decoded;
							slot = 33;
							encoded = "";
							stage = 32;
							continue decode;
						case 32:
							target[slot] = result;
							target = decoded;
							slot = 34;
							encoded = "";
							stage = 33;
							continue decode;
						case 33:
							target[slot] = result;
							// The last stage fills slot 34 and only then assigns the static field,
							// so it is never seen partly filled.
							strings = decoded;
							break decode;
						default:
							target[slot] = result;
							target = decoded;
							slot = 1;
							encoded = "";
							stage = 0;
							continue decode;
					}
				}
				ready = 0;
			}
		}
	}
}
