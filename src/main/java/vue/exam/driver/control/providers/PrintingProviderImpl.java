/*
 * Runs the print jobs defined on a section's content. initialize reads the node's print
 * definitions and turns each into PrintJob objects, one driven by a configured script and one
 * listing the definition's item children. executePrints later checks each job's condition through
 * an evaluator created by the bean factory, loads the named items from the exam store and hands
 * them with the job's header and footer to the printing service. runPrintingOn walks a provider
 * tree and triggers executePrints on every node that has a printing provider, children first, and
 * errors are logged rather than thrown.
 */
package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.script.ScriptInterpreter;
import vue.exam.core.script.api.ImmutableSectionImpl;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.providers.PrintingScript;
import vue.exam.driver.control.printing.ItemListPrintScript;
import vue.exam.driver.control.printing.PrintJob;
import vue.exam.driver.control.printing.PrintingService;

public class PrintingProviderImpl extends BaseServiceProvider implements PrintingProvider {
    private static final Category LOG;
    private final ScriptInterpreter scriptParser;
    /**
     * Starts as an immutable empty list so executePrints does nothing when no print definitions
     * exist; initialize replaces it with a mutable list before adding jobs.
     */
    private List<PrintJob> printJobs;
    private final ImmutableSystem system;
    private final ExamStore store;
    /**
     * Log and validation messages, looked up by fixed index.
     */
    private static final String[] strings;
    private final PrintingService printingService;
    private final ProviderContext sectionScope;

    static {
        // Each entry is XORed with a key chosen by character position modulo 5 and interned; the
        // logger is created in the same block after the strings.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[17];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] chars = encoded[n].toCharArray();
            int pos = 0;
            // XOR each character with a repeating five-value key
            while (pos < chars.length) {
                final int key;
                switch (pos % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 93;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                ++pos;
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        LOG = Logger.getLogger(PrintingProviderImpl.class);
    }

    /**
     * Every collaborator is checked for null before being stored; the bean factory is later used
     * to create one condition evaluator per job.
     */
    public PrintingProviderImpl(final ImmutableSystem system, final ProviderContext sectionScope, final ExamStore store, final ScriptInterpreter scriptParser, final PrintingService printingService, final SecondaryBeanFactory secondaryBeanFactory) {
        super(PrintingProvider.class);
        this.printJobs = Collections.emptyList();
        Validator.notNull(PrintingProviderImpl.strings[8], system);
        Validator.notNull(PrintingProviderImpl.strings[7], sectionScope);
        Validator.notNull(PrintingProviderImpl.strings[11], store);
        Validator.notNull(PrintingProviderImpl.strings[10], scriptParser);
        Validator.notNull(PrintingProviderImpl.strings[6], printingService);
        Validator.notNull(PrintingProviderImpl.strings[9], secondaryBeanFactory);
        this.system = system;
        this.sectionScope = sectionScope;
        this.store = store;
        this.scriptParser = scriptParser;
        this.printingService = printingService;
        this.beanFactory = secondaryBeanFactory;
    }

    @Override
    public int getSheetCount() {
        return this.printingService.getSheetCount();
    }

    /**
     * Returns the full content for item name s, or null after logging the index n when the name is
     * null or empty, when the store knows no item key for it, when no content is read, or when the
     * store throws; callers skip null results.
     */
    private ContentNode loadItem(final int n, final String s) {
        ContentNode loadFullContent;
        try {
            if (s == null) {
                PrintingProviderImpl.LOG.error(PrintingProviderImpl.strings[1] + n);
            } else if (s.length() < 1) {
                PrintingProviderImpl.LOG.error(PrintingProviderImpl.strings[0] + n);
            } else {
                final ContentKey contentKey = this.store.getContentKey(NodeType.ITEM, s);
                if (contentKey == null) {
                    PrintingProviderImpl.LOG.error(PrintingProviderImpl.strings[2] + s + PrintingProviderImpl.strings[4] + n);
                    return null;
                }
                loadFullContent = this.store.readContent(contentKey, false);
                if (loadFullContent == null) {
                    PrintingProviderImpl.LOG.error(PrintingProviderImpl.strings[3] + s + PrintingProviderImpl.strings[4] + n);
                    return null;
                }
                return loadFullContent;
            }
        } catch (ExamStoreException ex) {
            PrintingProviderImpl.LOG.error(ex);
            return null;
        }
        return null;
    }

    @Override
    public int getPageCount() {
        return this.printingService.getNumberOfPages();
    }

    @Override
    public String getServiceName() {
        return this.getClass().getName();
    }

    /**
     * Collects names of direct children whose content type is ITEM, keeping child order; deeper
     * descendants and other types are ignored.
     */
    private static List<String> collectItemNames(final ContentNode contentNode) {
        final LinkedList<String> list = (LinkedList<String>) new LinkedList();
        for (final ContentNode contentNode2 : (List<ContentNode>) (List) contentNode.getChildren()) {
            if (NodeType.ITEM.equals(contentNode2.getContentType())) {
                list.add(contentNode2.getContentName());
            }
        }
        return (List<String>) list;
    }

    @Override
    protected void initialize() {
        final ContentNode node = this.getProviderNode().getNode();
        final ContentNode[] array = (ContentNode[]) node.getAttribute(AttributeKey.PRINT);
        // With no print definitions the method returns early and printJobs stays the empty list.
        if (array == null || array.length == 0) {
            return;
        }
        this.printJobs = new LinkedList();
        for (final ContentNode contentNode : array) {
            try {
                final ContentNode contentNode2 = (ContentNode) contentNode.getAttribute(AttributeKey.PRINT_HEADER);
                final ContentNode contentNode3 = (ContentNode) contentNode.getAttribute(AttributeKey.PRINT_FOOTER);
                final String s = (String) contentNode.getAttribute(AttributeKey.SCRIPT);
                // One definition can yield two jobs sharing its header and footer: one for a
                // script attribute, parsed and configured with the system and a view of this
                // section, and one for item children, wrapped in an ItemListPrintScript; a
                // definition with neither yields none.
                if (s != null) {
                    final PrintingScript printingScript = (PrintingScript) this.scriptParser.parseClass(s);
                    printingScript.configure(this.system, new ImmutableSectionImpl(this.getProviderNode(), this.sectionScope));
                    this.printJobs.add(new PrintJob(contentNode, contentNode2, contentNode3, printingScript));
                }
                final List collectItemNames = collectItemNames(contentNode);
                if (!collectItemNames.isEmpty()) {
                    final PrintingScript itemListPrintScript = new ItemListPrintScript(collectItemNames);
                    itemListPrintScript.configure(this.system, new ImmutableSectionImpl(this.getProviderNode(), this.sectionScope));
                    this.printJobs.add(new PrintJob(contentNode, contentNode2, contentNode3, itemListPrintScript));
                }
            } catch (Exception ex) {
                // A failure in one definition is logged and the loop moves on to the next; a
                // script job added before the failure stays in the list.
                PrintingProviderImpl.LOG.error(node.getName() + PrintingProviderImpl.strings[5]);
                PrintingProviderImpl.LOG.error(ex);
            }
        }
    }

    @Override
    public void executePrints() {
        try {
            final Iterator<PrintJob> iterator = this.printJobs.iterator();
            // 1-based job counter used only in log messages.
            int n = 1;
            while (iterator.hasNext()) {
                PrintingProviderImpl.LOG.info(PrintingProviderImpl.strings[12] + n);
                final PrintJob printJob = iterator.next();
                final ContentNode printNode = printJob.getNode();
                // A new evaluator is created and configured with each job's print node, and only a
                // result of exactly TRUE lets the job print; any other result skips it.
                final ConditionEvaluator conditionEvaluator = (ConditionEvaluator) this.beanFactory.create(PrintingProviderImpl.strings[13]);
                conditionEvaluator.configure(printNode);
                if (conditionEvaluator.evaluate(printNode.getContentKey()) != ConditionEvaluator.ConditionResult.TRUE) {
                    PrintingProviderImpl.LOG.info(PrintingProviderImpl.strings[15]);
                } else {
                    final String[] itemNames = printJob.getItemNames();
                    final LinkedList<ContentNode> list = (LinkedList<ContentNode>) new LinkedList();
                    // Items that fail to load are left out, so a job prints only the items that
                    // loaded, and if none did the printing service is not called.
                    for (int i = 0; i < itemNames.length; ++i) {
                        final ContentNode load = this.loadItem(i, itemNames[i]);
                        if (load != null) {
                            PrintingProviderImpl.LOG.info(PrintingProviderImpl.strings[14] + load.getName());
                            list.add(load);
                        }
                    }
                    if (list.isEmpty()) {
                        PrintingProviderImpl.LOG.info(PrintingProviderImpl.strings[16]);
                    } else {
                        this.printingService.print((ContentNode[]) list.toArray(new ContentNode[list.size()]), printJob.getHeader(), printJob.getFooter());
                    }
                }
                ++n;
            }
        } catch (Throwable t) {
            // Any throwable ends the loop, so jobs after the failing one are not run in that call.
            PrintingProviderImpl.LOG.error(t);
        }
    }

    /**
     * Recurses into every child before handling this node, so nested sections print before their
     * parent's jobs; a null node does nothing.
     */
    public static void runPrintingOn(final ProviderNode providerNode) {
        if (providerNode == null) {
            return;
        }
        final Iterator childIterator = providerNode.childIterator();
        while (childIterator.hasNext()) {
            runPrintingOn((ProviderNode) childIterator.next());
        }
        final PrintingProvider printingProvider = providerNode.getProvider(PrintingProvider.class);
        if (printingProvider != null) {
            printingProvider.executePrints();
        }
    }

    private final SecondaryBeanFactory beanFactory;
}
