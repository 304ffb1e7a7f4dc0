/*
 * Orders audit records by timestamp and breaks ties by the position of each record's mapped item
 * entry in the writer's entry list.
 */
package vue.exam.driver.result;

import java.util.Comparator;
import java.util.Map;

import vue.exam.driver.control.providers.audit.AuditRecord;

/**
 * Orders audit records by their time, then by the order of their item entries in
 * the result file.
 */
final class JournalEntryComparator implements Comparator<AuditRecord> {
    private final ResultFileWriter writer;
    private final Map<AuditRecord, ItemEntry> entryByRecord;

    JournalEntryComparator(final ResultFileWriter writer, final Map<AuditRecord, ItemEntry> entryByRecord) {
        this.writer = writer;
        this.entryByRecord = entryByRecord;
    }

    @Override
    public int compare(final AuditRecord first, final AuditRecord second) {
        int result = Long.compare(first.getTimestamp(), second.getTimestamp());
        if (result == 0) {
            // A record with no listed entry gets index -1 and sorts first among records with equal
            // times; indexes 3 and 1 put the second record first.
            result = Integer.compare(writer.entries.indexOf(entryByRecord.get(first)),
                    writer.entries.indexOf(entryByRecord.get(second)));
        }
        return result;
    }
}
