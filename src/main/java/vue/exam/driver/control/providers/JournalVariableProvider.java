package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.providers.evaluation.EvaluationBinding;
import vue.exam.driver.control.providers.evaluation.EvaluationEngine;
import vue.exam.driver.control.providers.evaluation.VariableResolver;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemJournal;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Implementation of the <em>Variable Providers</em>. This class is responsible
 * for creating variable instances as needed, this includes fetching values for
 * the variable (if any) and add needed bounds.
 */
public final class JournalVariableProvider implements EntryMatcher, VariableResolver {
    /** The logger for this class. */
    private static final Category log = Logger.getLogger(JournalVariableProvider.class);
    
    /** The separator used when looking for variable names. */
    private static final String separator = "";
    
    /** The metadata key. */
    private static final String metadataKey;
    
    /** Whether this provider is initialized. */
    private boolean initialized;
    
    /** The name of this provider. */
    private String name;
    
    /** The title of this provider. */
    private String title;
    
    /** The owning journal. */
    private final ItemJournal journal;
    
    /** The content node defining this provider. */
    private ContentNode contentNode;
    
    /** Whether this provider defines any variable evaluators. */
    private boolean hasEvaluators;
    
    /** The evaluation engine bindings for this provider. */
    private final Collection<EvaluationBinding> bindings = new ArrayList<>();
    
    /** The provider context. */
    private ProviderNode context;
    
    /** The bean factory to use for evaluation engines. */
    private final SecondaryBeanFactory beanFactory;
    
    /**
     * Creates a new {@code JournalVariableProvider} instance.
     * 
     * @param journal the owning journal.
     * @param beanFactory the bean factory to use for evaluation engines.
     * @throws IllegalArgumentException if any argument is {@code null}.
     */
    public JournalVariableProvider(final ItemJournal journal, final SecondaryBeanFactory beanFactory) {
        if (journal == null) {
            throw new IllegalArgumentException(messages[8]);
        }
        
        if (beanFactory == null) {
            throw new IllegalArgumentException(messages[7]);
        }
        
        this.journal = journal;
        this.beanFactory = beanFactory;
    }
    
    /**
     * Initializes the provider.
     * <p>
     * The context variables <em>context</em> and <em>contentNode</em> must have
     * been set.
     * 
     * @throws IllegalStateException if any context variable isn't set.
     */
    public void initialize() {
        if (!initialized) {
            if (context == null) {
                throw new IllegalStateException(messages[9]);
            }
            
            if (contentNode == null) {
                throw new IllegalStateException(messages[10]);
            }
            
            initialized = true;
            
            loadEvaluators();
        }
    }
    
    /**
     * Verifies that the provider has been initiated.
     * 
     * @throws IllegalStateException if the provider isn't initialized.
     */
    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException(messages[11]);
        }
    }
    
    /**
     * Verifies that the provider hasn't been initialized.
     * 
     * @throws IllegalStateException if the provider is initialized.
     */
    private void checkNotInitialized() {
        if (initialized) {
            throw new IllegalStateException(messages[12]);
        }
    }
    
    /**
     * Sets the content node to use with this provider.
     * <p>
     * This method cannot be used on an initialized provider.
     * 
     * @param contentNode the content node to use.
     * @return the current instance.
     * @throws IllegalArgumentException if {@code contentNode} is {@code null}.
     * @throws IllegalStateException if the provider is initialized.
     */
    public JournalVariableProvider setContentNode(final ContentNode contentNode) {
        if (contentNode == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        
        checkNotInitialized();
        
        this.contentNode = contentNode;
        
        return this;
    }
    
    /**
     * Sets the provider context node for this provider.
     * <p>
     * This method cannot be used on an initialized provider.
     * 
     * @param context the provider context node.
     * @return the current instance.
     * @throws IllegalArgumentException if {@code context} is {@code null}.
     * @throws IllegalStateException if the provider is initialized.
     */
    public JournalVariableProvider setContext(final ProviderNode context) {
        if (context == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        
        checkNotInitialized();
        
        this.context = context;
        
        return this;
    }
    
    /**
     * Returns the variable evaluation binding for the specified variable.
     * 
     * @param uri the URI of the variable to return.
     * @return the variable evaluation binding, or {@code null} if none matches.
     */
    private EvaluationBinding findBinding(final String uri) {
        EvaluationBinding binding = null;
        
        for (final EvaluationBinding abinding : bindings) {
            if (abinding.resolveAlias(uri) != null) {
                binding = abinding;
                
                break;
            }
        }
        
        return binding;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Variable getVariable(final String uri) {
        return getVariable(uri, null);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Variable getVariable(final String uri, final EvaluationContext ncontext) {
        checkInitialized();
        
        if (uri == null) {
            throw new IllegalArgumentException(messages[3]);
        }
        
        final StringTokenizer st = new StringTokenizer(uri, "");
        final String name = st.nextToken();
        final EvaluationBinding binding = findBinding(name);
        
        if (binding == null) {
            throw new IllegalArgumentException(messages[4] + uri);
        }
        
        Variable var = binding.getEngine().evaluate(binding.resolveAlias(name), ncontext).copy(name);
        
        // Apply bounds, if any.
        final VariableBounds bounds = binding.getBounds(name);
        
        if (bounds != null) {
            var = bounds.apply(var);
        }
        
        if (log.isDebugEnabled()) {
            log.debug(messages[2] + this.name + messages[1] + var);
        }
        
        // Lookup sub-variable, if any.
        while (st.hasMoreElements()) {
            var = var.getSubVariable(st.nextToken());
            
            if (var == null) {
                throw new IllegalArgumentException(messages[4] + uri);
            }
        }
        
        return var;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Variable> getVariables() {
        checkInitialized();
        
        final Set<Variable> vars = new HashSet<>();
        
        for (final EvaluationBinding binding : bindings) {
            for (final Variable var : binding.getEngine().getVariables()) {
                final Variable var0 = binding.applyAlias(var);
                
                if (var0 == null) {
                    continue;
                }
                
                // Lookup and add bounds, if any.
                final VariableBounds bounds = binding.getBounds(var0.getName());
                
                final Variable var1 = (bounds == null) ? var0 : bounds.apply(var0);
                
                log.debug(messages[2] + name + messages[1] + var1);
                vars.add(var1);
            }
        }
        
        return vars;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Variable resolveVariable(final String uri) {
        return getVariable(uri);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int countPassedEntries() {
        int passed = 0;
        
        for (final ItemJournalEntry entry : getJournalEntries()) {
            passed += (entry.getResponses().size() == 0) || !entry.isScored() || !entry.isEvaluated() ||
                    !entry.isPassed() || !entry.isCompleted() ? 0 : 1;
        }
        
        return passed;
    }
    
    /**
     * This operation is not supported.
     * 
     * @param type the type of provider.
     * @param matcher the provider filter.
     * @return no return.
     * @exception UnsupportedOperationException always thrown.
     */
    @Override
    public List<? extends Provider> getProviders(final Class<? extends Provider> type,
            final ServiceProviderFilter matcher) {
        throw new UnsupportedOperationException(messages[5] + name + messages[6]);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int countEmptyEntries() {
        int empty = 0;
        
        for (final ItemJournalEntry entry : getJournalEntries()) {
            empty += (entry.getResponses().size() == 0) ? 1 : 0;
        }
        
        return empty;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<EvaluationEngineType> getEngineTypes() {
        checkInitialized();
        
        final List<EvaluationEngineType> engines = new ArrayList<>(bindings.size());
        
        for (final EvaluationBinding evaluation : bindings) {
            // Record the basic engine type.
            engines.add(evaluation.getEngine().getType());
        }
        
        return engines;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int countPendingEntries() {
        int pending = 0;
        
        for (final ItemJournalEntry entry : getJournalEntries()) {
            pending += (entry.getResponses().size() == 0) || !entry.isScored() ||
                    !entry.isCompleted() || entry.isSkipped() || !((entry.isEvaluated() &&
                    !entry.isPassed()) || !entry.isEvaluated()) ? 0 : 1;
        }
        
        return pending;
    }
    
    /**
     * This operation is not supported.
     * 
     * @param entry the entry on which to get the status.
     * @return no return.
     * @exception UnsupportedOperationException always thrown.
     */
    @Override
    public EntryStatus getEntryStatus(final ItemJournalEntry entry) {
        throw new UnsupportedOperationException(messages[5] + name + messages[6]);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ItemJournalEntry[] getJournalEntries() {
        final ItemJournalEntry[] entries = journal.getRoot().getItemEntries();
        final List<ItemJournalEntry> list = new ArrayList<>(entries.length);
        
        // Keep the entries whose metadata lists this provider.
        for (final ItemJournalEntry entry : entries) {
            final MetadataStore meta = entry.getServices().lookup(MetadataStore.class);
            
            if (meta != null) {
                if (meta.getValues(entry.getItem().getIdentifier(), metadataKey).contains(name)) {
                    list.add(entry);
                }
            }
        }
        
        return list.toArray(new ItemJournalEntry[list.size()]);
    }
    
    /**
     * Returns the same as {@code getJournalEntries()}; the flag is ignored by
     * this implementation.
     * 
     * @param recursive ignored.
     * @return the journal entries that belong to this provider.
     */
    @Override
    public ItemJournalEntry[] getJournalEntries(final boolean recursive) {
        return getJournalEntries();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> getEntryMetadata(final ItemJournalEntry entry) {
        final MetadataStore store = entry.getServices().lookup(MetadataStore.class);
        
        return store.getAllMetadata(entry.getItem().getIdentifier());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        return getName();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ProviderNode getContext() {
        return context;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int countCompletedEntries() {
        int complete = 0;
        
        for (final ItemJournalEntry entry : getJournalEntries()) {
            complete += (entry.getResponses().size() == 0) ||
                    !entry.isCompleted() ? 0 : 1;
        }
        
        return complete;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int countIncompleteEntries() {
        int incomplete = 0;
        
        for (final ItemJournalEntry entry : getJournalEntries()) {
            incomplete += (entry.getResponses().size() == 0) ||
                    entry.isEvaluated() || !entry.isSkipped() ||
                    !entry.isCompleted() ? 0 : 1;
        }
        
        return incomplete;
    }
    
    /**
     * Returns the source of the content node defining the current provider.
     * 
     * @return the source of the content node defining the current provider.
     */
    @Override
    public String getSource() {
        return contentNode.getSource();
    }
    
    /**
     * Returns the evaluation mode used with the current provider.
     * 
     * @return the evaluation mode used with the current provider.
     */
    @Override
    public String getEvaluationMode() {
        String mode = "";
        
        for (final EvaluationBinding binding : bindings) {
            if (binding.getEngine().getType().isAdaptive()) {
                mode = "";
                break;
            }
        }
        
        return mode;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return title;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int countUnansweredEntries() {
        int unanswered = 0;
        
        for (final ItemJournalEntry entry : getJournalEntries()) {
            unanswered += (entry.getResponses().size() != 0) && entry.isCompleted() ? 0 : 1;
        }
        
        return unanswered;
    }
    
    /**
     * Returns a set of all variable names currently referenced by the evaluation
     * bindings.
     * 
     * @return a set of all variable names currently referenced by the evaluation
     *   bindings.
     */
    @Override
    public Set<String> getVariableNames() {
        checkInitialized();
        
        final Set<String> names = new HashSet<>();
        
        for (final EvaluationBinding binding : bindings) {
            names.addAll(binding.getAliases());
        }
        
        return names;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsEntry(final ItemJournalEntry entry) {
        for (final ItemJournalEntry current : getJournalEntries()) {
            if (current.getId().equals(entry.getId())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasVariable(final String name) {
        checkInitialized();
        
        if (name == null) {
            throw new IllegalArgumentException(messages[3]);
        }
        
        if (name.indexOf(separator) == -1) {
            return findBinding(name) != null;
        } else {
            return getVariable(name) != null;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasEvaluators() {
        return hasEvaluators;
    }
    
    /**
     * Loads variable evaluators defined by this provider.
     */
    private void loadEvaluators() {
        name = contentNode.getName();
        
        if (name == null) {
            throw new IllegalStateException(messages[14]);
        }
        
        title = (String) contentNode.getAttribute(AttributeKey.TITLE);
        
        if (title == null) {
            title = "";
        }
        
        final ContentNode[] nodes = (ContentNode[]) contentNode.getAttribute(AttributeKey.EVALUATOR);
        
        if ((nodes != null) && (nodes.length != 0)) {
            hasEvaluators = true;
            
            for (final ContentNode node : nodes) {
                final EvaluationEngineType type = (EvaluationEngineType) 
                    node.getAttribute(AttributeKey.EVALUATION_ENGINE);
                
                // Create a new evaluation engine.
                final EvaluationEngine engine = (EvaluationEngine) 
                    beanFactory.create(type.toString());
                
                engine.initialize(node, this);
                
                final EvaluationBinding binding = new EvaluationBinding(engine);
                final ContentNode[] out = (ContentNode[]) node.getAttribute(AttributeKey.OUTCOME_VARIABLES);
                
                if (out == null) {
                    throw new IllegalStateException(messages[16]);
                }
                
                // Names the engine defines.
                final Set<String> vars = engine.getVariableNames();
                
                // Names not bound by an outcome variable; these are later aliased to themselves.
                final Set<String> raw = engine.getVariableNames();
                
                for (int i = 0, len = out.length; i < len; i++) {
                    final String name = (String) out[i].getAttribute(AttributeKey.VARIABLE_NAME);
                    String alias = (String) out[i].getAttribute(AttributeKey.VARIABLE_ALIAS);
                    final String min = (String) out[i].getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
                    final String max = (String) out[i].getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
                    final VariableType varType = (VariableType) out[i].getAttribute(AttributeKey.VARIABLE_TYPE);
                    
                    raw.remove(name);
                    
                    if (alias == null) {
                        // Variable is aliased to itself.
                        alias = name;
                    }
                    
                    if (!vars.contains(name)) {
                        throw new IllegalStateException(messages[15] + engine.getType() +
                                messages[13] + alias);
                    }
                    
                    // Add this variable (and alias).
                    binding.addAlias(name, alias);
                    binding.setBounds(name, alias, new VariableBounds(varType, min,
                                                                      max));
                }
                
                // Add all raw variables.
                for (final String varName : raw) {
                    binding.addAlias(varName, varName);
                }
                
                bindings.add(binding);
            }
        }
    }
    
    /**
     * Constant string table.
     */
    private static final String[] messages;
    
    /**
     * Constant string initialization.
     */
    static {
        metadataKey = decode("");
        
        final String[] table = new String[17];
        table[0] = decode("");
        table[1] = decode("");
        table[2] = decode("");
        table[3] = decode("");
        table[4] = decode("");
        table[5] = decode("");
        table[6] = decode("");
        table[7] = decode("");
        table[8] = decode("");
        table[9] = decode("");
        table[10] = decode("");
        table[11] = decode("");
        table[12] = decode("");
        table[13] = decode("");
        table[14] = decode("");
        table[15] = decode("");
        table[16] = decode("");
        messages = table;
    }
    
    /**
     * Decodes a constant string by XOR-ing each character with a mask chosen
     * by its position.
     * 
     * @param encoded the encoded string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        
        while (i < chars.length) {
            final int mask;
            
            switch (i % 5) {
                case 0:
                    mask = 31;
                    break;
                
                case 1:
                    mask = 93;
                    break;
                
                case 2:
                    mask = 6;
                    break;
                
                case 3:
                    mask = 84;
                    break;
                
                default:
                    mask = 7;
                    break;
            }
            
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        
        return new String(chars).intern();
    }
}
