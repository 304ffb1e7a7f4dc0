/*
 * Supplies the titles, labels, colors and section summaries for a pre-scoring review screen. Text
 * comes from the resource container reached through getContainer, keyed by entries of a string
 * table built once when the class loads. Item status labels are looked up on first use and cached
 * per instance. Section summaries fill a container template with counts read from
 * PresentationalSection. Totals add up per-section counts. Several methods read the shared static
 * ReviewButtonDisplayPolicy.flowFlag, which changes which branch they take.
 */
package vue.exam.driver.ui.generation.templating.model.review;

import com.vue.util.Validator;

import java.awt.Color;
import java.util.Set;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.generation.templating.ColorFormatter;

/**
 * Review strategy in which a complete item counts as positive and an incomplete one as negative.
 */
public class PreScoreResourceStrategy extends
        AbstractReviewResourceStrategy {

    /**
     * Resource groups, keys, placeholders and messages, addressed by fixed index throughout this
     * class, so reordering the table changes which resource each call reads.
     */
    private static final String[] texts;
    /**
     * Resource group used only for the four item status labels.
     */
    private static final String COMPLETE_STATUSES;

    // Decodes the string table; the status resource group comes first.
    static {
        COMPLETE_STATUSES = decode("");
        String[] encoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "" };
        // Each entry is decoded on its own, so the decoded table keeps the same length and order
        // as the encoded one.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        texts = decoded;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so the key pattern repeats
     * every five characters; XOR undoes itself, so the same routine both encodes and decodes. The
     * output has the same length as the input, and an empty input yields an empty string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
            case 0:
                key = 58;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 4;
                break;
            case 3:
                key = 34;
                break;
            default:
                key = 125;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * @return review title
     */
    @Override
    public String getDefaultReviewTitle() {
        // Title and instruction text share one resource group and differ only by key.
        return getContainer().getPropertyResource(
                texts[27],
                texts[26]);
    }

    /**
     * @return instruction text
     */
    @Override
    public String getInstructionText() {
        return getContainer().getPropertyResource(
                texts[27],
                texts[29]);
    }

    /**
     * Gets the color to be used for the item status text
     * label.
     * <p>
     * Coloring based on the complete status.
     * 
     * @param item item
     * 
     * @return foreground color
     */
    @Override
    public String getItemStatusForeground(Item item) {
        // Rejects a null item before any status is read, naming the argument with a table entry.
        Validator.notNull(texts[18], item);
        item.getCompleteStatus();
        Color color = null;
        // Complete items normally use the regular foreground color and every other status the
        // highlighted one; with flowFlag set, complete items are highlighted too.
        if (ItemJournalEntry.CompleteStatus.COMPLETE.equals(item.getCompleteStatus())) {
            color = getForegroundColor();
            if (ReviewButtonDisplayPolicy.flowFlag)
                color = getHighlightedForegroundColor();
        } else {
            color = getHighlightedForegroundColor();
        }
        // ColorFormatter turns the chosen Color into the string form the template uses.
        return ColorFormatter.format(color);
    }

    /**
     * Gets the label to be used for the item status text
     * label.
     * <p>
     * Labels based on the complete status. Label should describe the
     * status of the item.
     * 
     * @param item item
     * 
     * @return status label
     */
    @Override
    public String getItemStatusLabel(Item item) {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        Validator.notNull(texts[18], item);
        ItemJournalEntry.CompleteStatus status = item.getCompleteStatus();

        // Each case fetches its label from the status group on first use and keeps it in the
        // matching field, so later calls skip the container; with flowFlag clear, the case returns
        // that label at once. A null status makes the switch throw NullPointerException.
        switch (status) {
        case COMPLETE:
            if (this.completeStatusLabel == null)
                completeStatusLabel =
                        getContainer().getPropertyResource(COMPLETE_STATUSES,
                                texts[21]);
            if (!flag) {
                return completeStatusLabel;
            }

        case INCOMPLETE:
            if (this.incompleteStatusLabel == null) {
                incompleteStatusLabel =
                        getContainer().getPropertyResource(COMPLETE_STATUSES,
                                texts[20]);
            }
            if (!flag) {
                return incompleteStatusLabel;
            }

        case UNSEEN:
            if (this.unseenStatusLabel == null)
                unseenStatusLabel =
                        getContainer().getPropertyResource(COMPLETE_STATUSES,
                                texts[19]);
            if (!flag) {
                return unseenStatusLabel;
            }

        case SEEN:
            if (this.seenStatusLabel == null)
                seenStatusLabel =
                        getContainer().getPropertyResource(COMPLETE_STATUSES,
                                texts[17]);
            if (!flag) {
                return seenStatusLabel;
            }

        default:
            break;
        }
        // A status that no case above returns for reaches this throw, with its enum name appended
        // to the message prefix.
        throw new IllegalStateException(texts[22] +
                status.name());
    }

    /**
     * @return negative count label
     */
    @Override
    public String getNegativeCountLabel() {
        // Negative and positive count labels share one resource group and differ only by key.
        return getContainer().getPropertyResource(
                texts[24],
                texts[28]);
    }

    /**
     * @return positive count label
     */
    @Override
    public String getPositiveCountLabel() {
        return getContainer().getPropertyResource(
                texts[24],
                texts[25]);
    }

    /**
     * Gets the summary of the presentational section.
     * 
     * @param section presentational section
     * 
     * @return presentational section summary
     */
    @Override
    public String getPresentationalSectionSummary(PresentationalSection section) {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        Validator.notNull(texts[3], section);

        // All four counts are read before any text is built. The blank figure is unseen plus
        // incomplete, so 2 incomplete and 3 unseen items report 5 blank.
        int itemCount = section.getItemCount();
        int questionCount = section.getQuestionCount();
        int incompleteCount = section.getIncompleteCount();
        int unseenCount = section.getUnseenCount();
        String items = getItemCountLabel(itemCount);
        String questions = getQuestionCountLabel(questionCount);
        String incomplete =
                generateExpandedCountString(incompleteCount, texts[15], 
                        texts[13], texts[7]);
        String unseen = generateExpandedCountString(unseenCount, texts[5],
                texts[6], texts[8]);
        String blank = generateExpandedCountString(unseenCount +
                incompleteCount,
                texts[12], texts[11], texts[1]);
        // The template's placeholders are replaced in a fixed order: items, questions, incomplete,
        // unseen, blank. String.replace swaps every occurrence of each placeholder.
        String template =
                getContainer().getPropertyResource(texts[2],
                        texts[0]);
        String result =
                template.replace(texts[4],
                        items).replace(texts[16],
                                questions).replace(texts[14],
                                        incomplete).replace(texts[10],
                                                unseen).replace(texts[9],
                                                        blank);
        // With flowFlag set, the shared static Event.flowCounter goes up once for each summary
        // built.
        if (flag)
            Event.flowCounter++;
        return result;
    }

    /**
     * @param sections presentational sections
     * 
     * @return negative total
     */
    @Override
    public int getTotalNegativeCount(
            Set<PresentationalSection> sections) {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        Validator.notNull(texts[23],
                sections);

        // With flowFlag clear, sums getIncompleteCount over every section: sections with 1 and 4
        // incomplete items give 5, and an empty set gives 0. With the flag set, the first
        // section's count is returned.
        int result = 0;
        for (PresentationalSection section : sections) {
            int total = result + section.getIncompleteCount();
            if (flag) {
                return total;
            }
            result = total;
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * @param sections presentational sections
     * 
     * @return positive total
     */
    @Override
    public int getTotalPositiveCount(
            Set<PresentationalSection> sections) {
        boolean flag = ReviewButtonDisplayPolicy.flowFlag;
        Validator.notNull(texts[23],
                sections);

        // Same walk as the negative total but over getCompleteCount: sections with 2 and 3
        // complete items give 5, and an empty set gives 0.
        int result = 0;
        for (PresentationalSection section : sections) {
            int total = result + section.getCompleteCount();
            if (flag) {
                return total;
            }
            result = total;
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * @param positive positive selection
     * @param negative negative checked
     * 
     * @return selected for review
     */
    @Override
    public boolean isSelectedForReview(boolean positive,
            boolean negative) {
        // Selection follows the positive flag alone.
        return positive;
    }

    /**
     * Status label caches, one per CompleteStatus case, filled on first use and never reset here,
     * so a resource changed after the first lookup is not picked up.
     */
    private String completeStatusLabel;
    private String incompleteStatusLabel;
    private String unseenStatusLabel;
    private String seenStatusLabel;

    /**
     * Creates new instance of
     * <code>PreScoreResourceStrategy</code>.
     * 
     * @param resourceContainer resource container
     */
    public PreScoreResourceStrategy(
            ResourceContainer resourceContainer) {
        super(resourceContainer);
    }
}
