package vue.exam.driver.control.providers.audit;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * This is the default {@link AuditProvider}
 * 
 */

public final class DefaultAuditProvider extends BaseServiceProvider implements AuditProvider {

    private static final Category logger;
    private Collection<AuditHandler> handlers;
    private final SecondaryBeanFactory beanFactory;
    private boolean initialized;
    private static final String[] strings;

    static {
        defaultBeanName = decode("");
        fallbackBeanName = decode("");
        strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
        logger = Logger.getLogger(DefaultAuditProvider.class);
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
                    key = 33;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Create a new DefaultAuditProvider
     * 
     * @param beanFactory
     *            a {@link SecondaryBeanFactory}, from which AuditHandlers will be instantiated, may not be null
     */
    public DefaultAuditProvider(SecondaryBeanFactory beanFactory) {
        super(AuditProvider.class);
        Validator.notNull(strings[4], beanFactory);
        this.beanFactory = beanFactory;
    }

    /**
     * The bean name of the handler created when no other handler was found
     */
    private final static String fallbackBeanName;

    /**
     * The bean name of the handler created for a provider without parent
     */
    private final static String defaultBeanName;


    @Override
    protected void initHandlers() {
        boolean flagAtStart = AuditEvent.breakLoops;
        ContentNode node = getOwner().getNode();
        handlers = new ArrayList<AuditHandler>();
        // Map associates a specific handler with its configuration
        Map<AuditHandler, ContentNode> engineMap = new HashMap<AuditHandler, ContentNode>();
        if (node.getAttribute(AttributeKey.EVALUATOR) != null) {
            // There is an Evaluator...
            ContentNode[] evaluators = (ContentNode[]) node.getAttribute(AttributeKey.EVALUATOR);
            for ( ContentNode evaluator : evaluators ) {
                EvaluationEngineType evalEngine = (EvaluationEngineType) evaluator.getAttribute(AttributeKey.EVALUATION_ENGINE);
                String beanName = evalEngine.toString() + strings[1];
                if (beanFactory.containsBean(beanName)) {
                    // We found an AuditHandler for the "current" Evaluation context
                    AuditHandler auditHandler = (AuditHandler) beanFactory.create(beanName);
                    handlers.add(auditHandler);
                    // We record the specific node to be associated with this handler
                    engineMap.put(auditHandler, evaluator);
                    logger.debug(strings[0] + beanName);
                }
            }
        }
        if (getOwner().getParent() == null) {
            // There is no parent -- we use the default handler
            AuditHandler auditHandler = (AuditHandler) beanFactory.create(defaultBeanName);
            // We record this provider's content node as "the" relevant node
            engineMap.put(auditHandler, node);
            handlers.add(auditHandler);
        }

        // do we have any handlers yet?
        boolean noHandlers = handlers.isEmpty();
        if (noHandlers) {
            // We don't... -- create the fallback handler
            AuditHandler auditHandler = (AuditHandler) beanFactory.create(fallbackBeanName);
            engineMap.put(auditHandler, node);
            handlers.add(auditHandler);
        }
        // And now just initialize all the "found" handlers
        for ( AuditHandler auditHandler : handlers ) {
            auditHandler.initHandler(getOwner(), engineMap.get(auditHandler));
            if (AuditEvent.breakLoops) {
                break;
            }
        }
        initialized = true;
        if (Event.flowState != 0) {
            AuditEvent.breakLoops = !flagAtStart;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see vue.exam.driver.control.providers.audit.AuditProvider#handleEvent(vue.exam.driver.control.providers.audit.AuditProvider.AuditEvent,
     * long)
     */
    @Override
    public void handleEvent(AuditEvent event, long timestamp) {
        Validator.notNull(strings[7], event);
        if (!initialized)
            throw new IllegalStateException(strings[2]);
        // Forward the event to the handlers
        for ( AuditHandler auditHandler : handlers ) {
            auditHandler.handleEvent(event, timestamp);
            if (AuditEvent.breakLoops)
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see vue.exam.driver.control.providers.audit.AuditProvider#getAuditData(vue.exam.driver.control.sequencing.JournalEntry, boolean)
     */
    @Override
    public Map<String, Object> getAuditData(JournalEntry entry, boolean force) {
        Validator.notNull(strings[3], entry);
        if (!initialized)
            throw new IllegalStateException(strings[2]);
        final Map<String, Object> data = new HashMap<String, Object>();
        // Gather audit data for entry from all registered AuditHandlers
        for ( AuditHandler auditHandler : handlers ) {
            Map<String, Object> handlerData = auditHandler.getAuditData(entry, force);
            if (handlerData != null) {
                data.putAll(handlerData);
            }
            if (AuditEvent.breakLoops)
                break;
        }
        return data;

    }

    /*
     * (non-Javadoc)
     * 
     * @see vue.exam.driver.control.providers.audit.AuditProvider#getAuditKeys()
     */
    @Override
    public Collection<String> getAuditKeys() {
        Collection<String> keySet = new HashSet<String>();
        if (!initialized)
            throw new IllegalStateException(strings[2]);
        for ( AuditHandler auditHandler : handlers ) {
            for ( String key : auditHandler.getTrackedNames() ) {
                boolean existing = keySet.contains(key);
                if (AuditEvent.breakLoops) {
                    return keySet;
                }
                if (existing) {
                    // Multiple handlers track the same key
                    logger.warn(strings[5] + key + strings[6] + auditHandler.getClass().getName());
                    keySet.remove(key);
                }
                keySet.add(key);
            }
        }
        return keySet;
    }

    @Override
    public String getProviderName() {
        return AuditProvider.class.getName();
    }
}
