/*
 * Exports one table row per journaled item that has at least one of three scores, writing title,
 * the three scores and joined tags under a header row. Each call to writeTo refills the shared
 * JournalIndex from the sequencer's root, writes the header, then hands each qualifying entry to a
 * RowBuilder keyed by the same column names and records it at the entry's position. Missing scores
 * in a written row become a fixed placeholder text, while items with no score at all are skipped.
 */
package vue.exam.driver.result;

import java.util.Arrays;
import java.util.List;

import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;
import vue.exam.driver.control.sequencing.Sequencer;

public class JournalTableExporter implements ReportSection {
    /**
     * Index roles: 0 is the error-message suffix, 1 the missing-score placeholder, 2 the
     * error-message prefix, 3 the sheet name and 4 the description.
     */
    private static final String[] strings;
    private static final String firstScoreKey;
    private static final String secondScoreKey;
    private static final String thirdScoreKey;
    public static final String titleKey;
    public static final String tagsKey;

    static {
        tagsKey = decode("");
        titleKey = decode("");
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
        // Score keys are lowercased once here, so the header row and the RowBuilder keys below use
        // identical strings.
        firstScoreKey = decode("").toLowerCase();
        secondScoreKey = decode("").toLowerCase();
        thirdScoreKey = decode("").toLowerCase();
    }

    private final Sequencer sequencer;
    private final JournalIndex journal = new JournalIndex();

    public JournalTableExporter(final Sequencer sequencer) {
        this.sequencer = sequencer;
    }

    @Override
    public void writeTo(TableWriter writer) {
        // The journal field is reused, so it must be refilled from the current root before every
        // export or stale entries would be written.
        journal.rebuild(sequencer.getRoot());
        writer.writeRow(Arrays.asList(titleKey, firstScoreKey, secondScoreKey, thirdScoreKey, tagsKey));

        for (ItemJournalEntry entry : journal.getEntries()) {
            ItemOutcome outcome = entry.getOutcome();
            Double firstScore = outcome.getFirstScore();
            Double secondScore = outcome.getSecondScore();
            Double thirdScore = outcome.getThirdScore();
            String title = outcome.getTitle();
            String tags = joinTags(outcome);

            // For example, scores (null, 2.0, null) still produce a row, with the placeholder in
            // the first and third score columns; (null, null, null) produces none.
            if (firstScore != null || secondScore != null || thirdScore != null) {
                try {
                    RowBuilder builder = new RowBuilder(writer);
                    builder.put(firstScoreKey, firstScore == null ? (Object) strings[1] : (Object) firstScore);
                    builder.put(secondScoreKey, secondScore == null ? (Object) strings[1] : (Object) secondScore);
                    builder.put(thirdScoreKey, thirdScore == null ? (Object) strings[1] : (Object) thirdScore);
                    builder.put(titleKey, title);
                    builder.put(tagsKey, tags);

                    // The row is placed by the entry's own position rather than by loop order.
                    writer.writeRecord(entry.getPosition(), builder);
                } catch (TableWriter.TableWriterException e) {
                    // Wrapping the checked exception aborts the remaining entries and names the
                    // failing sheet in the message.
                    throw new RuntimeException(strings[2] + getSheetName() + strings[0], e);
                }
            }
        }
    }

    /**
     * Returns null for an empty tag list, the sole tag unchanged for one tag, and otherwise all
     * tags concatenated in list order.
     */
    private static String joinTags(final ItemOutcome outcome) {
        final List<String> tags = outcome.getTags();

        if (!tags.isEmpty()) {
            if (tags.size() == 1) {
                return tags.get(0);
            } else {
                StringBuilder builder = new StringBuilder();

                for (String tag : tags) {
                    // The separator goes in only once the builder holds text, so a leading empty
                    // tag adds no separator before the next one.
                    if (builder.length() > 0)
                        builder.append("");

                    builder.append(tag);
                }

                return builder.toString();
            }
        }

        return null;
    }

    @Override
    public String getDescription() {
        return strings[4];
    }

    @Override
    public String getSheetName() {
        return strings[3];
    }

    // Decodes an obfuscated string constant: single characters get an extra pre-pass,
    // then every character is XORed with a repeating five-character key.
    private static String decode(final String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x47;
        }
        char c;
        // Since the key index is i % 5, the sixth character reuses the first key value.
        for (int i = 0, len = chars.length; i < (len == 1 ? 1 : len); ++i) {
            c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x43;
                    break;
                case 1:
                    c ^= 0x1c;
                    break;
                case 2:
                    c ^= 0x5c;
                    break;
                case 3:
                    c ^= 0x47;
                    break;
                default:
                    c ^= 0x47;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
