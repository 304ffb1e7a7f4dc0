/*
 * Writes one table row for each response file, taking rows from one of two sources. When the
 * control flags' settings are active, it reads the saved result file from the configured result
 * directory and copies the first four fields of each record in its response-files section.
 * Otherwise it walks the sequencer's shown journal entries, splits each response's file path value
 * on the separator, and looks up each path in the file index to get a resource path, key and
 * value. Paths missing from the index are copied into the archive and looked up again, but only
 * for audio responses; other misses are skipped. Rows are named by a running zero-based counter,
 * and any writer failure is rethrown unchecked.
 */
package vue.exam.driver.result;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.util.Validator;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.init.DeliveryConfiguration;
import vue.exam.driver.info.ControlFlags;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ArchiveCopier;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.FileIndex;

/**
 * Writes the response files of the reported items into a table, either from
 * the saved result file or from the responses of the sequenced items.
 */
public class ResponseFileExporter implements ReportSection {

	private static final Category logger = Logger.getLogger(ResponseFileExporter.class);

	/** prepares file lookups */
	private final FileIndex fileInspector;
	/** determines the processed items */
	private final Sequencer sequencer;
	/** setup configuration data */
	private final DeliveryConfiguration deliveryConfig;
	/** export control data */
	private final ControlFlags deliveryInfo;
	/** copies audio response media into the archive */
	private final ArchiveCopier archiveCopier;

	private static final char WILDCARD_CHAR = '*';
	/** separator of the paths in a response's file path value */
	private static final String PATH_SEPARATOR = unmask("");

	/** XFile columns */
	private static final int COL_ITEM = 0, COL_NAME = 1, COL_SIZE = 2,
			COL_DATE = 3;

	/** masked string constants */
	private static final String[] STRINGS = { unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask("") };

	public ResponseFileExporter(FileIndex fileInspector, Sequencer sequencer,
			DeliveryConfiguration deliveryConfig, ControlFlags deliveryInfo,
			ArchiveCopier archiveCopier) {
		// Only the file index and sequencer are checked here; a null deliveryInfo sends writeTo
		// down the sequencer branch, and the configuration and copier are used only on the paths
		// that need them.
		Validator.notNull(STRINGS[3], fileInspector);
		Validator.notNull(STRINGS[2], sequencer);
		this.fileInspector = fileInspector;
		this.sequencer = sequencer;
		this.deliveryConfig = deliveryConfig;
		this.deliveryInfo = deliveryInfo;
		this.archiveCopier = archiveCopier;
	}

	@Override
	public void writeTo(TableWriter writer) {

		Validator.notNull(STRINGS[12], writer);

		// The header is written before any row, so an empty source still yields a table with its
		// column names.
		writer.writeHeader(Arrays.asList(ExamResultFile.RESPONSE_FILES_FIELDS));
		// The counter's string form names each row, so rows are named "0", "1", "2" and so on in
		// write order.
		int row = 0;

		// when the flag is set, copy the records of the saved result file
		if (deliveryInfo != null && deliveryInfo.getSettings().isActive()) {
			ExamResultReader reader = new ExamResultReader();
			ExamResultFile examResultFile = reader
					.read(new File(deliveryConfig.getResultDirectory(),
							deliveryConfig.getResultFileName()));
			// An ExchangeFileException from reading the section is wrapped in a RuntimeException
			// because writeTo declares no checked exceptions.
			try {
				ExchangeFileSection fileSection = examResultFile
						.getResponseFilesSection();
				// A result file with no response-files section produces only the header.
				if (fileSection != null) {
					for (Iterator<?> records = fileSection.getRecords(); records
							.hasNext();) {
						RowBuilder rb = new RowBuilder(writer);

						ExchangeFileRecord record = (ExchangeFileRecord) records
								.next();
						// Each source field index equals its destination column, so the saved
						// record's first four fields are copied in place.
						rb.set(COL_ITEM, record.getField(COL_ITEM));
						rb.set(COL_NAME, record.getField(COL_NAME));
						rb.set(COL_SIZE, record.getField(COL_SIZE));
						rb.set(COL_DATE, record.getField(COL_DATE));

						try {
							writer.writeRow(String.valueOf(row++), rb);
						} catch (TableWriter.TableWriterException e) {
							throw new RuntimeException(
									String.format(STRINGS[13], rb.describe()), e);
						}
					}
				}
			}
			catch (ExchangeFileException e) {
				throw new RuntimeException(STRINGS[11], e);
			}
		}
		else {
			String dirName = STRINGS[7];
			String dirDescription = STRINGS[9];
			// write a row for each file path of each response
			for (ItemJournalEntry entry : sequencer.getHistory().getShownEntries()) {
				for (ResponseModel rm : entry.getResponseModels()) {
					String filePath = rm.getResponseFilePaths();
					if (filePath != null && !filePath.isEmpty()) {
						// haveTitle is reset for each response, so the info line is logged once
						// per response, just before its first written row, however many paths it
						// has.
						boolean haveTitle = false;
						// A value holding two paths joined by the separator yields up to two rows
						// for the same item.
						for (String pathSegment : filePath.split(PATH_SEPARATOR)) {
							String singlePath = pathSegment;

							File mediaFile = new File(singlePath);
							String resourcePath = fileInspector.lookupPath(mediaFile);

							// a file missing from the index is only written for
							// audio responses, once it was copied into the archive
							if (resourcePath == null) {
								// The result type is compared without regard to case; a response
								// of any other type whose path is not in the index gets no row for
								// that path.
								if (!ItemResultType.AUDIO_RESPONSE.getID().equalsIgnoreCase(
										rm.getResultType())) {
									continue;
								}
								logger.error(STRINGS[10] + singlePath);
								try {
									archiveCopier.copy(singlePath, dirDescription, dirName,
											fileInspector);
								} catch (Exception e) {
									logger.error(STRINGS[8] + singlePath + STRINGS[5] + e.getMessage());
									// A failed copy is logged and skips only this path; the
									// remaining paths and responses are still exported.
									continue;
								}
								// The lookup is repeated because the copy is given the file index
								// and may make the path known to it.
								resourcePath = fileInspector.lookupPath(mediaFile);
							}

							String item = rm.getItemId();
							if (!haveTitle) {
								logger.info(String.format(STRINGS[6], item));
								haveTitle = true;
							}

							RowBuilder rb = new RowBuilder(writer);
							rb.set(COL_ITEM, item);
							rb.set(COL_NAME, resourcePath);
							// The size and date columns are filled from the index's key and value
							// for the same file.
							rb.set(COL_SIZE, fileInspector.lookupKey(mediaFile));
							rb.set(COL_DATE, fileInspector.lookupValue(mediaFile));

							try {
								writer.writeRow(String.valueOf(row), rb);
								// The counter advances only after the row is written.
								row++;
							} catch (TableWriter.TableWriterException e) {
								throw new RuntimeException(
										String.format(STRINGS[4], rb.describe()), e);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public String getSheetName() {
		return STRINGS[0];
	}

	@Override
	public String getDescription() {
		return STRINGS[1];
	}

	/** Undoes the XOR masking of a string constant. */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so characters 0 and 5 are both XORed with 18.
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 98;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 97;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the JVM's shared canonical instance of the decoded string.
		return new String(chars).intern();
	}

}
