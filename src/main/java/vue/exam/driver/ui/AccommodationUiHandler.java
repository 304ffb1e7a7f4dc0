/*
 * Routes trigger events such as clicks and displays on exam UI components to configured
 * accommodation actions. initialize reads the accommodation named by the driver script, builds a
 * resource search strategy and fills three handler tables: by reference id, by component class,
 * and a default table. bindComponent attaches click listeners to a component subtree and display
 * listeners to the layout manager, but only where an action resolves. handleEvent resolves a
 * runner by id first, then class, then default, stops the previous runner and queues the new one
 * on a single worker thread. initialize must succeed once before handleEvent, stop or
 * bindComponent, which otherwise throw IllegalStateException.
 */
package vue.exam.driver.ui;

import com.inzoom.axjni.JActiveX;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.mediaplayer.MediaPlayerControlPanel;
import com.vue.mediaplayer.MediaPlayerImpl;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.TokenResolver;
import vue.exam.core.script.api.ImmutableDriverScript;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.accommodation.Trigger;
import vue.exam.driver.ui.components.ZoomorphixComponent;
import vue.exam.driver.ui.components.hotspot.HotSpotPanel;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.layout.BlockPageLayout;
import vue.exam.driver.ui.layout.LayoutManager;

public final class AccommodationUiHandler implements AccommodationDriver {

    // encoded message and resource texts, decoded once at class load
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Each decoded text keeps the index of its encoded source, and the rest of the class looks
        // up validation and error messages by these indexes.
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5, so positions
     * 0, 5 and 10 share a key, 1, 6 and 11 the next, and so on; applying the routine twice returns
     * the input. The result is interned so equal texts share one instance.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * secondaryFactory creates the token resolver and is handed to every TriggerHandler;
     * beanFactory receives the URI registry and builds the ResourceSearch.
     */
    private final ImmutableDriverScript driverScript;
    private final SecondaryBeanFactory secondaryFactory;
    private final SecondaryBeanFactory beanFactory;

    /**
     * "classTriggerHandlers" is the map of component classes and action handlers.
     */
    private final Map<String, Map<Trigger, TriggerHandler>> classTriggerHandlers = new HashMap<String, Map<Trigger, TriggerHandler>>();
    
    /**
     * "referenceTriggerHandlers" is the map of component reference ids action handlers.
     */
    private final Map<String, Map<Trigger, TriggerHandler>> referenceTriggerHandlers = new HashMap<String, Map<Trigger, TriggerHandler>>();
    
    /**
     * Actions with empty filter.
     */
    private final Map<Trigger, TriggerHandler> defaultTriggerHandlers = new EnumMap<Trigger, TriggerHandler>(Trigger.class);

    /**
     * Assigned only in initialize when an accommodation is enabled; handleEvent returns before
     * reading it when accommodation is disabled.
     */
    private ResourceSearch searchStrategy;
    private boolean accommodationEnabled;    
    /**
     * A single worker thread runs accommodation tasks one at a time, in the order handleEvent
     * submits them.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory());    
    private final UiController controller;
    private boolean initialized;
    
    /**
     * Read once in the constructor and passed to every TriggerHandler created during registration.
     */
    private final Color highlightColor;
 

    public AccommodationUiHandler(SecondaryBeanFactory secondaryFactory, ImmutableDriverScript driverScript,
            SecondaryBeanFactory beanFactory, ResourceContainer resourceContainer, UiController controller) {

        // All five arguments are checked before any field is set; resourceContainer is used only
        // to read the highlight color and is not kept.
        Validator.notNull(STRINGS[2], secondaryFactory);
        Validator.notNull(STRINGS[0], driverScript);
        Validator.notNull(STRINGS[3], beanFactory);
        Validator.notNull(STRINGS[6], resourceContainer);
        Validator.notNull(STRINGS[5], controller);

        this.secondaryFactory = secondaryFactory;
        this.driverScript = driverScript;
        this.beanFactory = beanFactory;
        this.controller = controller;
        
        highlightColor = resourceContainer.getColorResource(STRINGS[4], STRINGS[1], true);
    }    

    /*
     * (non-Javadoc)
     * 
     * @see
     * vue.exam.driver.ui.AccommodationDriver#handleEvent(vue.exam.driver.ui
     * .TriggerEvent)
     */
    @Override
    public void handleEvent(TriggerEvent event) {
        // The initialization check comes first, so an uninitialized handler throws
        // IllegalStateException even when the event is null.
        this.ensureInitialized();
        Validator.notNull(STRINGS[12], event);
        
        // Only clicks are dropped while the controller reports busy; other triggers such as
        // DISPLAY still go on.
        if (Trigger.CLICK.equals(event.getTrigger()) && controller.isBusy()) {
            return;
        }        

        if (!accommodationEnabled) {
            return;
        }

        AccommodationRunner runner = findAction(event.getReferenceId(), event.getTrigger(), event.getComponentClasses());
        if (runner == null) {
            // no accommodation is assigned to this component/trigger pair or
            // this accommodation is not enabled
            return;
        }

        // The previous runner is asked to stop before activeAction is replaced; the new task waits
        // behind any task still on the single worker thread.
        stop();
        activeAction = runner;
        executor.execute(new AccommodationTask(runner, event, new ResultCallback(event, searchStrategy)));

    }

    /**
     * Last runner submitted by handleEvent; it is not cleared when its task ends, so a later stop
     * can reach a runner that has already finished.
     */
    private AccommodationRunner activeAction;

    /*
     * (non-Javadoc)
     * 
     * @see vue.exam.driver.ui.AccommodationDriver#stop()
     */
    @Override
    public void stop() {
        ensureInitialized();
        if (activeAction != null) {
            activeAction.stop();
        }
    }

    private void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException(STRINGS[7]);
        }
    }

    @Override
    public void initialize(ContentNode[] commonNodes) {
        if (initialized) {
            throw new IllegalStateException(STRINGS[25]);
        }

        String enabledAccommodation = driverScript.getEnabledAccommodation();
        if (!StringUtil.isEmpty(enabledAccommodation)) {
            if (commonNodes == null || commonNodes.length == 0) {
                throw new RuntimeException(STRINGS[23] + enabledAccommodation + STRINGS[24]);
            }

            accommodationEnabled = true;
            ContentNode root = findNodeByName(enabledAccommodation, commonNodes);
            if (root == null) {
                throw new RuntimeException(STRINGS[23] + enabledAccommodation + STRINGS[24]);
            }

            // The resolver is used only to expand tokens in the search strategy URIs.
            TokenResolver tokenResolver = (TokenResolver) secondaryFactory.create(BeanType.ROOT_TOKEN_RESOLVER.getName());
            searchStrategy = buildSearchStrategy(beanFactory, tokenResolver, (ContentNode[]) root.getAttribute(AttributeKey.SEARCH_STRATEGIES));
            registerActions((ContentNode[]) root.getAttribute(AttributeKey.ACTIONS));
        }
        
        initialized = true;
    }
    
    /**
     * Each action node's child process nodes become ActionDescriptors of type name and URI, and
     * one TriggerHandler per trigger is stored in the table picked by the filter. One descriptor
     * list is shared by all handlers from the same action node. For example, triggers CLICK and
     * DISPLAY with an ident filter on ids a and b yield four handlers.
     */
    private void registerActions(ContentNode[] actionNodes){        
        for (ContentNode actionNode : actionNodes) {
            ContentNode[] processNodes = (ContentNode[]) actionNode.getAttribute(AttributeKey.ACTIONS);                                 
            
            List<ActionDescriptor> actionDescriptors = new ArrayList<ActionDescriptor>(processNodes.length);                        

            for (ContentNode processNode : processNodes) {
                String typeName = processNode.getType().toString();                
                String resourcePath = (String)processNode.getAttribute(AttributeKey.URI);
                
                actionDescriptors.add(new ActionDescriptor(typeName, resourcePath));
            }
            
            Collection<Trigger> triggers = parseTriggers((String[]) actionNode.getAttribute(AttributeKey.TRIGGERS));
            
            ContentNode filter = (ContentNode)actionNode.getAttribute(AttributeKey.FILTER);
            
            // No filter means the action applies to any component that has no more specific
            // handler for the trigger.
            if (filter == null){
                registerHandlers(defaultTriggerHandlers, triggers, actionDescriptors);
                continue;
            }
            
            if (NodeType.IDENT_FILTER.equals(filter.getType())){
                String[] references = (String[])filter.getAttribute(AttributeKey.LINKED_REFERENCE_IDS);
                for (String ref : references) {
                    // Per-id tables are created on first use as EnumMaps keyed by trigger.
                    Map<Trigger, TriggerHandler> handlerSetup = referenceTriggerHandlers.get(ref);
                    if (handlerSetup == null){
                        handlerSetup = new EnumMap<Trigger, TriggerHandler>(Trigger.class);
                        referenceTriggerHandlers.put(ref, handlerSetup);
                    }
                    
                    registerHandlers(handlerSetup, triggers, actionDescriptors);
                }
                
                continue;
            }
            
            // Class filters match against the class names a component reports in its events or
            // bindings, not against Java classes.
            if (NodeType.CLASS_FILTER.equals(filter.getType())){
                String[] classFilter = (String[])filter.getAttribute(AttributeKey.CLASSES);
                for (String clazz : classFilter) {
                    Map<Trigger, TriggerHandler> handlerSetup = classTriggerHandlers.get(clazz);
                    if (handlerSetup == null){
                        handlerSetup = new EnumMap<Trigger, TriggerHandler>(Trigger.class);
                        classTriggerHandlers.put(clazz, handlerSetup);
                    }
                    registerHandlers(handlerSetup, triggers, actionDescriptors);
                }
                
                continue;
            }
            
            // Any other filter type aborts initialization.
            throw new RuntimeException(STRINGS[14] + filter.getType());
        }
    }
    
    /**
     * Each entry of a node's URI array is overwritten with its token-resolved form and registered
     * under the node's name. Null or empty strategies leave the registry empty, but it is still
     * registered.
     */
    private static ResourceSearch buildSearchStrategy(SecondaryBeanFactory builderFactory, TokenResolver tokenResolver, ContentNode[] searchStrategies) {

        // configure UriRegistry        
        UriRegistry uriRegistry = new UriRegistry(tokenResolver);
        if (searchStrategies != null && searchStrategies.length > 0) {
            for (ContentNode node : searchStrategies) {
                String[] uris = (String[]) node.getAttribute(AttributeKey.URIS);
                for (int i = 0; i < uris.length; ++i) {
                    uris[i] = tokenResolver.resolve(uris[i]);
                }
                uriRegistry.register(node.getName(), Arrays.asList(uris));
            }
        }

        // The registry is registered as a singleton first, and the search bean is then created
        // from the same factory.
        builderFactory.registerSingleton(STRINGS[16], uriRegistry);
        return (ResourceSearch) builderFactory.create(STRINGS[15]);
    }    

    /**
     * Precedence is reference id, then component class, then default. If id q1 has a CLICK handler
     * and class text has one too, the id handler wins; if q1 has only DISPLAY, a CLICK lookup
     * falls through to the classes, taken in the iteration order of componentClasses, where the
     * first class with a CLICK handler wins. Returns null when accommodation is disabled or
     * nothing matches.
     */
    private AccommodationRunner findAction(String id, Trigger trigger, Iterable<String> componentClasses) {
        // An empty reference id fails validation, so such components cannot be looked up or bound.
        Validator.notEmpty(STRINGS[12], id);
        Validator.notNull(STRINGS[13], trigger);
        Validator.notNull(STRINGS[11], componentClasses);

        AccommodationRunner action = null;
        if (!accommodationEnabled) {
            return action;
        }
        
       // find id based handler first
        Map<Trigger, TriggerHandler> idFilter = referenceTriggerHandlers.get(id);        
        if(idFilter != null){
            TriggerHandler handler = idFilter.get(trigger);
            if (handler != null){
                action = handler.getRunner();
            }
        }
             
        if (action == null){
            // not found? try the component classes
            for (String clazz : componentClasses) {
                Map<Trigger, TriggerHandler> classFilter = classTriggerHandlers.get(clazz);
                if (classFilter != null) {
                    TriggerHandler handler = classFilter.get(trigger);
                    if (handler != null){
                        action = handler.getRunner();
                        break;
                    }
                }
            }
        }
        
        if (action != null) {            
            return action;
        }
        
        // if action is not found then try default handlers        
        TriggerHandler handler = defaultTriggerHandlers.get(trigger);
        if (handler != null){
            action = handler.getRunner();
        }

        return action;
    }        
     

    /**
     * The EnumSet drops duplicates, so a trigger named twice registers once; an empty array fails
     * validation.
     */
    private static Collection<Trigger> parseTriggers(String[] triggers) {

        Validator.notEmpty(STRINGS[18], triggers);
        
        Collection<Trigger> result = EnumSet.noneOf(Trigger.class);

        for (String t : triggers) {
            result.add(Trigger.fromString(t));
        }
        return result;
    }
    
    /**
     * Linear search returning the first node whose name equals the given name; nodes with a null
     * name never match.
     */
    private static ContentNode findNodeByName(String name, ContentNode[] nodes) {
        for (ContentNode node : nodes) {
            if (name.equals(node.getName())) {
                return node;
            }
        }
        
        return null;
    }
    
    /**
     * Each trigger gets its own TriggerHandler over the shared descriptors. A trigger already in
     * the table throws, so two action nodes cannot claim the same trigger for the same id, class
     * or default table; triggers earlier in the same call are already stored by then.
     */
    private void registerHandlers(Map<Trigger, TriggerHandler> handlerSetup, Collection<Trigger> triggers,
            List<ActionDescriptor> actionDescriptors) {
        Validator.notNull(STRINGS[21], handlerSetup);
        Validator.notEmpty(STRINGS[21], triggers);
        Validator.notEmpty(STRINGS[22], actionDescriptors);
        
        for (Trigger trigger : triggers) {
            if (handlerSetup.containsKey(trigger)){
                throw new RuntimeException(STRINGS[19] + trigger + STRINGS[20]);
            }
            
            TriggerHandler handler = new TriggerHandler(actionDescriptors, secondaryFactory, highlightColor);
            handlerSetup.put(trigger, handler);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * vue.exam.driver.ui.AccommodationDriver#bindComponent(vue.exam.driver.ui
     * .layout.LayoutManager, java.awt.Component, java.lang.String, java.util.Collection)
     */
    @Override
    public void bindComponent(LayoutManager layoutManager, Component component, String referenceId, Collection<String> classNames) {
        
        this.ensureInitialized();
        Validator.notNull(STRINGS[9], component);
        Validator.notEmpty(STRINGS[26], referenceId);
        Validator.notNull(STRINGS[11], classNames);       
        
        if (findAction(referenceId, Trigger.CLICK, classNames) != null){
            MouseListener mouseListener = new ClickListener(this, component, referenceId, classNames);
            attachMouseListener(component, mouseListener);
        }

        if (findAction(referenceId, Trigger.DISPLAY, classNames) != null){
            DisplayListener listener = new DisplayListener(this, component, referenceId, classNames);
            layoutManager.addListener(listener);
        }
    }
    
    // attach mouse listener to the component and its children, skipping ignored component classes
    // together with their children
    private static void attachMouseListener(Component component, MouseListener listener) {
        Validator.notNull(STRINGS[9], component);
        Validator.notNull(STRINGS[17], listener);
        
        // This exact-class test is also covered by the loop below, which additionally catches
        // subclasses such as a subclass of JButton.
        if (ignoredComponentClasses.contains(component.getClass())) {
            return;
        }

        // A skipped component's children are never visited, so controls nested inside an ignored
        // panel get no listener.
        for (Class<? extends JComponent> clazz : ignoredComponentClasses) {
            if (clazz.isAssignableFrom(component.getClass())) {
                return;
            }
        }
        
        // The guard compares listener classes, not instances: once one ClickListener is on a
        // component, a later binding of an enclosing component adds no second ClickListener there,
        // so the first binding keeps the click.
        if(!hasListenerOfType(component, MouseListener.class, listener.getClass())){
            component.addMouseListener(listener);
        }

        // Recursion covers the subtree present at bind time; children added later get no listener.
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                attachMouseListener(child, listener);
            }
        }
    }
    

    /**
     * Components of these classes or their subclasses are excluded, together with their children,
     * from click listeners.
     */
    private static final Collection<Class<? extends JComponent>> ignoredComponentClasses = new HashSet<Class<? extends JComponent>>();
    static {
        ignoredComponentClasses.add(MediaPlayerControlPanel.class);
        ignoredComponentClasses.add(JButton.class);
        ignoredComponentClasses.add(JTextField.class);
        ignoredComponentClasses.add(JComboBox.class);
        ignoredComponentClasses.add(JTextArea.class);
        ignoredComponentClasses.add(JToggleButton.class);
        ignoredComponentClasses.add(MediaPlayerImpl.class);
        ignoredComponentClasses.add(HotSpotPanel.class);
        ignoredComponentClasses.add(ZoomorphixComponent.class);
        ignoredComponentClasses.add(JActiveX.class);        
        ignoredComponentClasses.add(BlockPageLayout.Filler.class);
    }    
    
    // check whether component has listener with given listener type and class
    public static boolean hasListenerOfType(Component component, Class<? extends EventListener> listenerType, Class<? extends EventListener> listenerClass) {
        Validator.notNull(STRINGS[9], component);
        Validator.notNull(STRINGS[10], listenerType);
        Validator.notNull(STRINGS[8], listenerClass);
        for (EventListener listener : component.getListeners(listenerType)) {
            if (listener.getClass().equals(listenerClass)) {
                return true;
            }
        }

        return false;
    }

}
