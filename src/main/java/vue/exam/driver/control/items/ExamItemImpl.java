/*
 * Wraps one exam item from its content node and journal entry, builds a response controller per
 * response model, and turns the item's attributes into cached flags. activate() must run before
 * the item is shown: it initializes the main view, binds the controllers, builds the exhibit
 * views, registers them for document search and storage, and creates the layout that
 * getComponent(), release() and hasPendingCommit() rely on. Rubric and feedback views are built
 * lazily on first request. The apply/revert methods push a display setting to every built view and
 * the layout. disposeSafely() tears everything down once, on the Swing event thread.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ModeOption;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.ResponseStateRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.persistence.RegisterExhibits;
import vue.exam.driver.persistence.RegisterViewExhibitsCompletelyDefaultValue;
import vue.exam.driver.persistence.SetExhibitsViewed;
import vue.exam.driver.ui.ComponentUpdate;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.ContentBlock;
import vue.exam.driver.ui.components.ContentView;
import vue.exam.driver.ui.components.ContentViewFactory;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.FontSpec;
import vue.exam.driver.ui.components.HighlightDecoration;
import vue.exam.driver.ui.components.LayoutItem;
import vue.exam.driver.ui.components.LayoutSpec;
import vue.exam.driver.ui.components.MediaHolder;
import vue.exam.driver.ui.components.RenderHints;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.MarkupController2;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.ResponseStateEvaluator;
import vue.exam.driver.ui.layout.BlockLayout;
import vue.exam.driver.ui.layout.LayoutResult;
import vue.type.SelectorEnumeration;

/**
 * Most getters delegate to the journal entry; the rest read cached attributes or the main view's
 * content node, so that node stays the single source for per-item settings.
 */
public final class ExamItemImpl implements Item {

	/**
	 * Shared empty arrays returned when an item has no rubrics, feedback or exhibits, so callers
	 * never get null.
	 */
	private static final ContentNode[] EMPTY_NODES = new ContentNode[0];
	private static final ContentBlock[] EMPTY_COMPONENTS = new ContentBlock[0];

	private final Set<Application> applications;
	private final BlockLayout layout;
	/**
	 * Package-visible rather than private; one controller per response model, with indexes
	 * matching those of journalEntry.getResponseModels().
	 */
	ResponseController[] controllers;
	private AvailabilityOption correctResponseAvailability;
	private ModeOption correctResponseMode;
	/**
	 * Stays empty until activate() builds one view per item reference, so apply, isComplete and
	 * dispose see no exhibits before activation.
	 */
	private ContentBlock[] referenceComponents = EMPTY_COMPONENTS;
	private boolean initialReviewAvailable;
	/**
	 * Read by activate() to set controller focusability; setReviewing() also queues a broadcast to
	 * the controllers.
	 */
	boolean reviewing;

	private AvailabilityOption isCorrectAvailability;
	private boolean showIdentifier;
	private final ItemJournalEntry journalEntry;
	private final LookAndFeelController lookAndFeel;
	private final ContentViewFactory componentFactory;
	/**
	 * Set once by disposeComponents(), so a second dispose does nothing and setReviewing() stops
	 * queuing work afterwards.
	 */
	private final AtomicBoolean disposed = new AtomicBoolean(false);
	private ResponseStateEvaluator responseStateController;
	private ContentBlock mainComponent;
	/**
	 * Null means "not yet collected"; hasRubrics() fills it and releaseRubricComponents() resets
	 * it to null to force a fresh collection.
	 */
	private ContentNode[] rubrics;
	private ContentBlock[] rubricComponents = EMPTY_COMPONENTS;
	private String solutionLabel;
	/**
	 * Lazily collected by hasFeedbackMaterials(); unlike rubrics it is never reset.
	 */
	private ContentNode[] feedbackMaterials;
	private ContentBlock[] feedbackComponents = EMPTY_COMPONENTS;
	private boolean symbolPickerEnabled;
	private boolean textFindEnabled;
	private boolean textHighlightingEnabled;
	private boolean textStrikethroughEnabled;
	private final ResponseStore persistence;
	private final MarkupController2 uiController;
	/**
	 * Null until activate() runs; release() and getComponent() use it directly, while isPassive(),
	 * hasComponent() and hasPendingCommit() check for null first.
	 */
	private LayoutResult itemLayout;
	private boolean viewExhibitsCompletely;

	private boolean viewItemCompletely;
	private final DocumentSearchController documentSearch;

	public ExamItemImpl(final ContentNode itemNode, //
			final ItemJournalEntry journalEntry, final SortedSet<Application> applications, //
			final ContentViewFactory componentFactory, final SecondaryBeanFactory beanFactory, //
			final ResponseStore persistence, //
			final LookAndFeelController lookAndFeel, //
			final MarkupController2 uiController, //
			final DocumentSearchController documentSearch) {

		// The node must be of type ITEM, and all collaborators are required; each check uses its
		// own entry of the message table.
		Validator.isEqual(messages[9], NodeType.ITEM, itemNode.getType());
		Validator.notNull(messages[11], journalEntry);
		Validator.notNull(messages[12], applications);
		Validator.notNull(messages[8], componentFactory);
		Validator.notNull(messages[10], beanFactory);
		Validator.notNull(messages[4], persistence);
		Validator.notNull(messages[5], lookAndFeel);
		Validator.notNull(messages[6], uiController);
		Validator.notNull(messages[7], documentSearch);

		this.journalEntry = journalEntry;
		// The TreeSet copy keeps the caller's ordering because the SortedSet constructor reuses
		// its comparator, and later changes to the caller's set do not reach this item.
		this.applications = new TreeSet<Application>(applications);
		this.componentFactory = componentFactory;
		this.persistence = persistence;
		this.lookAndFeel = lookAndFeel;
		this.uiController = uiController;
		this.documentSearch = documentSearch;
		// Clears search registrations so the document search holds only what activate() registers
		// for this item.
		this.documentSearch.clear();

		final ResponseModel[] responseModels = journalEntry.getResponseModels();
		this.controllers = new ResponseController[responseModels.length];
		final ContentNode[] items = (ContentNode[]) itemNode.getAttribute(AttributeKey.ITEMS);
		// Response node i pairs with response model i, so the ITEMS array must hold at least as
		// many nodes as there are models; each node gets the item-level settings before its
		// controller is created from it.
		for (int i = 0, n = responseModels.length; i < n; i++) {
			// copy item attributes into the response nodes
			items[i].setAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE,
					itemNode.getAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE));
			items[i].setAttribute(AttributeKey.CORRECT_RESPONSE_MODE,
					itemNode.getAttribute(AttributeKey.CORRECT_RESPONSE_MODE));
			items[i].setAttribute(AttributeKey.INPUT_DISABLED,
					itemNode.getAttribute(AttributeKey.INPUT_DISABLED));
			this.controllers[i] = responseModels[i].createController(i, items[i]);
		}
		final ContentNode[] ruleSetNodes = (ContentNode[]) itemNode.getAttribute(AttributeKey.RESPONSE_STATE_RULE_SETS);
		// Rule sets are optional; without them responseStateController stays null and activate()
		// skips the evaluation.
		if (ruleSetNodes != null) {
			final ResponseStateRuleSet[] ruleSets = new ResponseStateRuleSet[ruleSetNodes.length];
			for (int i = 0, n = ruleSets.length; i < n; i++) {
				// Every rule set gets the same models and controllers array, so all see the
				// controllers built above.
				ruleSets[i] = new ResponseStateRuleSet(ruleSetNodes[i], journalEntry.getResponseModels(), this.controllers);
			}
			responseStateController = new ResponseStateEvaluator(ruleSets, this.controllers);
		}

		this.journalEntry.refresh();
		// Must be created before getItemReferenceLayout() below, which reads the main view's node.
		this.mainComponent = this.componentFactory.create(itemNode);
		// These casts unbox, so each of these attributes must be present on the item node or
		// construction fails.
		this.initialReviewAvailable = (boolean) itemNode.getAttribute(AttributeKey.INITIAL_REVIEW_AVAILABLE);
		this.showIdentifier = (boolean) itemNode.getAttribute(AttributeKey.SHOW_ITEM_IDENTIFIER);
		this.solutionLabel = ((SelectorEnumeration) itemNode.getAttribute(AttributeKey.SOLUTION_AVAILABLE))
				.getLabel();
		this.correctResponseAvailability = (AvailabilityOption) itemNode
				.getAttribute(AttributeKey.CORRECT_RESPONSE_AVAILABLE);
		this.correctResponseMode = (ModeOption) itemNode.getAttribute(AttributeKey.CORRECT_RESPONSE_MODE);
		this.isCorrectAvailability = (AvailabilityOption) itemNode.getAttribute(AttributeKey.IS_CORRECT_AVAILABLE);
		this.viewItemCompletely = (boolean) itemNode.getAttribute(AttributeKey.VIEW_ITEM_COMPLETELY);
		this.viewExhibitsCompletely = (boolean) itemNode.getAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);
		// These four flags may be set on the item or any ancestor; see readInheritedFlag.
		this.symbolPickerEnabled = readInheritedFlag(itemNode, AttributeKey.SYMBOL_PICKER_ENABLED);
		this.textFindEnabled = readInheritedFlag(itemNode, AttributeKey.TEXT_FIND_ENABLED);
		this.textHighlightingEnabled = readInheritedFlag(itemNode, AttributeKey.TEXT_HIGHLIGHTING_ENABLED);
		this.textStrikethroughEnabled = readInheritedFlag(itemNode, AttributeKey.TEXT_STRIKETHROUGH_ENABLED);
		// load the defined layout or the default one
		final ContentNode layoutNode = getItemReferenceLayout();
		// With no layout node the bean name comes from the message table; otherwise the layout
		// node's type name picks the bean.
		layout = (BlockLayout) beanFactory.create(
				layoutNode == null ? messages[13] : layoutNode.getType().toString());
	}

	@Override
	public void apply(final ColorSchemeHolder colorScheme) {
		Validator.notNull(messages[0], colorScheme);
		// The same pattern repeats for every apply overload: collectComponents() may hold nulls
		// (the layout before activate()), which are skipped, and the highlight refresh runs after
		// every view has changed.
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.apply(colorScheme);
		}
		refreshHighlighting();
	}

	@Override
	public void apply(final ZoomEntry zoomEntry) {
		Validator.notNull(messages[0], zoomEntry);
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.apply(zoomEntry);
		}
		refreshHighlighting();
	}

	@Override
	public void apply(final RenderHints hints) {
		Validator.notNull(messages[0], hints);
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.apply(hints);
		}
		refreshHighlighting();
	}

	@Override
	public void apply(final HighlightDecoration highlightDecoration) {
		Validator.notNull(messages[0], highlightDecoration);
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.apply(highlightDecoration);
		}
		refreshHighlighting();
	}

	@Override
	public void apply(final LayoutSpec layoutSpec) {
		Validator.notNull(messages[0], layoutSpec);
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.apply(layoutSpec);
		}
		refreshHighlighting();
	}

	@Override
	public void apply(final MediaHolder mediaHolder) {
		Validator.notNull(messages[0], mediaHolder);
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.apply(mediaHolder);
		}
		refreshHighlighting();
	}

	@Override
	public void apply(final ComponentUpdate update) {
		Validator.notNull(messages[0], update);
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.apply(update);
		}
		refreshHighlighting();
	}

	@Override
	public void apply(final FontSpec fontSpec) {
		Validator.notNull(messages[0], fontSpec);
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.apply(fontSpec);
		}
		refreshHighlighting();
	}

	@Override
	public void release() {
		// Requires a prior activate(), since itemLayout is only assigned there.
		itemLayout.release();
	}

	@Override
	public void dispose() {
		journalEntry.refresh();
	}

	private ContentNode[] collectRubrics() {
		// Walks from the item's node up to the root, adding each level's rubrics in turn, so the
		// item's own rubrics come first; e.g. item [a] under section [b, c] yields [a, b, c].
		final List<ContentNode> rubrics = new LinkedList<ContentNode>();
		ContentNode n = mainComponent.getNode();
		while (n != null) {
			final ContentNode[] nodes = (ContentNode[]) n.getAttribute(AttributeKey.RUBRICS);
			if (nodes != null)
				rubrics.addAll(Arrays.asList(nodes));
			n = n.getParent();
		}
		return rubrics.toArray(new ContentNode[rubrics.size()]);
	}

	private Iterable<LayoutItem> collectComponents() {
		// Order is main view, its subcomponents, exhibits, rubric and feedback views, then the
		// layout; calling hasRubrics()/hasFeedbackMaterials() here also builds those views on
		// first use.
		final Collection<LayoutItem> all = new LinkedList<LayoutItem>();
		all.add(mainComponent);
		all.addAll(Arrays.asList(mainComponent.getSubcomponents()));
		all.addAll(Arrays.asList(referenceComponents));
		if (hasRubrics())
			all.addAll(Arrays.asList(getRubricComponents()));
		if (hasFeedbackMaterials()) 
			all.addAll(Arrays.asList(getFeedbackComponents()));
		all.add(itemLayout);
		return all;
	}

	/**
	 * Returns the value from the nearest node that defines the key locally, defaulting to false
	 * when no node on the path does; e.g. item unset, section true, test false gives true.
	 */
	public static boolean readInheritedFlag(final ContentNode itemNode, final AttributeKey key) {
		boolean enabled = false;
		ContentNode n = itemNode;
		while (n != null) {
			final Object value = n.getLocalAttribute(key);
			if (value != null) {
				enabled = (boolean) value;
				break;
			}
			n = n.getParent();
		}
		return enabled;
	}

	@Override
	public SortedSet<Application> getApplications() {
		// A fresh copy each call, so callers may change it freely without touching this item's
		// set.
		return new TreeSet<Application>(applications);
	}

	@Override
	public String getTitle() {
		return journalEntry.getTitle();
	}

	@Override
	public AvailabilityOption getCorrectResponseAvailability() {
		return correctResponseAvailability;
	}

	@Override
	public ModeOption getCorrectResponseMode() {
		return correctResponseMode;
	}

	@Override
	public ContentBlock[] getReferenceComponents() {
		// Copies only the array; the views in it are shared with this item.
		final ContentBlock[] copies = new ContentBlock[referenceComponents.length];
		System.arraycopy(referenceComponents, 0, copies, 0, referenceComponents.length);
		return copies;
	}

	@Override
	public AvailabilityOption getCorrectAvailability() {
		return isCorrectAvailability;
	}

	private ContentNode getItemReferenceLayout() {
		return (ContentNode) mainComponent.getNode().getAttribute(AttributeKey.ITEM_REFERENCE_LAYOUT);
	}

	@Override
	public String getIdentifier() {
		return mainComponent.getIdentifier();
	}

	@Override
	public List<Item2> getItems() {
		return journalEntry.getItems();
	}

	@Override
	public EntryStatus getEntryStatus() {
		return journalEntry.getSelector();
	}

	@Override
	public ProviderNode getProviderNode() {
		return journalEntry.getProviderNode();
	}

	@Override
	public ResponseController getController(final int idx) {
		// An index at or past the end gives null rather than throwing.
		return idx >= controllers.length ? null : controllers[idx];
	}

	@Override
	public ResponseController[] getControllers() {
		// clone() copies the array only; the controllers are shared.
		return controllers.clone();
	}

	@Override
	public ResponseModel[] getResponseModels() {
		return journalEntry.getResponseModels();
	}

	@Override
	public ContentBlock getMainComponent() {
		return mainComponent;
	}

	@Override
	public ContentBlock[] getRubricComponents() {
		// hasRubrics() also sizes rubricComponents, so the [0] check below is safe and a null
		// first slot means the views have not been built yet.
		if (!hasRubrics())
			return EMPTY_COMPONENTS;
		if (rubricComponents[0] == null) {
			// Each view is created and initialized right away; on later calls the filled array is
			// returned unchanged.
			rubricComponents = new ContentView[rubrics.length];
			for (int i = 0, n = rubricComponents.length; i < n; i++) {
				rubricComponents[i] = componentFactory.create(rubrics[i]);
				rubricComponents[i].initialize();
			}
		}
		return rubricComponents;
	}

	@Override
	public ResponseRuleSet getRuleSet() {
		return journalEntry.getRuleSet();
	}

	@Override
	public String getSolutionLabel() {
		return solutionLabel;
	}

	private ContentNode[] collectFeedbackMaterials() {
		// Gathers the materials of every solution feedback into one flat array in feedback order;
		// no feedbacks gives the shared empty array.
		final ContentNode[] feedbacks = (ContentNode[]) mainComponent.getNode()
				.getAttribute(AttributeKey.SOLUTION_FEEDBACKS);
		if (feedbacks == null || feedbacks.length < 1)
			return EMPTY_NODES;
		final Collection<ContentNode> nodes = new ArrayList<ContentNode>();
		for (final ContentNode node : feedbacks) {
			final ContentNode[] materials = (ContentNode[]) node.getAttribute(AttributeKey.FEEDBACK_MATERIALS);
			nodes.addAll(Arrays.asList(materials));
		}
		return nodes.toArray(new ContentNode[nodes.size()]);
	}

	@Override
	public ContentBlock[] getFeedbackComponents() {
		// Same lazy scheme as getRubricComponents(): a null first slot means the feedback views
		// still need building.
		if (!hasFeedbackMaterials())
			return EMPTY_COMPONENTS;
		if (feedbackComponents[0] == null) {
			feedbackComponents = new ContentView[feedbackMaterials.length];
			for (int i = 0, n = feedbackComponents.length; i < n; i++) {
				feedbackComponents[i] = componentFactory.create(feedbackMaterials[i]);
				feedbackComponents[i].initialize();
			}
		}
		return feedbackComponents;
	}

	@Override
	public Variable getVariable(final String name) {
		return journalEntry.getVariable(name);
	}

	@Override
	public JComponent getComponent() {
		return itemLayout.getComponent();
	}

	private ViewMode getViewMode2() {
		// The provider node must carry a SectionControl provider that implements ViewModeAware, or
		// the cast fails.
		return ((ViewModeAware) journalEntry.getProviderNode().getProvider(SectionControl.class)).getViewMode();
	}

	@Override
	public boolean hasRubrics() {
		// First call collects the rubrics and allocates an all-null view array that
		// getRubricComponents() later fills.
		if (rubrics == null) {
			rubrics = collectRubrics();
			rubricComponents = new ContentView[rubrics.length];
		}
		return rubrics.length > 0;
	}

	@Override
	public boolean hasFeedbackMaterials() {
		// First call collects the materials and allocates an all-null view array used as the
		// lazy-build marker.
		if (feedbackMaterials == null) {
			feedbackMaterials = collectFeedbackMaterials();
			feedbackComponents = new ContentView[feedbackMaterials.length];
		}
		return this.feedbackMaterials.length > 0;
	}

	@Override
	public boolean isComplete() {
		// Every built view must be complete; rubric and feedback slots still null (never built)
		// are ignored rather than counted as incomplete.
		if (!mainComponent.isComplete())
			return false;
		for (final ContentBlock component : referenceComponents) {
			if (!component.isComplete())
				return false;
		}
		for (final ContentBlock component : rubricComponents) {
			if (component != null && !component.isComplete())
				return false;
		}
		for (final ContentBlock component : feedbackComponents) {
			if (component != null && !component.isComplete())
				return false;
		}
		return true;
	}

	@Override
	public boolean isRequiredActive() {
		return journalEntry.isRequiredActive();
	}

	@Override
	public boolean isLocalRequired() {
		return journalEntry.isLocalRequired();
	}

	@Override
	public boolean isScored() {
		return journalEntry.isScored();
	}

	private boolean shouldShowInitially(final ReviewRequest request) {
		// Example: mode INITIALLY_DIPSLAYED on the current entry shows the responses when
		// availability is ALWAYS, or when it is ANSWER_FINAL and the review request exists and is
		// enabled; any other mode, or a non-current entry, gives false.
		boolean initially = false;
		if (ModeOption.INITIALLY_DIPSLAYED.equals(correctResponseMode) && journalEntry.isCurrent()) {
			final boolean reviewEnabled = request != null && request.isEnabled();
			initially = AvailabilityOption.ALWAYS.equals(correctResponseAvailability)
					|| (AvailabilityOption.ANSWER_FINAL.equals(correctResponseAvailability) && reviewEnabled);
		}
		return initially;
	}

	@Override
	public boolean hasPendingCommit() {
		// Before answering, records the block names of the current layout as viewed exhibits;
		// before activate() nothing is stored.
		if (itemLayout != null)
			persistence.store(new SetExhibitsViewed(itemLayout.getBlockNames()));
		return journalEntry.hasPendingCommit();
	}

	@Override
	public boolean isAnswered() {
		// True as soon as any response model reports isAnswerable(); with no models the result is
		// false.
		for (final ResponseModel model : getResponseModels()) {
			if (model.isAnswerable())
				return true;
		}
		return false;
	}

	@Override
	public boolean isInitialReviewAvailable() {
		return initialReviewAvailable;
	}

	@Override
	public boolean isShowItemIdentifier() {
		return showIdentifier;
	}

	@Override
	public boolean isNoResponseConfirmation() {
		return (boolean) mainComponent.getNode().getAttribute(AttributeKey.NO_RESPONSE_CONFIRMATION);
	}

	@Override
	public boolean isCompletionAllowed() {
		return journalEntry.isCompletionAllowed();
	}

	@Override
	public boolean isPreviousNavigationAvailable() {
		return (boolean) mainComponent.getNode().getAttribute(AttributeKey.PREVIOUS_NAVIGATION_AVAILABLE);
	}

	@Override
	public boolean isPreviousSectionNavigationAvailable() {
		return (boolean) mainComponent.getNode().getAttribute(AttributeKey.PREVIOUS_SECTION_NAVIGATION_AVAILABLE);
	}

	@Override
	public boolean isResponseConfirmation() {
		return (boolean) mainComponent.getNode().getAttribute(AttributeKey.RESPONSE_CONFIRMATION);
	}

	@Override
	public boolean isCurrent() {
		return journalEntry.isCurrent();
	}

	@Override
	public boolean isResponseRequired() {
		return (boolean) mainComponent.getNode().getAttribute(AttributeKey.RESPONSE_REQUIRED);
	}

	@Override
	public boolean isSubmitted() {
		return journalEntry.isSubmitted();
	}

	@Override
	public boolean isPassive() {
		// True when the item need not be viewed completely, when the journal already counts it as
		// viewed, or when the main view is fully shown in an adjustable layout.
		return !viewItemCompletely || journalEntry.isViewed() || (mainComponent.isFullyDisplayed() && (itemLayout != null) && itemLayout.isAdjustable()); 
	}

	@Override
	public boolean isHighlighted() {
		return journalEntry.isHighlighted();
	}

	@Override
	public boolean isEditable() {
		return journalEntry.isEditable();
	}

	@Override
	public boolean isRequired() {
		// True if any controller is required; an item with no controllers is not required.
		for (final ResponseController controller : controllers) {
			if (controller.isRequired())
				return true;
		}
		return false;
	}

	@Override
	public boolean isSymbolPickerEnabled() {
		return symbolPickerEnabled;
	}

	@Override
	public boolean isTextFindEnabled() {
		return textFindEnabled;
	}

	@Override
	public boolean isTextHighlightingEnabled() {
		return textHighlightingEnabled;
	}

	@Override
	public boolean isTextStrikethroughEnabled() {
		return textStrikethroughEnabled;
	}

	@Override
	public boolean allowsTimeout() {
		// Any subcomponent that disallows timeout blocks it for the whole item; with no
		// subcomponents timeout is allowed.
		for (final ExamContentComponent component : mainComponent.getSubcomponents()) {
			if (!component.isTimeoutAllowed())
				return false;
		}
		return true;
	}

	@Override
	public Boolean hasComponent() {
		return itemLayout != null && itemLayout.getComponent() != null;
	}

	@Override
	public void activate(final Sequencer sequencer) {
		Validator.notNull(messages[1], sequencer);

		// update exhibits view default 
		persistence.store(new RegisterViewExhibitsCompletelyDefaultValue(viewExhibitsCompletely));
		
		// The main view must be initialized before its subcomponents are read, since the
		// controllers bind to them.
		mainComponent.initialize();
		final ExamContentComponent[] subcomponents = mainComponent.getSubcomponents();
		final ViewMode viewMode = getViewMode2();
		for (int i = 0, n = controllers.length; i < n; i++) {
			controllers[i].bindComponents(subcomponents);
			controllers[i].setFocusable(reviewing);
			controllers[i].applyViewMode(viewMode, journalEntry.getRuleSet());
		}

		// Runs only after the controllers are bound and have their view mode, so clearing their
		// rules acts on the bound components.
		if (shouldShowInitially(sequencer.getReviewRequest()))
			updateControllers();

		final ContentNode[] references = (ContentNode[]) mainComponent.getNode()
				.getAttribute(AttributeKey.ITEM_REFERENCES);
		if (references != null) {
			final Collection<ExhibitEntry> exhibitDefs = new LinkedList<ExhibitEntry>();
			referenceComponents = new ContentView[references.length];
			for (int i = 0; i < references.length; i++) {
				referenceComponents[i] = createComponent(references[i]);
				// An exhibit's own local setting overrides the item-wide default; e.g. item
				// default false and exhibit true registers true.
				Boolean queriedViewCompletely = (Boolean) references[i].getLocalAttribute(AttributeKey.VIEW_EXHIBITS_COMPLETELY);
				if (queriedViewCompletely == null)
					queriedViewCompletely = viewExhibitsCompletely;
				exhibitDefs.add(new ExhibitEntry(referenceComponents[i].getNode().getContentName(), queriedViewCompletely));
				// register exhibits for the document search
				documentSearch.register(referenceComponents[i].getIdentifier());
			}
			// add information of assigned exhibits 
			if (!exhibitDefs.isEmpty())
				persistence.store(new RegisterExhibits(exhibitDefs));
		}
		// register item for the document search
		documentSearch.register(mainComponent.getIdentifier());

		// Evaluated after all views exist so the rules see the bound controllers.
		if (responseStateController != null)
			responseStateController.evaluateAll();
		// The layout is configured from the same node that chose its bean, then built around the
		// main view and exhibits; this sets itemLayout.
		layout.configure(getItemReferenceLayout());
		itemLayout = layout.layout(mainComponent, referenceComponents);
	}

	@Override
	public void detachMain() {
		mainComponent.detach();
	}

	private ContentBlock createComponent(final ContentNode exhibit) {
		// An exhibit must point to an item node, and every decoration must be a highlight
		// decoration; otherwise construction stops with an IllegalArgumentException.
		final ContentNode item = (ContentNode) exhibit.getAttribute(AttributeKey.ITEM);
		final ContentNode[] decorations = (ContentNode[]) exhibit.getAttribute(AttributeKey.DECORATIONS);
		if (item == null)
			throw new IllegalArgumentException(messages[2]);
		final ContentBlock referenceComponent = componentFactory.create(item);
		referenceComponent.initialize();
		if (decorations != null) {
			for (final ContentNode n : decorations) {
				if (!n.getType().equals(NodeType.HIGHLIGHT_DECORATION))
					throw new IllegalArgumentException(messages[3] + n.getType());
				referenceComponent.apply(new HighlightDecoration(n, lookAndFeel));
			}
		}
		return referenceComponent;
	}

	/*
	 * DISPOSING
	 */

	final void disposeComponents() {
		// getAndSet makes this run once, even if it is reached from several paths.
		if (disposed.getAndSet(true)) {
			return;
		}
		for (int i = 0; i < controllers.length; i++) {
			// Controllers are detached and their slots nulled before the views they were bound to
			// are disposed.
			controllers[i].detach();
			controllers[i] = null;
		}
		final Collection<ContentBlock> components = new LinkedList<ContentBlock>();
		components.add(mainComponent);
		components.addAll(Arrays.asList(referenceComponents));
		// Rubric views are left out here and disposed through releaseRubricComponents() below,
		// which also resets the rubric state.
		components.addAll(Arrays.asList(feedbackComponents));
		// remove items from the document search
		documentSearch.clear();
		for (final ContentBlock component : components) {
			if (component != null) {
				component.dispose();
			}
		}
		releaseRubricComponents();
		layout.dispose();
	}

	// refresh when text highlighting or strikethrough is enabled
	private void refreshHighlighting() {
		if (textHighlightingEnabled || textStrikethroughEnabled) {
			uiController.refresh();
		}
	}

	@Override
	public void disposeSafely() {
		// On the event thread the teardown runs directly; elsewhere a task built on this item is
		// handed to invokeAndWait, so this call blocks until it finishes.
		if (SwingUtilities.isEventDispatchThread()) {
			disposeComponents();
		} else {
			try {
				SwingUtilities.invokeAndWait(new PendingRefreshTask(this));
			} //
			catch (final Exception e) {
				// Any failure or interruption while waiting is rethrown unchecked to the caller.
				throw new RuntimeException(e);
			}
		}
	}

	// release the rubric components
	@Override
	public void releaseRubricComponents() {
		// Disposes each built rubric view, then resets both fields so the next hasRubrics()
		// collects the rubrics again.
		final List<ContentBlock> components = new LinkedList<ContentBlock>();
		if (rubricComponents != null) {
			components.addAll(Arrays.asList(rubricComponents));
			for (final ContentBlock component : rubricComponents) {
				if (component != null) {
					component.dispose();
				}
			}
		}
		rubricComponents = EMPTY_COMPONENTS;
		rubrics = null;
	}

	@Override
	public void revert(final ComponentUpdate update) {
		Validator.notNull(messages[0], update);
		// Mirrors the apply overloads: the same views and layout, in the same order, each undo the
		// update, nulls skipped.
		for (final LayoutItem item : collectComponents()) {
			if (item != null)
				item.revert(update);
		}
		refreshHighlighting();
	}

	@Override
	public String getItemName() {
		return journalEntry.getItemId();
	}

	@Override
	public ItemDefinition getDefinition() {
		// The returned definition captures this node, so later changes to mainComponent do not
		// affect it.
		final ContentNode node = mainComponent.getNode();
		return () -> node;
	}

	@Override
	public String getResponse() {
		return journalEntry.getComment();
	}

	@Override
	public String getDisplayName() {
		return journalEntry.getDisplayName();
	}

	@Override
	public void setNote(final String note) {
		journalEntry.setNote(note);
	}

	@Override
	public void applyCorrectResponses() {
		// Each controller gets the current rule set, read fresh on every pass.
		for (int i = 0, n = controllers.length; i < n; i++) {
			controllers[i].applyCorrectResponses(journalEntry.getRuleSet());
		}
	}

	@Override
	public void applyFixedChoices() {
		for (int i = 0, n = controllers.length; i < n; i++) {
			controllers[i].applyFixedChoices(journalEntry.getRuleSet());
		}
	}

	@Override
	public void setReviewing(final boolean reviewing) {
		// Stored at once so a later activate() uses it; the controller broadcast is queued on the
		// event thread, and only while the main view exists and the item is not disposed.
		this.reviewing = reviewing;
		if (mainComponent != null && !disposed.get()) {
			SwingUtilities.invokeLater(new ControllerBroadcastTask(this));
		}
	}

	@Override
	public void lockEntry() {
		journalEntry.setEntryLocked(true);
	}

	@Override
	public void setLocked(final boolean locked) {
		journalEntry.setLocked(locked);
	}

	@Override
	public void setSubmitted(final boolean submitted) {
		journalEntry.setSubmitted(submitted);
	}

	@Override
	public void pause() {
		// The elapsed time up to now is recorded before pausing; resume() restarts timing from the
		// current time.
		journalEntry.tick(System.currentTimeMillis());
		journalEntry.pause();
	}

	@Override
	public void resume() {
		journalEntry.start(System.currentTimeMillis());
	}

	@Override
	public void updateControllers() {
		for (int i = 0, n = controllers.length; i < n; i++) {
			// Calls clearRules on every controller with the entry's current rule set; activate()
			// uses this when responses should show initially.
			controllers[i].clearRules(journalEntry.getRuleSet());
		}
	}

	@Override
	public List<String> getDisplayTexts() {
		// Blank or empty display texts are skipped, so the list can be shorter than the controller
		// count.
		final List<String> list = new ArrayList<String>(controllers.length);
		for (final ResponseController controller : controllers) {
			final String displayText = controller.getDisplayText();
			if (!StringUtil.isEmpty(displayText))
				list.add(displayText);
		}
		return list;
	}

	/**
	 * Entries are decoded once when the class loads and used as validation and error messages by
	 * index.
	 */
	private static final String[] messages = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	// XOR-decodes an entry of the encoded message table
	private static String decode(final String encoded) {
		// Each char is combined with one of five fixed keys, chosen by its index modulo five, so
		// the key pattern repeats every five characters; the result is interned.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
