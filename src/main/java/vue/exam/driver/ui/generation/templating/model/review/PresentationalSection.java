package vue.exam.driver.ui.generation.templating.model.review;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.LinkedHashSet;
import java.util.Set;

import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The presentational section, grouping items for display
 * purposes.
 */
public class PresentationalSection {

    private static final String[] texts;

    // Decodes the string table.
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        texts = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 67;
                break;
            case 1:
                key = 109;
                break;
            case 2:
                key = 112;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 88;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Creates new instance of
     * <code>PresentationalSection</code>.
     * 
     * @param name name
     * @param title title
     * @param resourceStrategy resource strategy
     * @param useOrdinal use ordinal
     */
    public PresentationalSection(String name, String title,
            ReviewResourceStrategy resourceStrategy, boolean useOrdinal) {
        Validator.notNull(texts[0],
                name);
        Validator.notNull(texts[1],
                resourceStrategy);

        this.name = name;
        this.title = (title == null) ? "" : title;
        this.resourceStrategy = resourceStrategy;
        this.useOrdinal = useOrdinal;
    }

    /**
     * @param item item instance
     * 
     * @return this instance for method call chaining
     */
    public PresentationalSection addItem(Item item) {
        Validator.notNull(texts[2],
                item);
        if (!items.add(item)) {
            throw new IllegalArgumentException(String.format(texts[3],
                    item.getName(), this.getName()));
        }
        return this;
    }

    /**
     * Compares using the section name.
     * 
     * @param obj section instance
     * 
     * @return whether equals
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PresentationalSection) {
            return this.getName().equals(
                    ((PresentationalSection) obj).getName());
        } else {
            throw new ClassCastException(String.format(texts[4],
                    this.getClass().getName(),
                    obj.getClass().getName()));
        }
    }

    /**
     * @return the total number of items commented upon
     */
    public int getCommentedCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            for (int i = 0, count = (item.hasComment()) ? 1 : 0;; i++) {
                if (i < count) {
                    result++;
                    if (flag)
                        break;
                    else
                        continue;
                }
                if (flag) {
                    break;
                }
                break;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * @return the total complete count
     */
    public int getCompleteCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            for (int i = 0, count = (item.isComplete()) ? 1 : 0;; i++) {
                if (i < count) {
                    result++;
                    if (flag)
                        break;
                    else
                        continue;
                }
                if (flag) {
                    break;
                }
                break;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * The count of correctly answered items in this
     * section.
     * 
     * @return correct count
     */
    public int getCorrectCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            for (int i = 0, count = (item.isCorrect()) ? 1 : 0;; i++) {
                if (i < count) {
                    result++;
                    if (flag)
                        break;
                    else
                        continue;
                }
                if (flag) {
                    break;
                }
                break;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * Gets the section header.
     * 
     * @return header of this section as to be displayed by
     * review tool
     * @see #getTitle()
     * @see #getName()
     */
    public String getHeader() {
        return resourceStrategy.getPresentationalSectionHeader((StringUtil.isEmpty(getTitle()))
                ? getName() : getTitle());
    }

    /**
     * The count of incomplete items in this section.
     * 
     * @return incomplete count
     */
    public int getIncompleteCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            int complete = (item.isComplete()) ? 1 : 0;
            if (flag) {
                return complete;
            }
            if (complete == 0) {
                result++;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * @return The count of incorrectly answered scored
     * items in this section.
     */
    public int getIncorrectCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            int correct = (item.isCorrect()) ? 1 : 0;
            if (flag) {
                return correct;
            }
            if (correct == 0 && item.isScored()) {
                result++;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * @return the total item count in this section
     */
    public int getItemCount() {
        return getItems().size();
    }

    /** @return the item instances in this section */
    public Set<Item> getItems() {
        return items;
    }

    /**
     * Gets the section name.
     * 
     * @return name
     * @see #getHeader()
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the item ordinal.
     * 
     * @param itemJournalEntry item journal entry
     * 
     * @return item ordinal
     */
    public Integer getItemOrdinal(
            ItemJournalEntry itemJournalEntry) {
        if (!itemJournalEntry.isNumbered())
            return null;
        if (useOrdinal) {
            EntryStatus entryStatus = itemJournalEntry.getEntryStatus();
            return (entryStatus != null) ? Integer.valueOf(entryStatus.getOrdinal())
                    : null;
        } else {
            return ++lastItemOrdinal;
        }
    }

    /**
     * @return the question count
     */
    public int getQuestionCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            for (int i = 0, count = (item.isQuestion()) ? 1 : 0;; i++) {
                if (i < count) {
                    result++;
                    if (flag)
                        break;
                    else
                        continue;
                }
                if (flag) {
                    break;
                }
                break;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * @return the total selected count
     */
    public int getSelectedCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            for (int i = 0, count = (item.isSelected()) ? 1 : 0;; i++) {
                if (i < count) {
                    result++;
                    if (flag)
                        break;
                    else
                        continue;
                }
                if (flag) {
                    break;
                }
                break;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * Gets the presentational section status.
     * 
     * @return a summary of the section status
     */
    public String getStatus() {
        return resourceStrategy.getPresentationalSectionSummary(this);
    }

    /**
     * Gets the section title. May be blank.
     * 
     * @return title may be blank
     * @see #getHeader()
     */
    public String getTitle() {
        return title;
    }

    /**
     * The count of uncommented items in this section.
     * 
     * @return uncommented count
     */
    public int getUncommentedCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            int commented = (item.hasComment()) ? 1 : 0;
            if (flag) {
                return commented;
            }
            if (commented == 0) {
                result++;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * The count of unseen items in this section.
     * 
     * @return unseen count
     */
    public int getUnseenCount() {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        int result = 0;
        
        for (Item item : getItems()) {
            int question = (item.isQuestion()) ? 1 : 0;
            if (flag) {
                return question;
            }
            if (question == 1 && !item.isPresented()) {
                result++;
            }
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * @return hash code based on the section name.
     */
    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    private final Set<Item> items = new LinkedHashSet<Item>();

    private final String name;

    private int lastItemOrdinal;
    private final ReviewResourceStrategy resourceStrategy;

    private final String title;

    private final boolean useOrdinal;
}
