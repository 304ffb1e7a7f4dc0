package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;

import java.util.Arrays;
import java.util.Map;

import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Writes the diagnostic information of the responses of the reported items
 * into a table, one row for each key.
 */
public class DiagnosticInfoExporter implements ReportSection {

	/** journal entries for items and their providers */
	private final JournalIndex journal = new JournalIndex();
	/** source journal */
	private final Sequencer sequencer;

	/** XFile columns */
	private static final int COLUMN_ITEM = 0, COLUMN_KEY = 1, COLUMN_VALUE = 2;

	/** masked string constants */
	private static final String[] STRINGS = { unmask(""), unmask(""), unmask("") };

	/**
	 * Creates the section using a Sequencer to get item record data.
	 * 
	 * @param sequencer
	 *            source of data
	 */
	public DiagnosticInfoExporter(Sequencer sequencer) {
		this.sequencer = sequencer;
	}

	@Override
	public void writeTo(TableWriter writer) {
		journal.rebuild(sequencer.getHistory());
		writer.writeHeader(Arrays.asList(ExamResultFile.RESPONSE_DIAGNOSTIC_INFO_FIELDS));
		int row = 0;
		for (ItemJournalEntry entry : journal.getEntries()) {
			for (ResponseModel rm : entry.getResponseModels()) {
				Map<String, String> diagnostics = rm.getDiagnostics();
				for (String key : diagnostics.keySet()) {
					RowBuilder rb = new RowBuilder(writer);
					rb.set(COLUMN_ITEM, nullToEmpty(rm.getItemId()));
					rb.set(COLUMN_KEY, nullToEmpty(key));
					rb.set(COLUMN_VALUE, nullToEmpty(diagnostics.get(key)));
					try {
						writer.writeRow(String.valueOf(row++), rb);
					} catch (TableWriter.TableWriterException e) {
						throw new RuntimeException(STRINGS[2], e);
					}
				}
			}
		}
	}

	@Override
	public String getDescription() {
		return STRINGS[0];
	}

	@Override
	public String getSheetName() {
		return STRINGS[1];
	}

	/**
	 * Returns an empty string if the string is null, otherwise returns the
	 * string as-is.
	 * 
	 * @param value
	 *            the string
	 * @return the string, or an empty string for null
	 */
	private static String nullToEmpty(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	/** Undoes the XOR masking of a string constant. */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
