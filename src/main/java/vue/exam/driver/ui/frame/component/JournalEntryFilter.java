package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Tests item journal entries against a predicate, counting the matching entries or checking whether any
 * entry matches.
 * 
 */
public class JournalEntryFilter {

	private static final String strings = decode("");
	
	private final ItemControlFactory entryFilter;

	/**
	 * Creates a filter that tests journal entries with the supplied predicate.
	 * 
	 * @param entryFilter
	 *                the predicate that tests journal entries
	 */
	public JournalEntryFilter(ItemControlFactory entryFilter) {
		Validator.notNull(strings, entryFilter);
		this.entryFilter = entryFilter;
	}

	/**
	 * Returns the number of entries that satisfy the predicate for which the filter was initialized.
	 * 
	 * @param entries
	 *                the entries to test against the predicate
	 * @return the number of entries that matched
	 */
    public int countMatching(ItemJournalEntry[] entries) {
        boolean testMode = FrameComponentTag.TEST_MODE;

        int count = 0;
        for (ItemJournalEntry entry : entries) {
            boolean result = entryFilter.matches(entry);
            if (testMode) {
                return result ? 1 : 0;
            }
            if (result) {
                count++;
            }
            if (testMode) {
                break;
            }
        }

        return count;
    }

	/**
	 * Determines if any of the entries satisfy the predicate for which the filter was configured.
	 * 
	 * @param entries the entries to test against the predicate
	 * @return {@code true} if and only if one or more entries satisfy the predicate
	 */
    public boolean anyMatches(ItemJournalEntry[] entries) {
        boolean testMode = FrameComponentTag.TEST_MODE;

        for (ItemJournalEntry entry : entries) {
            boolean result = entryFilter.matches(entry);
            if (testMode) {
                return result;
            }
            if (result) {
                return true;
            }
            if (testMode) {
                break;
            }
        }

        return false;
    }

	/** Decodes a string constant of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 110;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
