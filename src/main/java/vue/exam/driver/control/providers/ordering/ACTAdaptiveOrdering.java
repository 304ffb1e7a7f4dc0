/*
 * Chooses the next item adaptively from a section's candidates. loadItems keeps the eligible items
 * that carry per-item metadata. refill waits until checkStarted allows selection, then evaluates
 * an estimate through the single matching EvaluationProvider. It keeps the leading group of equal
 * rank, orders it by distance to the estimate, fills up to selectionCount entries with equally
 * distant ties drawn at random, and picks one at random. lastScore lets refill hand back the
 * previous pick while the estimate is unchanged, and consume stops all further selection;
 * seenCounts is static and shared by every instance.
 */
package vue.exam.driver.control.providers.ordering;

import com.vue.core.log.LogAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.BoundEvaluationContext;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityEntry;
import vue.exam.driver.control.providers.evaluation.ACTAdaptiveSectionEvaluator;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.evaluation.VariableEvaluatorFilter;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerStack;

public class ACTAdaptiveOrdering extends BaseOrdering {
    /**
     * Messages and fixed names read by index: index 12 names the evaluated variable, and index 15
     * is the ordering name.
     */
    private static final String[] strings;
    private static final Category log;
    /**
     * Metadata name whose value, a map, must be present for an item to become a candidate.
     */
    public static final String METADATA_KEY;
    /**
     * Sorts candidates before each selection; refill then reads eligibility from the first entry
     * and groups the leading entries by rank.
     */
    private static final Comparator<CandidateEntry> comparator;

    /**
     * Static, so shared across all instances: maps a provider node id to the id of the first
     * context that checked it while it had no journal entries.
     */
    private static final Map<Integer,Integer> seenCounts;

    /**
     * Holds one entry per eligible item with metadata, in step with eligibleItems.
     */
    private final List<CandidateEntry> candidates = new ArrayList<CandidateEntry>();

    /**
     * Set by consume; once true, refill returns finished and checkStarted returns true.
     */
    private boolean stopped;

    /**
     * Estimate used for the last selection; null forces the next ready refill to select again.
     */
    private Double lastScore;
    private String nodeName;
    private Random random;
    /**
     * Passed to the filter on each refill so eligibility is recomputed before sorting.
     */
    private final List<EligibilityEntry> eligibleItems = new ArrayList();
    private Sequencer sequencer;
    /**
     * Optional; bound as STEP_SIZE for evaluation only when it is not null.
     */
    private Integer  stepSize;
    /**
     * Upper bound on the subset drawn from, taken from the RANDOMIZATION order parameter.
     */
    private int    selectionCount;

    static {
        // Same per-char XOR scheme as in the other blocks, with five keys chosen by index mod 5.
        // The first result is METADATA_KEY, and the next 21 fill temp[0] to temp[20] in order.
        String[] temp;
        char[] chars;
        int i;
        int pos;

        temp = new String[21];

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        METADATA_KEY = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[pos = 0] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?4:i % 5 == 1?90:i % 5 == 2?105:i % 5 == 3?3:99));
            i++;
        }
        temp[++pos] = new String(chars).intern();
        strings = temp;
        log  = Logger.getLogger(ACTAdaptiveOrdering.class);

        // The shared comparator is built once here and reused by every refill.
        comparator = new CandidateComparator(null);
        seenCounts = new HashMap<Integer,Integer>();
    }
    /**
     * Both arguments are required; the stack is stored as the Sequencer used by checkStarted.
     */
    public ACTAdaptiveOrdering(Random _random, SequencerStack _sequencer) {
        if(_random == null) throw new IllegalArgumentException(strings[17]);
        if(_sequencer == null) throw new IllegalArgumentException(strings[16]);

        random = _random;
        sequencer = _sequencer;
    }

    /**
     * Evaluates the variable named strings[12] in a context that adds the STEP_SIZE binding when
     * one is set, then parses the result as a double. A non-numeric result throws
     * NumberFormatException.
     */
    private double evaluateStepValue() {
        EvaluationProvider provider;
        Map bindings;
        BoundEvaluationContext ctxt;

        provider = findEvaluationProvider();
        bindings = new HashMap();
        if(stepSize != null)
            bindings.put(AttributeKey.STEP_SIZE,stepSize);
        ctxt = new BoundEvaluationContext(getContext(),bindings);
        return Double.parseDouble(provider.evaluate(strings[12],ctxt).valueAsString());
    }

    /**
     * Exactly one provider must match the variable filter; none or several throw
     * IllegalStateException. The lookup is repeated on every call.
     */
    private EvaluationProvider findEvaluationProvider() {
        EvaluationProvider provider;
        List<EvaluationProvider> providers;

        providers = (List) getContext().getProviders(EvaluationProvider.class,new VariableEvaluatorFilter(strings[12]));
        if(providers.isEmpty())
            throw new IllegalStateException(strings[19]);
        if(providers.size() > 1)
            throw new IllegalStateException(strings[18]);
        provider = (EvaluationProvider)(providers.get(0));
        return provider;
    }

    @Override
    public String getOrderingName() {
        return strings[15];
    }

    /**
     * Decides whether selection may proceed. It returns false while the sequencer has no current
     * entry. Otherwise it inspects the next sequencer's journal entries for the provider's node:
     * with entries, all must be answered. With none, the first context to ask claims the provider
     * id. For example, if context 3 checks provider 7 first it gets true and is recorded; context
     * 5 then gets false, and context 3 again gets true.
     */
    private boolean checkStarted() {
        if(stopped)
            return true;
        if(!sequencer.hasCurrent())
            return false;
        else {
            ProviderNode provider;
            ItemJournalEntry[] items;

            provider = findEvaluationProvider().getProviderNode();
            items = sequencer.getNextSequencer().getEntries(provider);
            if (items.length == 0) {
                Integer id;
                Integer ctxtId;
                Integer seenId;

                id = provider.getId();
                ctxtId = getContext().getId();
                seenId = seenCounts.get(id);
                if (seenId == null) {
                    seenCounts.put(id, ctxtId);
                    return true;
                } else
                    return seenId.equals(ctxtId);
            } else {
                for (ItemJournalEntry item : items) {
                    if (!(ACTAdaptiveSectionEvaluator.isAnswered(item)))
                        return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void consume(Pick _pick) {
        stopped = true;
        lastScore = null;
    }

    @Override
    protected final Pick refill(Pick _previous) {
        Pick pick;
        double estimate;

        // This check comes before the stopped check, so an ordering with no eligible items throws
        // even after consume.
        if(eligibleItems.isEmpty())
            throw new NoSuchElementException(strings[1] + nodeName + strings[7]);
        if(stopped)
            return Pick.finished();
        if(!(checkStarted())) {
            // Clearing the score makes the first ready call select afresh instead of reusing
            // _previous.
            lastScore = null;
            return Pick.notReady();
        }
        estimate = evaluateStepValue();
        // Exact Double equality: the previous pick is reused only when the estimate is identical,
        // which avoids a new random draw.
        if((_previous != null) && (lastScore != null) && (lastScore.equals(new Double(estimate))))
            return _previous;
        if(LogAdapter.isDebugEnabled()) {
            StringBuilder sb;

            sb = new StringBuilder(strings[9]);
            if(nodeName == null)
                sb.append(nodeName);
            else
                sb.append('"').append(nodeName).append('"');
            sb.append(strings[0]);
            if((_previous == null) || (_previous.getNode() == null))
                sb.append(strings[2]);
            else
                sb.append('"').append(_previous.getNode().getName()).append('"');
            sb.append(strings[4]).append(selectionCount).append(strings[3]).append(lastScore).append(strings[5]).append(estimate);
            log.debug(sb.toString());
        }

        // Recorded before selection so the next call can compare against it.
        lastScore = estimate;
        // Must run before sorting, since the comparator and the eligibility check read the
        // refreshed entries.
        getFilter().refresh(eligibleItems);
        Collections.sort(candidates,comparator);
        // If even the first sorted candidate is ineligible, no selection is made and
        // NoSuchElementException is thrown.
        if(candidates.get(0).getEntry().getEligibility().isEligible()) {
            int nemesis;
            int count;
            List<CandidateEntry> sublist;

            // Counts the leading run sharing the first entry's rank; ranks [1,1,2] give count 2.
            nemesis = candidates.get(0).getEntry().getRank();
            count = 0;
            for(CandidateEntry ce:candidates) {
                if(ce.getEntry().getRank() == nemesis)
                    ++count;
                else
                    break;
            }
            // A view, so sorting it reorders the first count elements of candidates in place.
            sublist = candidates.subList(0,count);
            Collections.sort(sublist,new DistanceComparator(estimate));
            List<CandidateEntry> subset;
            int i;
            int size;
            subset = new ArrayList<CandidateEntry>(selectionCount);
            // Walks the sorted group one run of equal distance at a time, adding runs until
            // selectionCount entries are held.
            for(i = 0,size = sublist.size();
                (i < size) && (subset.size() < selectionCount);) {
                int j;
                double d;
                List<CandidateEntry> subsubSet;

                d = sublist.get(i).distanceTo(estimate);
                // Stops j at the first entry whose distance differs from entry i's, so entries i
                // to j-1 are equally distant.
                for(j = i + 1; j < size; ++j) {
                    double d2;

                    d2 = sublist.get(j).distanceTo(estimate);
                    if(d > d2)
                        break;
                    else
                        if(d == d2)
                            continue;
                        else
                            break;
                }
                // Copied so the removals below do not change candidates.
                subsubSet = new ArrayList(sublist.subList(i,j));
                if(LogAdapter.isDebugEnabled() && (subsubSet.size() > 1)) {
                    StringBuilder sb;

                    sb = new StringBuilder(strings[10]);
                    sb.append(nodeName).append(strings[11]).append(subsubSet.size()).append(strings[8]);
                    for(CandidateEntry ce:subsubSet)
                        sb.append(strings[6]).append(ce.getEntry().getNode().getContentName()).append('"');
                    sb.append('.');
                    log.debug(sb.toString());
                }
                // Draw equally distant candidates in random order
                while(!subsubSet.isEmpty() && (subset.size() < selectionCount)) {
                    int k;

                    k = random.nextInt(subsubSet.size());
                    subset.add(subsubSet.remove(k));
                }
                // Moves on to the next run. Distances [0.1, 0.1, 0.3] with selectionCount 2 fill
                // the subset with the two 0.1 entries, and the 0.3 entry is not reached.
                i = j;
            }
            // Uniform draw among the subset; a selectionCount of 0 leaves it empty, and nextInt(0)
            // throws IllegalArgumentException.
            pick = Pick.of(pickRandom(subset));
        } else
            throw new NoSuchElementException(strings[1] + nodeName + strings[7]);
        return pick;
    }

    @Override
    protected final void loadItems(ContentNode _selection, List<ContentNode> _items) {
        Collection<EligibilityEntry> eligibilityEntries;
        MetadataStore store;
        ContentNode orderParameters;

        orderParameters = (ContentNode) ((ContentNode) _selection.getAttribute(AttributeKey.SELECTION)).getAttribute(AttributeKey.ORDER_PARAMETERS);
        // A null selection name becomes empty, so messages built from it show no "null" text.
        nodeName = (_selection.getName() != null ? _selection.getName():"");
        selectionCount = (Integer) orderParameters.getAttribute(AttributeKey.RANDOMIZATION);
        stepSize = (Integer) orderParameters.getAttribute(AttributeKey.STEP_SIZE);
        store = getContext().getProvider(MetadataStore.class);
        eligibilityEntries = new ArrayList<EligibilityEntry>(getFilter().getEligibleEntries( _items ));
        // No eligible items at all fails at load time, before any refill.
        if(eligibilityEntries.isEmpty())
            throw new IllegalStateException(strings[1] + nodeName + strings[7]);
        // Pre-size the candidate lists to the number of items.
        ((ArrayList<CandidateEntry>)candidates).ensureCapacity(_items.size());
        ((ArrayList<EligibilityEntry>)eligibleItems).ensureCapacity(_items.size());

        for(EligibilityEntry ee:eligibilityEntries) {
            Map<String,Object> metadata;

            if((metadata = (Map<String,Object>)store.getValue(ee.getNode().getContentKey(),METADATA_KEY)) == null)
                continue;
            else {
                Map<String,Object> meta = metadata;
                candidates.add(new CandidateEntry(ee,meta));
                eligibleItems.add(ee);
            }
        }
    }

    /**
     * Uniform choice over entries, which must not be empty. It is protected, so subclasses can
     * change how the final node is chosen.
     */
    protected ContentNode pickRandom(List<CandidateEntry> entries) {
        int index;
        index = random.nextInt(entries.size());
        if(LogAdapter.isDebugEnabled())
            log.debug(strings[13] + entries.size() + strings[14] + index);
        return entries.get(index).getEntry().getNode();
    }
}
