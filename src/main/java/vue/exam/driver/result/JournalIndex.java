package vue.exam.driver.result;

import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.items.Item2;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.EntryJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Provides hierarchical organized information about an ItemJournal, containing
 * only sequenced items and their providers.
 */
public class JournalIndex {

	/**
	 * ordered list of entries; only contains entries whose provider of type
	 * SectionControl is enabled
	 */
	private final List<ItemJournalEntry> entries = new ArrayList<ItemJournalEntry>();

	/**
	 * list of the distinct items of the entries
	 */
	private final List<Item2> items = new ArrayList<Item2>();

	/**
	 * list of "section" ProviderNodes that were encountered traversing
	 * composites that host items
	 */
	private final List<ProviderNode> sections = new ArrayList<ProviderNode>();

	/**
	 * a map from ProviderNodes to SectionNodes that consolidate information
	 * about parent/child sections and the entries of items that reside in each
	 * section
	 */
	private final Map<ProviderNode, SectionNode> nodes = new HashMap<ProviderNode, SectionNode>();

	/** masked string constants */
	private static final String[] STRINGS = { unmask(""), unmask("") };

	/**
	 * Returns the list of entries for all sequenced items.
	 * 
	 * @return a list of non-null item entries
	 */
	public List<ItemJournalEntry> getEntries() {
		return entries;
	}

	/**
	 * Finds the index of an ItemJournalEntry.
	 * 
	 * @param entry
	 *            the entry of interest
	 * @return a zero-based index; -1 to indicate no such 'entry' in the journal
	 * @see java.util.List#indexOf(Object)
	 */
	public int indexOfEntry(ItemJournalEntry entry) {
		return entries.indexOf(entry);
	}

	/**
	 * Finds the index of an item in the journal.
	 * 
	 * @param item
	 *            the instance of interest
	 * @return a zero-based index; -1 to indicate no such 'item' in the journal
	 * @see java.util.List#indexOf(Object)
	 */
	public int indexOfItem(Item2 item) {
		return items.indexOf(item);
	}

	/**
	 * Returns the list of sequenced items.
	 * 
	 * @return a list of non-null items
	 */
	public List<Item2> getItems() {
		return Collections.unmodifiableList(items);
	}

	/**
	 * Returns the SectionNode wrapping the given ProviderNode.
	 * 
	 * @param section
	 *            a section ProviderNode
	 * @return the SectionNode, or null if 'section' is not in the journal
	 */
	public SectionNode getNode(ProviderNode section) {
		return nodes.get(section);
	}

	/**
	 * Gets the index of a section ProviderNode in this journal.
	 * 
	 * @param section
	 *            the ProviderNode
	 * @return a zero-based index; -1 to indicate 'section' not in the journal
	 * @see java.util.List#indexOf(Object)
	 */
	public int indexOfSection(ProviderNode section) {
		return sections.indexOf(section);
	}

	/**
	 * Returns the list of sections encountered traversing the composite
	 * hierarchy in the journal.
	 * 
	 * @return a list of non-null ProviderNode references
	 */
	public List<ProviderNode> getSections() {
		return Collections.unmodifiableList(sections);
	}

	/**
	 * Rebuilds the journal index using the source journal.
	 * 
	 * @param journal
	 *            the source; non-null
	 */
	public void rebuild(EntryJournal journal) {
		sections.clear();
		entries.clear();
		nodes.clear();
		items.clear();

		// only add entries whose SectionControl provider is enabled
		for (ItemJournalEntry entry : journal.getItemEntries()) {
			ProviderNode providerNode = entry.getProviderNode();
			SectionControl sectionControlProvider = providerNode
					.getProvider(SectionControl.class);
			if (sectionControlProvider.isEnabled()) {
				entries.add(entry);

				// add the entry's items to the item list
				for (Item2 item : entry.getItems()) {
					if (!items.contains(item)) {
						items.add(item);
					}
				}

				// walk up from the entry's provider node, adding each node as a
				// section linked to the one below it; the topmost node is left
				// out unless it is the entry's own node, and the walk stops at
				// the first node that is already a section
				SectionNode childSection = null;
				ProviderNode section = providerNode;
				while (section != null
						&& (section.getParent() != null || section == providerNode)) {
					if (sections.contains(section)) {
						if (childSection != null) {
							SectionNode node = nodes.get(section);
							childSection.setParent(node);
							node.addChild(childSection);
						}
						break;
					}

					sections.add(section);
					SectionNode sectionNode = new SectionNode(section, sections
							.size() - 1);
					nodes.put(section, sectionNode);
					if (childSection != null) {
						childSection.setParent(sectionNode);
						sectionNode.addChild(childSection);
					}
					childSection = sectionNode;

					section = section.getParent();
				}
				SectionNode node = nodes.get(providerNode);
				node.add(entry);
			}
		}
	}

	/**
	 * Writes the records of an XFile section into a table, one row named after
	 * each record.
	 * 
	 * @param section
	 *            the XFile section
	 * @param writer
	 *            the destination XFile table
	 * @param sectionColumns
	 *            section data columns that map to corresponding columns in
	 *            'writer'; i.e., section[index] maps to writer.column[index]
	 * @precond section != null && writer != null && sectionColumns != null
	 */
	public static void writeRecords(ExchangeFileSection section,
			TableWriter writer, int[] sectionColumns) {

		try {
			for (Iterator<?> records = section.getRecords(); records.hasNext();) {
				ExchangeFileRecord record = (ExchangeFileRecord) records
						.next();

				// add all the mapped record fields to the row
				RowBuilder rb = new RowBuilder(writer);
				for (int j = 0; j < sectionColumns.length; j++) {
					rb.set(j, record.getField(sectionColumns[j]));
				}

				writer.writeRow(record.getName(), rb);
			}
		} catch (TableWriter.TableWriterException e) {
			throw new RuntimeException(STRINGS[1], e);
		}
	}

	/**
	 * Resolves a collection of XFile field names to column indexes in an XFile
	 * section.
	 * 
	 * @param section
	 *            the target XFile section
	 * @param fieldNames
	 *            field names in the order of requested corresponding columns
	 *            that should be returned
	 * @return indexes of the section columns for the given names (in the same
	 *         order as the input 'field' array
	 * @throws RuntimeException
	 *             if 'fieldNames' contains a name not present in the section
	 */
	public static int[] resolveFieldIndexes(ExchangeFileSection section,
			String[] fieldNames) {
		int[] sectionColumn = new int[fieldNames.length];
		for (int field = 0; field < sectionColumn.length; field++) {
			final int index = section.getFieldIndex(fieldNames[field]);
			if (index < 0) {
				throw new RuntimeException(STRINGS[0] + fieldNames[field]);
			}
			sectionColumn[field] = index;
		}

		return sectionColumn;
	}

	/** Undoes the XOR masking of a string constant. */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 98;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
