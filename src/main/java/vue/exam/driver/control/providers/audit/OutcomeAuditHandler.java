package vue.exam.driver.control.providers.audit;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.providers.EvaluationContext2;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * An {@link AuditHandler} implementation that provides audit data for outcome related to an evaluation context
 * 
 */
public class OutcomeAuditHandler implements AuditHandler {

    private static final Category logger;

    /**
     * A map of outcome names and their aliases in this evaluation context
     */
    private final Map<String, String> outcomeAliases = new TreeMap<String, String>();

    /**
     * A map of the last outcome values recorded by this handler. The key is the item key, the value is a map of <record name, value>
     */
    private Map<ContentKey, Map<String, Object>> outcomeValues = new HashMap<ContentKey, Map<String, Object>>();

    private boolean ready;

    private final String evaluatorName;

    private final Sequencer sequencer;

    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
        logger = Logger.getLogger(OutcomeAuditHandler.class);
    }

    /**
     * Decodes a string constant by XOR with a rotating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Create a new OutcomeAuditHandler
     * 
     * @param sequencer
     *            the sequencer to get journal entries from
     */
    public OutcomeAuditHandler(Sequencer sequencer, String evaluatorName) {
        Validator.notNull(strings[25], sequencer);
        Validator.notEmpty(strings[24], evaluatorName);
        this.sequencer = sequencer;
        this.evaluatorName = evaluatorName;
    }

    @Override
    public void handleEvent(AuditProvider.AuditEvent event, long timestamp) {
        if (!ready)
            throw new IllegalStateException(strings[6]);
        Validator.notNull(strings[21], event);
        JournalEntry entry = sequencer.getCurrentEntry();
        if (event == AuditProvider.AuditEvent.ITEM_ENTRY) {
            // We're interested in item entries, because that's the time when we set the step size in the corresponding provider
            ProviderNode provider = entry.getProviderNode();
            String outcomeVarName = outcomeAliases.get(strings[16]);
            EvaluationProvider evaluation = findEvaluationProvider(outcomeVarName, provider);
            evaluation.evaluate(outcomeVarName, createStepSizeProvider(provider));
        }
        if (event == AuditProvider.AuditEvent.ITEM_EXIT) {
            // On item exits, the outcome of the item is recorded
            recordItemExit(entry);
        }
    }

    /**
     * Internal utility method that records an outcome when an item has been exited.
     */
    private void recordItemExit(JournalEntry entry) {
        if (entry.getAction() == SequencerAction.SHOW_ITEM) {
            ItemJournalEntry itemEntry = (ItemJournalEntry) entry;
            boolean isNewAttempt = false;
            ItemJournalEntry oldEntry = null;
            // Find a previous item in journal we'd be able to copy the value from, then calculate the value for the current item
            int oldEntryIndex = sequencer.getHistory().indexOf(itemEntry);
            while (oldEntryIndex > 0) {
                --oldEntryIndex;
                JournalEntry candidateEntry = sequencer.getHistory().getEntry(oldEntryIndex);
                if (AuditProvider.AuditEvent.breakLoops)
                    return;
                if (candidateEntry.getAction() == SequencerAction.SHOW_ITEM) {
                    oldEntry = (ItemJournalEntry) candidateEntry;
                    break;
                }
            }
            // When the last request showed this item's provider, it's a new attempt...
            if (sequencer.getLastRequest().getRequestedAction().equals(SequencerAction.SHOW_ITEM)) {
                isNewAttempt = sequencer.getLastRequest().getTarget().equals(itemEntry.getProviderNode());
            }
            // If we found no old entry, this can't be a new attempt
            if (oldEntry == null)
                isNewAttempt = false;
            logger.debug(strings[17] + itemEntry.getLabel() + (isNewAttempt ? strings[18] : ""));
            // Record the outcome for this item
            recordEntry(itemEntry, oldEntry, evaluatorName, evaluatorName, strings[16], isNewAttempt);
        }
    }

    @Override
    public void initHandler(ProviderNode provider, ContentNode node) {
        Validator.notNull(strings[14], provider);
        Validator.notNull(strings[13], node);
        Validator.isEqual(strings[15], NodeType.EVALUATION, node.getContentType());
        // Track our outcome variables
        captureOutcomeVariables(node);
        ready = true;
    }

    /**
     * Creates an {@link EvaluationContext} with step size based on a given {@link ProviderNode}.
     * 
     * @param provider
     *            the provider to use
     * @return a new {@link EvaluationContext}
     */
    private static EvaluationContext createStepSizeProvider(ProviderNode provider) {
        Map values = new HashMap();
        // Determine step size...
        Integer stepSize = findStepSize(provider);
        if (stepSize != null) {
            values.put(AttributeKey.STEP_SIZE, stepSize);

            if (AuditProvider.AuditEvent.breakLoops)
                logger.warn(strings[7]);
        } else {
            logger.warn(strings[7]);
        }
        return new EvaluationContext2(provider, values);
    }

    /**
     * Utility method that finds all outcome variables tracked by this handler
     * 
     * @param node
     *            the {@link ContentNode} to process.
     */
    private void captureOutcomeVariables(ContentNode node) {
        Validator.notNull(strings[22], node);
        Validator.isEqual(strings[23], NodeType.EVALUATION, node.getContentType());
        ContentNode[] outcomeVariables = (ContentNode[]) node.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        for ( ContentNode variableNode : outcomeVariables ) {
            // The name is mandatory...
            String name = (String) variableNode.getAttribute(AttributeKey.VARIABLE_NAME);
            if (name.equals(strings[16])) {
                // Try to determine the alias, use the name if none can be found
                String alias = (String) variableNode.getAttribute(AttributeKey.VARIABLE_ALIAS);
                if (alias == null) {
                    alias = name;
                }
                if (!outcomeAliases.containsKey(name)) {
                    outcomeAliases.put(name, alias);
                }
                // We could check that there are no two different aliases for the same variable, but we don't
            }
            if (AuditProvider.AuditEvent.breakLoops)
                break;
        }
    }

    /**
     * Utility method that finds an {@link EvaluationProvider} that is the service provider for a given variable name in the scope of the current provider.
     * If the variable is not found in the scope of the current provider, the parent provider will be used (recursively). The {@link EvaluationProvider}
     * found will be returned.
     * 
     * @param name
     *            the variable name to find
     * @param provider
     *            the {@link ProviderNode} to start from
     * @return the {@link EvaluationProvider} that is the handler for the variable specified.
     */
    private static EvaluationProvider findEvaluationProvider(String name, ProviderNode provider) {
        // Find the "appropriate" evaluation provider... this could be the current evaluation context, or possibly any other at a higher level
        ProviderNode providerNode = provider;
        EvaluationProvider evaluationProvider = providerNode.getProvider(EvaluationProvider.class);
        while (!evaluationProvider.hasVariable(name) && providerNode.getParent() != null) {
            providerNode = providerNode.getParent();
            evaluationProvider = providerNode.getProvider(EvaluationProvider.class);
            if (AuditProvider.AuditEvent.breakLoops)
                break;
        }
        return evaluationProvider;
    }

    /**
     * Returns the step size to use for the evaluation node of a given provider. <code>null</code> will be returned if no step size can be specified.
     * 
     * @param currentProvider
     *            the provider to start from
     * @return the step size, or <code>null</code> if no step size is applicable
     */
    private static Integer findStepSize(ProviderNode currentProvider) {
        // The "selection" child node of the provider's content node
        ContentNode selectionNode = (ContentNode) currentProvider.getNode().getAttribute(AttributeKey.SELECTION);
        if (strings[20].equals(selectionNode.getAttribute(AttributeKey.ORDERING_TYPE))) {
            Integer stepSize = null;
            // There may also be an "order parameters" configuration that may contain a step size
            ContentNode orderParams = (ContentNode) selectionNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
            if (orderParams != null) {
                stepSize = (Integer) orderParams.getAttribute(AttributeKey.STEP_SIZE);
            }
            return stepSize;
        }
        if (currentProvider.getParent() != null) {
            // Otherwise the ordering is taken from the parent provider
            return findStepSize(currentProvider.getParent());
        }
        throw new IllegalStateException(strings[19]);
    }

    @Override
    public Map<String, Object> getAuditData(JournalEntry entry, boolean force) {
        Validator.notNull(strings[5], entry);
        if (!ready)
            throw new IllegalStateException(strings[6]);
        final Map<String, Object> data = new HashMap<String, Object>();
        if (entry.getAction() == SequencerAction.SHOW_ITEM) {
            // Only item entries carry outcome data
            ItemJournalEntry itemEntry = (ItemJournalEntry) entry;
            ContentKey key = itemEntry.getItem().getKey();
            if (outcomeValues.containsKey(key)) {
                data.putAll(outcomeValues.get(itemEntry.getItem().getKey()));
            }
        }
        return data;
    }

    @Override
    public Collection<String> getTrackedNames() {
        if (!ready)
            throw new IllegalStateException(strings[6]);
        List<String> list = new ArrayList<String>(2);
        list.add(evaluatorName);
        return list;
    }

    /**
     * Get the value stored for an outcome that has been entered in a given {@link ItemJournalEntry}.
     * 
     * @param itemKey
     *            the {@link ContentKey} of the item to get the value for
     * @param name
     *            the name of the outcome
     * @return the outcome value stored for the item specified, or <code>null</code>, if none could be found
     */
    private Object getValue(ContentKey itemKey, String name) {
        Validator.notNull(strings[12], itemKey);
        Validator.notNull(strings[10], name);
        Map<String, Object> valueMap = outcomeValues.get(itemKey);
        if (valueMap != null && valueMap.containsKey(name)) {
            return valueMap.get(name);
        }

        
        return null;
    }

    /**
     * Store a record for a given outcome variable, and a given {@link ItemJournalEntry}.
     * 
     * @param entry
     *            the entry to record a value for
     * @param oldEntry
     *            the entry to get the old value from
     * @param recordName
     *            the name under which the value is stored
     * @param variableName
     *            the name of the value to take from the old entry
     * @param outcomeName
     *            the name of the outcome whose variable is to be calculated
     * @param useRecord
     *            if <code>true</code>, the value is taken from the old entry, otherwise the value is calculated
     * @throws IllegalArgumentException
     *             exception thrown if <code>useRecord</code> is set but there is no old entry
     * @throws IllegalStateException
     *             exception thrown if there is no proper provider for the variable to be calculated
     */
    private void recordEntry(ItemJournalEntry entry, ItemJournalEntry oldEntry, String recordName, String variableName, String outcomeName, boolean useRecord) {
        if (useRecord && oldEntry == null)
            throw new IllegalArgumentException(strings[2]);
        // Record item value
        if (entry.getItem().getKey() != null) {
            String outcomeVariableName = outcomeAliases.get(outcomeName);
            // Find the "appropriate" evaluation provider... this could be the current evaluation context, or possibly any other at a higher level
            ProviderNode providerNode = entry.getProviderNode();
            EvaluationProvider evaluation = findEvaluationProvider(outcomeVariableName, providerNode);
            if (evaluation.hasVariable(outcomeVariableName)) {
                ContentKey itemKey = entry.getItem().getKey();
                if (useRecord) {
                    // Take the value recorded for the old entry
                    putValue(itemKey, recordName, getValue(oldEntry.getItem().getKey(), variableName));
                    if (AuditProvider.AuditEvent.breakLoops)
                        putValue(itemKey, recordName, evaluation.evaluate(outcomeVariableName, createStepSizeProvider(providerNode)).objectValue());
                } else {
                    // Actually calculate the value
                    putValue(itemKey, recordName, evaluation.evaluate(outcomeVariableName, createStepSizeProvider(providerNode)).objectValue());
                }
                if (!AuditProvider.AuditEvent.breakLoops)
                    return;
            }
            logger.error(strings[0] + outcomeVariableName + strings[3] + evaluation.getDescription());
            throw new IllegalStateException(strings[1] + outcomeVariableName);
        } else {
            throw new IllegalStateException(strings[4] + entry.getLabel());
        }
    }

    /**
     * Put an outcome value for a given item
     * 
     * @param bookmark
     *            the {@link ContentKey} that is the "key" to the item for which to put the value
     * @param name
     *            the name of the outcome to put the value for
     * @param value
     *            the value to put
     */
    private void putValue(ContentKey bookmark, String name, Object value) {
        Validator.notNull(strings[12], bookmark);
        Validator.notNull(strings[10], name);
        Validator.notNull(strings[11], value);
        logger.debug(strings[9] + bookmark + strings[3] + name + strings[8] + value);
        Map<String, Object> valueMap = outcomeValues.get(bookmark);
        if (valueMap == null) {
            valueMap = new HashMap<String, Object>();
            outcomeValues.put(bookmark, valueMap);
        }
        valueMap.put(name, value);
    }
}
