package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.StartupFile;
import com.vue.xfile.ExchangeFile;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.util.FileUtils2;
import vue.exam.driver.control.items.Item2;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.audit.AuditRecord;
import vue.exam.driver.control.providers.audit.ItemHistoryAuditor;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.timing.TimingInterval;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.EntryJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ReviewEntry;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.history.event.HistoryEvent;
import vue.exam.driver.info.ControlFlags;

/**
 * 
 *         Creates and populates an ExchangeFile that can be used to store grading and any other responses in a results file.
 * 
 */

final class ResultFileWriter implements ExportTask {

	final static String[] strings;	
	private final static Category logger;
	private final static Map<ItemHistoryAuditor.HistoryField, String> fieldLabels;
	private final static DateFormat dateFormat;	
	
	/**
	 * The startup file, passed on to the built-in section writers.
	 */
	private final StartupFile startupFile;
	private final WriterFactory writerFactory;

	/**
	 * Writers of further sections, each filled through its own record writer.
	 */
	private final List<ReportSection> sectionWriters;

	/**
	 * This context has a reference to the root {@link ProviderNode} in the test.
	 */
	private final ProviderContext rootContext;

	/**
	 * Supplies the recorded exam events.
	 */
	private final HistoryRecorder historyRecorder;

	/**
	 * Journal of all of the items presented to the candidate.
	 */
	private final EntryJournal sequencer;

	/**
	 * A wrapper for every reported item entry of the sequencer. This allows us to store some state related to each entry.
	 */
	final List<ItemEntry> entries = new LinkedList<ItemEntry>();

	private final ExchangeFile exchangeFile;

	private final File outputFile;
	private final ControlFlags examInfo;

	/**
	 * Defines a 0-based group index for each provider that is directly responsible for at least one item, and for its parents.
	 */
	private final Map<ProviderNode, ProviderGroup> groups = new HashMap<ProviderNode, ProviderGroup>();

	/**
	 * The distinct items of the reported entries, in the order they were first found.
	 */
	private final Collection<Item2> items = new LinkedList<Item2>();

	/**
	 * The 0-based position of each item in {@link #items}.
	 */
	private final Map<Item2, Integer> itemIndexes = new HashMap<Item2, Integer>();

	/**
	 * Maps the key field of each definition record to its record number.
	 */
	private final Map<String, Integer> recordIndexes = new HashMap<String, Integer>();

	/**
	 * A list of groups that is used to present the groups associated with each provider in the test in a deterministic order.
	 */
	private final Collection<ProviderGroup> groupList = new LinkedList<ProviderGroup>();

	/**
	 * Builds the item history section from the audit records of the item entries that have item history enabled.
	 */
	private ExchangeFileSection buildItemHistorySection() {
		List<String> columns = new ArrayList<String>(fieldLabels.values().size() + 1);
		columns.add(strings[32]);
		columns.addAll(fieldLabels.values());
		ExchangeFileSection result = new ExchangeFileSection(exchangeFile, strings[29], strings[31], columns.toArray(
				new String[columns.size()]));
		if (examInfo.getSession().isReprocessing()) {
			return result;
		}

		final Map<AuditRecord, ItemEntry> entryByEvent = new HashMap<AuditRecord, ItemEntry>(entries.size() * 2);
		final List<AuditRecord> events = new ArrayList<AuditRecord>(entries.size() * 2);

		for (ItemEntry itemEntry : entries) {
			final ItemJournalEntry je = itemEntry.getJournalEntry();
			if ((Boolean) je.getProviderNode().getNode().getAttribute(AttributeKey.ITEM_HISTORY_ENABLED) && je.isVisited()) {
				final List<AuditRecord> auditRecords = (List<AuditRecord>) je.getProviderNode().getProvider(AuditProvider.class)
						.getAuditData(je, false).get(strings[28]);

				if (auditRecords != null) {
					for (AuditRecord record : auditRecords) {
						entryByEvent.put(record, itemEntry);
					}

					events.addAll(auditRecords);
				}
			}
		}

		Collections.sort(events, new JournalEntryComparator(this, entryByEvent));
		int sequenceNumber = 1;
		for (AuditRecord record : events) {
			List<String> fields = new ArrayList<String>(columns.size());
			fields.add(dateFormat.format(new Date(record.getTimestamp())));

			for (Map.Entry<ItemHistoryAuditor.HistoryField, String> mapEntry : fieldLabels.entrySet()) {
				final Object fieldValue = record.getFields().get(mapEntry.getKey());
				fields.add(fieldValue == null ? "" : String.valueOf(fieldValue));
			}

			try {
				result.appendRecord(String.valueOf(sequenceNumber++), fields);
			} catch (ExchangeFileException e) {
				throw new RuntimeException(strings[30], e);
			}
		}

		return result;
	}

	/**
	 * Builds a section with one record for each item entry that has a comment.
	 * 
	 * @return the section, or null if it has no records
	 */
	private ExchangeFileSection buildJournalSection() {
		ExchangeFileSection result = new ExchangeFileSection(exchangeFile, strings[21], strings[20], new String[] { strings[25], strings[23], strings[24] });

		for (ItemEntry itemEntry : entries) {
			final ItemJournalEntry entry = itemEntry.getJournalEntry();
			final String comment = entry.getComment();
			if (comment != null && comment.length() > 0) {
				String[] recordFields = new String[result.getFieldCount()];
				recordFields[0] = strings[23];
				recordFields[1] = entry.getItemName();
				recordFields[2] = entry.getComment();
				try {
					result.appendRecord(entry.getItemName(), recordFields);
				} catch (ExchangeFileException e) {
					throw new RuntimeException(strings[22], e);
				}
			}
		}
		return (result.getRecordCount() > 0) ? result : null;
	}

	/**
	 * Builds the timing section, either from the time adjustment data of the existing results file or from the intervals of the timing provider.
	 * 
	 * @return the section, or null if it has no records
	 */
	private ExchangeFileSection buildTimingSection() {
		final ExchangeFileSection result = new ExchangeFileSection(exchangeFile, strings[2], strings[12], new String[] { strings[8], strings[7], strings[15],
				strings[16], strings[5], strings[17], strings[9], strings[4], strings[14], strings[3], strings[13], strings[10] });

		final TimingProvider tc = rootContext.getRootNode().getProvider(TimingProvider.class);
		final List<TimingInterval> timings = tc.getIntervals();

		if (examInfo.getSession().isReprocessing()) {
			ExamResultReader rr = new ExamResultReader();

			final ExamResultFile erf = rr.read(new File(startupFile.getResultsDirectory(), startupFile.getResultsFileName()));
			try {
				final ExchangeFileSection adjustments = erf.getTimeAdjustmentDataSection();
				if (adjustments != null) {
					final Set<String> timingData = new HashSet<String>();
					final Iterator iter = exchangeFile.getSection(strings[11]).getRecords();
					final int keyIndex = exchangeFile.getSection(strings[11]).getFieldIndex(strings[6]);
					final int adjustmentKeyIndex = adjustments.getFieldIndex(strings[16]);
					while (iter.hasNext()) {
						timingData.add(((ExchangeFileRecord) iter.next()).getField(keyIndex));
					}
					for (int rowIndex = 0; rowIndex < adjustments.getRecordCount(); rowIndex++) {
						if (timingData.contains(adjustments.getRecord(rowIndex).getField(adjustmentKeyIndex))) {
							result.appendRecord(adjustments.getRecord(rowIndex).getName(), adjustments.getRecord(rowIndex).getFields());
						}
					}
				}
			} catch (ExchangeFileException e) {
				throw new RuntimeException(strings[19] + erf.getName(), e);
			}
		} else {
			try {

				for (TimingInterval timing : timings) {
					String[] recordFields = new String[result.getFieldCount()];

					// Intervals of the timing provider's own node have no group.
					ProviderGroup group = (tc.getOwnerNode().equals(
							timing.getNode())) ? null : groups.get(timing.getNode());
					recordFields[0] = String.valueOf(timing.getIndex());
					recordFields[1] = timing.getType().toString();
					recordFields[2] = timing.getState().toString();
					recordFields[3] = group != null ? Integer.toString(group.getIndex()) : "";
					recordFields[4] = Long.toString(timing.getStartTime());
					recordFields[5] = Long.toString(timing.getEndTime());
					recordFields[6] = Long.toString(timing.getTimeLimit());
					recordFields[7] = Long.toString(timing.getElapsedTime());
					recordFields[8] = Long.toString(timing.getRemainingTime());
					recordFields[9] = Long.toString(timing.getPausedTime());
					recordFields[10] = Long.toString(timing.getExtraTime());
					recordFields[11] = Long.toString(timing.getAdjustedTime());

					result.appendRecord(String.valueOf(result.getRecordCount()), recordFields);
				}
			} catch (ExchangeFileException e) {
				throw new RuntimeException(strings[18], e);
			}
		}
		return (result.getRecordCount() > 0) ? result : null;
	}

	/**
	 * Builds the review section from the review actions of the section-controlled journal entries.
	 * 
	 * @return the section, or null if it has no records
	 */
	private ExchangeFileSection buildReviewSection() {
		ExchangeFileSection result = new ExchangeFileSection(exchangeFile, strings[35], strings[36], ExamResultFile.REVIEW_FIELDS);

		for (JournalEntry entry : sequencer.getEntries()) {
			if ((isSectionControlled(entry)) && (entry.getAction() == SequencerAction.BEGIN_UNTIMED_REVIEW || entry.getAction() == SequencerAction.BEGIN_TIMED_REVIEW)) {
				String[] recordFields = new String[result.getFieldCount()];

				String groupPrefix = "";
				if (!rootContext.getRootNode().equals(entry.getProviderNode())) {
					ProviderGroup group = groups.get(entry.getProviderNode());
					groupPrefix = Integer.toString(group.getIndex());
				}

				recordFields[0] = groupPrefix;
				recordFields[1] = ((ReviewEntry) entry).getReviewType().toString();
				recordFields[2] = Long.toString(entry.getStartTime());
				recordFields[3] = Long.toString(entry.getEndTime());

				try {
					result.appendRecord(String.valueOf(result.getRecordCount()), recordFields);
				} catch (ExchangeFileException e) {
					throw new RuntimeException(strings[37], e);
				}
			}
		}
		return (result.getRecordCount() > 0) ? result : null;
	}

	/********** Construction **********/

	ResultFileWriter(StartupFile startupFile, File outputFile, ControlFlags examInfo, ProviderContext rootContext, EntryJournal sequencer,
			HistoryRecorder historyRecorder, List<ReportSection> sectionWriters, WriterFactory writerFactory) {
		super();
		this.startupFile = startupFile;
		this.outputFile = outputFile;
		this.examInfo = examInfo;
		this.rootContext = rootContext;
		this.sequencer = sequencer;
		this.historyRecorder = historyRecorder;
		this.writerFactory = writerFactory;

		final List<ReportSection> sList = new ArrayList<ReportSection>(sectionWriters);
		sList.add(new StartupSectionWriter(startupFile));
		sList.add(new SessionSectionWriter(startupFile));
		sList.add(new ItemSectionWriter(startupFile));
		sList.add(new GradeSectionWriter(startupFile));
		sList.add(new MetadataSectionWriter(startupFile));

		this.sectionWriters = sList;

		exchangeFile = new ExchangeFile(outputFile.getName(), strings[1], ExamResultFile.descriptors);
	}

	private static boolean isSectionControlled(JournalEntry entry) {
		return entry.getProviderNode().getProvider(SectionControl.class).isEnabled();
	}

	static {
		strings = new String[42];
		strings[0] = decode(decodeChars(""));
		strings[1] = decode(decodeChars(""));
		strings[2] = decode(decodeChars(""));
		strings[3] = decode(decodeChars(""));
		strings[4] = decode(decodeChars(""));
		strings[5] = decode(decodeChars(""));
		strings[6] = decode(decodeChars(""));
		strings[7] = decode(decodeChars(""));
		strings[8] = decode(decodeChars(""));
		strings[9] = decode(decodeChars(""));
		strings[10] = decode(decodeChars(""));
		strings[11] = decode(decodeChars(""));
		strings[12] = decode(decodeChars(""));
		strings[13] = decode(decodeChars(""));
		strings[14] = decode(decodeChars(""));
		strings[15] = decode(decodeChars(""));
		strings[16] = decode(decodeChars(""));
		strings[17] = decode(decodeChars(""));
		strings[18] = decode(decodeChars(""));
		strings[19] = decode(decodeChars(""));
		strings[20] = decode(decodeChars(""));
		strings[21] = decode(decodeChars(""));
		strings[22] = decode(decodeChars(""));
		strings[23] = decode(decodeChars(""));
		strings[24] = decode(decodeChars(""));
		strings[25] = decode(decodeChars(""));
		strings[26] = decode(decodeChars(""));
		strings[27] = decode(decodeChars(""));
		strings[28] = decode(decodeChars(""));
		strings[29] = decode(decodeChars(""));
		strings[30] = decode(decodeChars(""));
		strings[31] = decode(decodeChars(""));
		strings[32] = decode(decodeChars(""));
		strings[33] = decode(decodeChars(""));
		strings[34] = decode(decodeChars(""));
		strings[35] = decode(decodeChars(""));
		strings[36] = decode(decodeChars(""));
		strings[37] = decode(decodeChars(""));
		strings[38] = decode(decodeChars(""));
		strings[39] = decode(decodeChars(""));
		strings[40] = decode(decodeChars(""));
		strings[41] = decode(decodeChars(""));
		
		logger = Logger.getLogger(ResultFileWriter.class);
		fieldLabels = new EnumMap<ItemHistoryAuditor.HistoryField, String>(ItemHistoryAuditor.HistoryField.class);
		dateFormat = new SimpleDateFormat(strings[41]);
		
		/********** Label Mapping **********/
		fieldLabels.put(ItemHistoryAuditor.HistoryField.EXAM_STATE, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.GUID, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.RESPONSE, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.ALT_RESPONSE, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.IS_CORRECT, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.TIME_SECONDS, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.WEIGHT, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.TIME_MILLESECONDS, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.COMMENT_TIME, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.PLOT_TIME, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.THETA, decode(decodeChars("")));
		fieldLabels.put(ItemHistoryAuditor.HistoryField.SEM, decode(decodeChars("")));
	}

	/********** Writing the Response File **********/

	/**
	 * Creates the results file and sends it to the writer.
	 */
	@Override
	public void write() {

		// The groups and items are indexed first.
		indexItems();

		// Next, all of the sections are built.

		for (ReportSection reportSection : sectionWriters) {
			SectionRecordWriter recordWriter = new SectionRecordWriter(exchangeFile, reportSection.getSheetName(), reportSection.getDescription());
			reportSection.writeTo(recordWriter);
			if (recordWriter.getRecordCount() > 0) {
				exchangeFile.putSection(recordWriter.getSection());
			}
		}

		ExchangeFileSection historySection = buildItemHistorySection();
		if (historySection != null && historySection.getRecordCount() > 0) {
			exchangeFile.putSection(buildItemHistorySection());
		}

		ExchangeFileSection eventSection = buildEventSection();
		if (eventSection != null) {
			exchangeFile.putSection(eventSection);
		}

		ExchangeFileSection journalSection = buildJournalSection();
		if (journalSection != null) {
			exchangeFile.putSection(journalSection);
		}

		ExchangeFileSection timingSection = buildTimingSection();
		if (timingSection != null) {
			exchangeFile.putSection(timingSection);
		}

		ExchangeFileSection reviewSection = buildReviewSection();
		if (reviewSection != null) {
			exchangeFile.putSection(reviewSection);

		}

		// Last, the completed file is written to disk.
		File asideFile = null;

		// Does an old file exist? then set it aside until we finish writing.
		if (outputFile.exists()) {
			asideFile = FileUtils2.renameAside(outputFile);
			if (asideFile == null) {
				throw new RuntimeException(strings[39] + outputFile + '\'');
			}
		}

		BufferedWriter writer = null;
		try {
			writer = (BufferedWriter) writerFactory.createWriter(outputFile);
			exchangeFile.write(writer);
		} catch (ExchangeFileException e) {
			throw new RuntimeException(strings[38], e);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(strings[39] + outputFile + '\'', e);
		} catch (IOException e) {
			throw new RuntimeException(strings[38], e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					logger.error(strings[40] + e.getMessage());
					throw new RuntimeException(strings[38], e);
				}
			}
		}

		// The writing is done so we should push that aside file into the
		// void. This will happen quietly.
		FileUtils2.deleteQuietly(asideFile);
	}

	/**
	 * Creates a groups map that associates a sequential integer (starting with zero) with each provider node that is directly responsible for a reported
	 * item and with its parents, indexes the items of the reported entries, and maps the records of the definition data section.
	 */
	private void indexItems() {
		/*
		 * First, just associate the provider node with a 0-based index
		 */
		int groupIndex = 0;
		for (ItemJournalEntry entry : sequencer.getItemEntries()) {

			final ProviderNode provider = entry.getProviderNode();
			ProviderGroup group;
			// Only section-controlled entries are indexed.
			if (isSectionControlled(entry)) {
				// Keep the wrapped entry for later use.
				ItemEntry itemEntry = new ItemEntry(entry);
				entries.add(itemEntry);

				// If this is a new provider node, then store it up.
				if (groups.containsKey(provider)) {
					group = groups.get(provider);
				} else {
					group = new ProviderGroup(provider, groupIndex++);
					groupList.add(group);
					groups.put(provider, group);

					ProviderGroup childGroup = group;

					// Walk up the parent providers, creating parent groups
					// as necessary.
					ProviderNode parentProvider = provider.getParent();
					while (parentProvider != null) {
						if (groups.containsKey(parentProvider)) {
							childGroup.markAsChild();
							parentProvider = null;
						} else if (parentProvider.getParent() != null) {
							ProviderGroup parentGroup = new ProviderGroup(parentProvider, groupIndex++);
							groupList.add(parentGroup);

							groups.put(parentProvider, parentGroup);
							childGroup.markAsChild();
							parentGroup.addChild(childGroup);
							childGroup = parentGroup;

							parentProvider = parentProvider.getParent();
						} else {
							parentProvider = null;
						}
					}
				}
				group.addEntry(itemEntry);
				itemEntry.markGrouped();
			}

		}
		/*
		 * Now, add all of the items.
		 */
		for (ItemEntry itemEntry : entries) {
			ItemJournalEntry entry = itemEntry.getJournalEntry();

			for (Item2 item : entry.getItems()) {
				if (!items.contains(item)) {
					items.add(item);
					itemIndexes.put(item, items.size() - 1);
				}
			}
		}

		/*
		 * Map the key field of each definition record to its record number.
		 */
		ExchangeFileSection section = loadDefinitionSection();
		if (section != null) {
			int keyIndex = section.getFieldIndex(strings[26]);
			for (Iterator iter = section.getRecords(); iter.hasNext();) {
				ExchangeFileRecord record = (ExchangeFileRecord) iter.next();
				recordIndexes.put(record.getField(keyIndex), Integer.parseInt(record.getName()));
			}
		} else {
			throw new RuntimeException(strings[27]);
		}
	}

	private ExchangeFileSection loadDefinitionSection() {
		try {
			return startupFile.getDefinitionData();
		} catch (ExchangeFileException e) {
			throw new RuntimeException(strings[0], e);
		}
	}

	private ExchangeFileSection buildEventSection() {
		final Collection<HistoryEvent> events = historyRecorder.getEvents();
		if (events.isEmpty()) {
			return null;
		}

		final ExchangeFileSection section = new ExchangeFileSection(exchangeFile, strings[33], strings[31], ExamResultFile.EVENTS_FIELDS);

		try {

			int index = 1;
			for (HistoryEvent event : events) {
				section.appendRecord(String.valueOf(index++), new String[] { event.getTimeStamp(), event.getComponentType(), event.getComponentName(),
						event.getTrigger(), event.getEventCode(), event.getEventData() });
			}
		} catch (Exception e) {
			throw new RuntimeException(strings[34], e);
		}
		return section;
	}

	/**
	 * Restores the masked string constants: a single character is first masked once more, then every character is masked with a repeating key.
	 */
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x29;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
