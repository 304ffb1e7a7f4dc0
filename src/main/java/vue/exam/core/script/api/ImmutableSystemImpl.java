/*
 * Gives scripts a read-only view of a running delivery. Each getter builds a fresh wrapper around
 * the provider context, sequencer or info object given at construction, so every result reflects
 * the state at the moment of the call. Sections come from a depth-first walk of the provider tree,
 * starting at the root. Items, pages, responses and reporting groups come from the sequencer
 * history's shown item entries, which count as none until the sequencer has started. Every lookup
 * by name or id is a linear scan repeated on each call.
 */
package vue.exam.core.script.api;

import com.vue.util.Date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ExamStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.util.Duration;
import vue.exam.driver.control.items.ObjectiveModel;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.info.AdministratorInfo;
import vue.exam.driver.info.CenterInfo;
import vue.exam.driver.info.ContentEntryInfo;
import vue.exam.driver.info.ControlFlags;
import vue.exam.driver.info.ExamInstallation;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The system the driver's scripts see: the exam, its sections and items as the
 * sequence has them, the center, the administrator, the user and the installation.
 */
public class ImmutableSystemImpl implements ImmutableSystem {

    /**
     * Used by the two log methods: messages are logged at info, and throwables at error with their
     * stack trace.
     */
    private static final Category LOG = Logger.getLogger(ImmutableSystemImpl.class);

    /** The actions of the driver whose labels scripts may show: the code names none. */
    public enum Action {
    }

    /**
     * Only the provider context is checked. The other collaborators are stored as given, so a
     * method that uses one left null throws NullPointerException when it is called; for example,
     * getOpenObjectBankNames fails this way with a null exam store.
     */
    protected final ProviderContext providerContext;
    protected final ResourceContainer resourceContainer;
    protected final CenterInfo centerInfo;
    protected final ControlFlags flags;
    protected ExamStore examStore;
    protected final ContentEntryInfo contentEntryInfo;
    protected final ExamInstallation installation;
    protected final ImmutableDriverScript driverScript;
    protected final AdministratorInfo administratorInfo;
    protected final LookAndFeelController lookAndFeel;

    public ImmutableSystemImpl(final ProviderContext providerContext, final ResourceContainer resourceContainer,
            final CenterInfo centerInfo, final ControlFlags flags, final ExamStore examStore,
            final ContentEntryInfo contentEntryInfo, final ExamInstallation installation,
            final ImmutableDriverScript driverScript, final AdministratorInfo administratorInfo,
            final LookAndFeelController lookAndFeel) {
        // Almost every section, item and page lookup goes through the provider context, so a null
        // context is rejected here instead of at the first script call.
        if (providerContext == null) {
            throw new IllegalArgumentException("provider context is null");
        }
        this.providerContext = providerContext;
        this.resourceContainer = resourceContainer;
        this.centerInfo = centerInfo;
        this.flags = flags;
        this.examStore = examStore;
        this.contentEntryInfo = contentEntryInfo;
        this.installation = installation;
        this.driverScript = driverScript;
        this.administratorInfo = administratorInfo;
        this.lookAndFeel = lookAndFeel;
    }

    @Override
    public ImmutableAdministrator getAdministrator() {
        // A new wrapper is built on each call, so two calls return distinct objects; compare their
        // contents, not their identity.
        return new ImmutableAdministratorImpl(administratorInfo);
    }

    @Override
    public ImmutableCenter getCenterInformation() {
        return new ImmutableCenter(centerInfo);
    }

    @Override
    public ImmutableExam getExamInformation() {
        return new ImmutableExamImpl(providerContext);
    }

    @Override
    public ImmutableDelivery getDeliveryInformation() {
        return new ImmutableDeliveryImpl(flags);
    }

    @Override
    public ImmutableDriverScript getDriverScript() {
        return driverScript;
    }

    @Override
    public Installation getInstallation() {
        return installation;
    }

    @Override
    public ImmutableSection getAssessment() {
        // The assessment is the section built on the root node of the provider tree.
        return new ImmutableSectionImpl(providerContext.getRootNode(), providerContext);
    }

    @Override
    public List<ImmutableSection> getAllSections() {
        final List<ImmutableSection> sections = new ArrayList<ImmutableSection>();
        // collectNodes lists the root first and then each child's subtree in order, so the
        // assessment itself is the first section in the list. For example, root A with children B
        // (which has child C) and D gives A, B, C, D.
        for (final ProviderNode node : collectNodes(providerContext.getRootNode(), new ArrayList<ProviderNode>())) {
            sections.add(new ImmutableSectionImpl(node, providerContext));
        }
        return sections;
    }

    @Override
    public ImmutableSection getSection(final String sectionId) {
        // Section ids are matched against node names without regard to case, and the first match
        // in walk order wins, so "part1" finds a node named "PART1".
        final ProviderNode node = findNode(sectionId);
        return node == null ? null : new ImmutableSectionImpl(node, providerContext);
    }

    @Override
    public boolean hasSection(final String sectionId) {
        return findNode(sectionId) != null;
    }

    @Override
    public ImmutableSection getCurrentSection() {
        final Sequencer sequencer = providerContext.getSequencer();
        // The current section is the sequencer's current provider. It is null whenever the
        // sequencer has no current entry.
        return sequencer.hasCurrentEntry() ? new ImmutableSectionImpl(sequencer.getCurrentProvider(), providerContext)
                : null;
    }

    @Override
    public ImmutableItem getCurrentItem() {
        final Sequencer sequencer = providerContext.getSequencer();
        if (!sequencer.hasCurrentEntry()) {
            return null;
        }
        final JournalEntry entry = sequencer.getCurrentEntry();
        // The current entry can be something other than an item entry; in that case the result is
        // null rather than a wrapper.
        return entry instanceof ItemJournalEntry ? itemOf((ItemJournalEntry) entry) : null;
    }

    @Override
    public ImmutableItem getItem(final String itemId) {
        // Items are looked up in the sequencer's history, not in the provider tree. When the
        // history finds no entry for the id, the result is null.
        final ItemJournalEntry entry = providerContext.getSequencer().getHistory().findShownEntry(itemId);
        return entry == null ? null : itemOf(entry);
    }

    @Override
    public boolean hasItem(final String itemId) {
        return providerContext.getSequencer().getHistory().findShownEntry(itemId) != null;
    }

    @Override
    public ImmutableVariable getVariable(final String uri, final String id) {
        // The uri is treated as a section id, so the same case-insensitive match applies. An
        // unknown section gives a null variable.
        final ImmutableSection section = getSection(uri);
        return section == null ? null : section.getVariable(id);
    }

    @Override
    public void log(final String message) {
        LOG.info(message);
    }

    @Override
    public void log(final Throwable t) {
        LOG.error(t.getMessage(), t);
    }

    @Override
    public ImmutableUser getUser() {
        return new ImmutableUserImpl(contentEntryInfo);
    }

    @Override
    public Duration findAdjustedDuration(final String section, final String itemUri, final String timezone,
            final String offsetClass) {
        // Returns null when the section is unknown, or when an item uri is given and no shown item
        // matches it. A null item uri skips the item check.
        if (!hasSection(section) || (itemUri != null && !hasItem(itemUri))) {
            return null;
        }
        final long now = System.currentTimeMillis();
        // The result is the given zone's offset minus the default zone's offset at this instant,
        // in milliseconds, so daylight saving is taken into account. For example, a zone at UTC+2
        // with a default of UTC gives 7200000. An unknown zone id resolves to GMT.
        return new Duration(TimeZone.getTimeZone(timezone).getOffset(now) - TimeZone.getDefault().getOffset(now));
    }

    @Override
    public String formatCurrentDate(final String dateFormat, final String timeZone, final String locale) {
        // The whole locale string is taken as the language, so a value such as "en_US" is not
        // split into language and country. An invalid pattern throws IllegalArgumentException.
        final DateFormat format = new SimpleDateFormat(dateFormat, new Locale(locale));
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new java.util.Date());
    }

    @Override
    public String formatDate(final Date date) {
        // Uses the default date-time style of the default locale.
        return formatDate(date, DateFormat.getDateTimeInstance());
    }

    @Override
    public String formatDate(final Date date, final DateFormat format) {
        // Builds a java.util.Date from the getTime value of the driver's date, so that any
        // standard DateFormat can render it. A null date throws NullPointerException.
        return format.format(new java.util.Date(date.getTime()));
    }

    @Override
    public String getActionLabel(final Action action) {
        return action.name();
    }

    @Override
    public List<ImmutableReportingGroup> getAllReportingGroups() {
        // The map is keyed by objective name. It keeps the first objective seen for each name, in
        // the order names first appear across the shown entries. For example, entries with
        // objectives [A, B] and [B, C] give A, B, C, and B comes from the first entry.
        final Map<String, ImmutableReportingGroup> groups = new LinkedHashMap<String, ImmutableReportingGroup>();
        for (final ItemJournalEntry entry : shownEntries()) {
            for (final ObjectiveModel objective : entry.getObjectives()) {
                if (!groups.containsKey(objective.getName())) {
                    groups.put(objective.getName(), new ImmutableObjectiveImpl(objective));
                }
            }
        }
        return new ArrayList<ImmutableReportingGroup>(groups.values());
    }

    @Override
    public ImmutableReportingGroup getReportingGroup(final String id) {
        // Rebuilds the full group list on each call before scanning it. Ids must match exactly,
        // including case, unlike section ids.
        for (final ImmutableReportingGroup group : getAllReportingGroups()) {
            if (group.getName().equals(id)) {
                return group;
            }
        }
        return null;
    }

    @Override
    public boolean hasReportingGroup(final String id) {
        return getReportingGroup(id) != null;
    }

    @Override
    public int getCurrentPageNumber() {
        final Sequencer sequencer = providerContext.getSequencer();
        // A result of 0 means there is no current page: either there is no current entry, or the
        // current entry is not among the shown item entries.
        if (!sequencer.hasCurrentEntry()) {
            return 0;
        }
        final ItemJournalEntry[] entries = shownEntries();
        for (int index = 0; index < entries.length; index++) {
            // The entries are compared by identity, so the current entry must be the same object
            // the history holds. Numbers start at 1, so the third shown entry gives 3.
            if (entries[index] == sequencer.getCurrentEntry()) {
                return index + 1;
            }
        }
        return 0;
    }

    @Override
    public int getNumberOfPages() {
        // Only shown item entries are counted, so pages not yet reached are left out and the count
        // is 0 before the sequencer starts.
        return shownEntries().length;
    }

    @Override
    public List<String> getDisplayTextResponses(final String currentItem, final String displayTextId) {
        final List<String> values = new ArrayList<String>();
        final ImmutableItem item = getItem(currentItem);
        if (item != null) {
            for (final ImmutableResponse response : item.getResponses()) {
                // Collects the value of every response on the item whose name equals the id, in
                // the item's response order. An unknown item or no match gives an empty list,
                // never null.
                if (response.getName().equals(displayTextId)) {
                    values.add(response.getValue());
                }
            }
        }
        return values;
    }

    /** The driver hands no duration override to scripts: zero, as the initializer's default, overrides nothing. */
    @Override
    public long getDurationOverride() {
        return 0L;
    }

    /** No delivery of this program carries ITS options. */
    @Override
    public long getITSOptions() {
        return 0L;
    }

    /** No delivery of this program carries an ITS time extension. */
    @Override
    public long getITSTimeExtension() {
        return 0L;
    }

    @Override
    public List<String> getOpenObjectBankNames() {
        final List<String> names = new ArrayList<String>();
        // The names follow the order in which the exam store lists its open banks.
        for (final ExamStore.ObjectBank bank : examStore.listOpenObjectBanks()) {
            names.add(bank.getName());
        }
        return names;
    }

    @Override
    public LinkedList<ImmutablePageEntry> getPageEntries() {
        // One page entry is built per shown item entry, in history order.
        final LinkedList<ImmutablePageEntry> pages = new LinkedList<ImmutablePageEntry>();
        for (final ItemJournalEntry entry : shownEntries()) {
            pages.add(new ImmutablePageEntry(entry));
        }
        return pages;
    }

    @Override
    public LinkedList<ImmutablePageEntry> getPageEntries(final String lid) {
        final ImmutableSection section = getSection(lid);
        // An unknown section gives an empty list rather than null.
        return section == null ? new LinkedList<ImmutablePageEntry>() : section.getPageEntries();
    }

    @Override
    public ImmutableResponse getResponse(final String id) {
        // The first shown entry, in history order, that has a response with this id wins. Each
        // entry is wrapped anew just to ask it for the response.
        for (final ItemJournalEntry entry : shownEntries()) {
            final ImmutableResponse response = itemOf(entry).getResponse(id);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    @Override
    public boolean hasResponse(final String bindName) {
        return getResponse(bindName) != null;
    }

    @Override
    public String getSectionScore(final String uri, final String score) {
        final ImmutableSection section = getSection(uri);
        return section == null ? null : section.getScore(score);
    }

    @Override
    public boolean hasColorAccommodationsEnabled() {
        // Colour accommodations count as enabled as soon as at least one colour scheme is
        // configured.
        return lookAndFeel.getColorSchemes().length > 0;
    }

    @Override
    public boolean hasZoomAccommodationsEnabled() {
        // Zoom needs more than one factor to choose between: [1.0] gives false, while [1.0, 1.5]
        // gives true.
        return lookAndFeel.getZoomFactors().length > 1;
    }

    private ItemJournalEntry[] shownEntries() {
        final Sequencer sequencer = providerContext.getSequencer();
        // Until the sequencer has started, callers get an empty array, so page counts are 0 and
        // item, response and reporting-group lookups find nothing.
        return sequencer.isStarted() ? sequencer.getHistory().getShownEntries() : new ItemJournalEntry[0];
    }

    private ImmutableItem itemOf(final ItemJournalEntry entry) {
        // Each item gets a new section wrapper built from its own entry's provider node, so the
        // item reports the section that its entry belongs to.
        return new ImmutableItemImpl(entry, new ImmutableSectionImpl(entry.getProviderNode(), providerContext));
    }

    private ProviderNode findNode(final String name) {
        for (final ProviderNode node : collectNodes(providerContext.getRootNode(), new ArrayList<ProviderNode>())) {
            // Nodes without a name are skipped, and a null id matches nothing because
            // equalsIgnoreCase returns false for null.
            if (node.getName() != null && node.getName().equalsIgnoreCase(name)) {
                return node;
            }
        }
        return null;
    }

    private static List<ProviderNode> collectNodes(final ProviderNode node, final List<ProviderNode> nodes) {
        // Each node is added before its children, giving pre-order, and the recursion depth grows
        // with the depth of the tree.
        nodes.add(node);
        for (final Iterator<ProviderNode> children = node.childIterator(); children.hasNext();) {
            collectNodes(children.next(), nodes);
        }
        return nodes;
    }
}
