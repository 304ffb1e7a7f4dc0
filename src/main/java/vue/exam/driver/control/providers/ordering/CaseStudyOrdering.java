/*
 * Builds a fixed sequence of selection groups for a section and serves it one position at a time.
 * assign creates one CaseStudyChoice per configured case-study type and picks some of them by
 * weight. It fills the rest of the position window with a StaticItemGroup of the plain entries and
 * shuffles the window. It then puts minPos - 1 static slots before the window and pads the tail.
 * getItems returns the items of the group at the current position, and recordPick checks the
 * picked node against that group and advances. assign must therefore run first, and calling it
 * again appends to the existing groups.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;

public final class CaseStudyOrdering implements Ordering {

    /**
     * Slot list built by assign; the index into it equals the number of recorded picks.
     */
    private final List<SelectionGroup> groups = new ArrayList<SelectionGroup>();

    private final Random random;

    private final ExamStore store;

    /**
     * Index of the current slot, advanced only by recordPick.
     */
    private int position;

    private static final String[] STRINGS;

    // Decodes the message table.
    static {
        String[] values = { "", "", "", "", "", "", "", "", "", "", "" };
        for (int n = 0; n < values.length; n++) {
            char[] chars = values[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 30;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            values[n] = new String(chars).intern();
        }
        STRINGS = values;
    }

    public CaseStudyOrdering(Random random, ExamStore store) {
        Validator.notNull(STRINGS[1], random);
        Validator.notNull(STRINGS[0], store);

        this.random = random;
        this.store = store;
    }

    @Override
    public void assign(ProviderNode providerNode, ContentNode node,
            List<EligibilityEntry> entries) {
        Validator.notNull(STRINGS[9], providerNode);
        Validator.notNull(STRINGS[8], node);
        Validator.notNull(STRINGS[6], entries);

        ContentNode[] types = (ContentNode[]) node
                .getAttribute(AttributeKey.CASE_STUDY_TYPES);
        String key = (String) node.getAttribute(AttributeKey.METADATA_KEY);

        Integer minPos = (Integer) node
                .getAttribute(AttributeKey.CASE_STUDY_MIN_POSITION);
        Integer maxPos = (Integer) node
                .getAttribute(AttributeKey.CASE_STUDY_MAX_POSITION);

        Integer nbPick = (Integer) node
                .getAttribute(AttributeKey.CASE_STUDY_SELECT_COUNT);

        Integer maxSelect = (Integer) providerNode.getNode()
                .getAttribute(AttributeKey.MAX_SELECT_COUNT);

        MetadataStore metadataStore = providerNode
                .getProvider(MetadataStore.class);

        Collection<CaseStudyChoice> choices = new ArrayList<CaseStudyChoice>(
                types.length);
        for (ContentNode type : types) {
            choices.add(CaseStudyChoice.create(type, key, entries,
                    metadataStore, random));
        }

        // Size of the inclusive window where case studies may appear. Example: minPos 3 and maxPos
        // 7 give 5.
        int section = maxPos - minPos + 1;
        List<SelectionGroup> weightedList = pick(choices, section,
                nbPick.intValue());

        // Total weight of the chosen case studies, checked against the window size.
        int weight = 0;
        for (SelectionGroup group : weightedList) {
            weight += group.getWeight();
        }

        // Fails when the chosen weights exceed the window, or when fewer than nbPick groups could
        // be chosen, for example because every choice became unavailable.
        if (section < weight || nbPick.intValue() != weightedList.size()) {
            throw new IllegalStateException(
                    STRINGS[7] + nbPick + STRINGS[5] + STRINGS[3] + minPos + STRINGS[2]
                            + maxPos + STRINGS[4] + section
                            + STRINGS[10]);
        }

        // One shared StaticItemGroup fills every non-case-study slot. Each copy counts as weight
        // 1, so the loop adds section - weight copies. Example: section 5 and weight 3 add 2.
        StaticItemGroup sectionItems = new StaticItemGroup(entries, store,
                metadataStore);
        for (; weight < section; weight++) {
            weightedList.add(sectionItems);
        }

        // Shuffling scatters the case studies at random positions within the window.
        Collections.shuffle(weightedList, random);

        // Puts minPos - 1 static slots first, so the window starts at 1-based position minPos.
        for (int i = 1; i < minPos; i++) {
            groups.add(sectionItems);
        }

        groups.addAll(weightedList);

        // section is reused as the trailing slot count. Because weightedList.size() cancels out,
        // groups ends up with minPos - 1 + maxSelect entries. Example: minPos 3 and maxSelect 10
        // give 12. A negative difference adds nothing.
        section = maxSelect - weightedList.size();
        for (weight = 0; weight < section; weight++) {
            groups.add(sectionItems);
        }
    }

    /**
     * A rejected node throws from checkNode and leaves position unchanged.
     */
    @Override
    public void recordPick(Pick pick) {
        this.groups.get(this.position).checkNode(pick.getNode());
        this.position++;
    }

    /**
     * Returns the chosen case studies in selection order, repeats allowed. The first loop raises
     * each choice to its minimum regardless of totalWeight or nbPick, so the result may already
     * exceed nbPick. In the second loop each iteration either adds one choice or makes one
     * unavailable, so the loop ends.
     */
    private List<SelectionGroup> pick(Iterable<CaseStudyChoice> choices,
            int totalWeight, int nbPick) {
        List<SelectionGroup> result = new ArrayList<SelectionGroup>(nbPick);

        int weight = 0;

        // Pick those with min constraint completely first
        for (CaseStudyChoice c : choices) {
            while (!c.isMinSatisfied()) {
                weight += c.consume();

                result.add(c);
            }
        }

        // Pick randomly those from the list having some selection left
        while (result.size() < nbPick) {
            List<CaseStudyChoice> available = new ArrayList<CaseStudyChoice>(
                    nbPick);
            for (CaseStudyChoice c : choices) {
                if (c.isSelectable()) {
                    available.add(c);
                }
            }

            if (available.isEmpty()) {
                break;
            }

            // nextInt % size lies strictly between -size and size, so its absolute value is a
            // valid index.
            CaseStudyChoice cs = available
                    .get(Math.abs(this.random.nextInt() % available.size()));

            // A choice whose weight no longer fits the remaining window is excluded from later
            // draws instead of being taken.
            if ((totalWeight - weight) < cs.getWeight()) {
                cs.markUnavailable();
            } else {
                cs.consume();
                weight += cs.getWeight();
                result.add(cs);
            }
        }

        return result;
    }

    /**
     * Throws once recordPick has advanced past the last slot.
     */
    @Override
    public List<OrderedItem> getItems() {
        if (this.position >= this.groups.size()) {
            throw new IllegalStateException();
        }

        return this.groups.get(this.position).getItems();
    }

}
