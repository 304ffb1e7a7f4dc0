/*
 * Presents a read-only, script-facing view of one section node of a running assessment by pairing
 * a ProviderNode with its ProviderContext. Item counts walk the sequencer history's shown entries
 * for this node and test each wrapped item's responses and scoring flags. Score, grade and
 * variable lookups go through the node's EvaluationProvider, and timing goes through its
 * TimingProvider or, for totals, a TotalsCollector dispatched over the node. Child, parent and
 * item section views are built fresh on each call. Equality and hashing follow the wrapped node
 * only, so two views of the same node compare equal.
 */
package vue.exam.core.script.api;

import com.vue.util.Validator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.util.Duration;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderDispatcher;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.TotalsCollector;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

public final class ImmutableSectionImpl implements ImmutableSection {

	/**
	 * Variable and subvariable names read by the score, grade and min/max getters; each is set
	 * once in the static initializer below.
	 */
	private static final String CUTSCORE;
	private static final String GRADE;
	private static final String MAX;
	private static final String MIN;
	private static final String RAWSCORE;
	private static final String SCORE;

	/**
	 * Messages and names used by this class.
	 */
	private static final String[] STRINGS;

	static {
		// Static initialization runs before any constructor, so every constant, including the
		// STRINGS read by the constructor's checks, is ready before the first instance is built.
		MAX = decode("");
		RAWSCORE = decode("");
		SCORE = decode("");
		MIN = decode("");
		CUTSCORE = decode("");
		GRADE = decode("");
		// Index 0 names the argument checked in getMetadataValue, 1 is the value given to every
		// variable in getVariables when scripting is unsupported, 2 is the isAncestor null
		// message, and 3 and 4 are the constructor's null messages.
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

    /**
     * The underlying runtime node.
     */
    private final ProviderNode runtimeNode;

    /**
     * The containing assessment component.
     */
    private final ProviderContext assessment;

	/**
	 * Decodes a string stored in XOR-masked form.
	 */
	private static String decode(final String encoded) {
		// Works on a copy of the characters, XORing each with a key chosen by its index modulo 5,
		// so the key pattern repeats every five characters.
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 15;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the pooled instance, so equal decoded names share one String object.
		return new String(chars).intern();
	}

    /**
     * Both arguments are required; a null node or context throws IllegalArgumentException before
     * any field is set.
     */
    public ImmutableSectionImpl(final ProviderNode runtimeNode, final ProviderContext assessment) {
            if (runtimeNode == null) {
                    throw new IllegalArgumentException(STRINGS[3]);
            }
            if (assessment == null) {
                    throw new IllegalArgumentException(STRINGS[4]);
            }
            this.runtimeNode = runtimeNode;
            this.assessment = assessment;
    }

	@Override
	public boolean equals(final Object o) {
		// Only the wrapped node is compared and the assessment context is ignored, which matches
		// hashCode.
		return o instanceof ImmutableSectionImpl && this.runtimeNode.equals(((ImmutableSectionImpl)o).runtimeNode);
	}

	@Override
	public int getAnswerableCount() {
		// An item is answerable when it has at least one response; items with none are counted by
		// getDisplayCount, so for the same history the two counts add up to the size of
		// getItems().
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
			if (i.getResponses().length > 0) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getAnsweredCount() {
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
                        if (i.isAnswered()) count++;
		}
		return count;
	}

	@Override
	public LinkedList<ImmutableSection> getChildSections() {
		final LinkedList<ImmutableSection> children =
			new LinkedList<ImmutableSection>();
		// Each direct child node becomes a new section view that shares this view's assessment
		// context.
		for (final Iterator<ProviderNode> i = this.runtimeNode.childIterator();
			i.hasNext();) {

			final ProviderNode child = i.next();

			children.add(new ImmutableSectionImpl(child, this.assessment));
		}
		return children;
	}

	@Override
	public int getCorrectCount() {
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
			// Correct, incorrect and skipped counts all require responses and scoring; correct and
			// incorrect also exclude skipped items, so for one history the three add up to
			// getScoredCount.
			if (i.getResponses().length > 0 && i.isScored() && !i.isSkipped() && i.isCorrect()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public String getCutScore() {
		// Cut score, grade, raw score and score are read by variable name through
		// getVariableValue, so each is null when the evaluation provider lacks that variable.
		return this.getVariableValue(ImmutableSectionImpl.CUTSCORE);
	}

	@Override
	public int getDeliveredCount() {
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
			if (i.isPresented()) { count++; }
		}
		return count;
	}

	@Override
	public int getDisplayCount() {
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
			if (i.getResponses().length == 0) {
				count++;
			}
		}
		return count;
	}

	@Override
	public long getDuration() {
		// getSegmentedDuration and getTimeUsed both build on this value.
		return this.runtimeNode.getProvider(TimingProvider.class).getDuration(
			new TimingMode[0]);
	}

	@Override
	public String getGrade() {
		return this.getVariableValue(ImmutableSectionImpl.GRADE);
	}

	@Override
	public int getIncorrectCount() {
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
			if (i.getResponses().length > 0 && i.isScored() && !i.isSkipped() && !i.isCorrect()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public ImmutableItem getItem(final String uri) {
		// With the sequencer not yet started, null is returned; otherwise the first shown entry in
		// this node whose URI equals the argument is wrapped, with a section view built from the
		// entry's own section node rather than from this view.
		if (!this.assessment.getSequencer().isStarted()) {
			return null;
		}
		final ItemJournalEntry[] entries =
			this.assessment.getSequencer().getHistory().getShownEntriesIn(this.runtimeNode);
		for (final ItemJournalEntry entry : entries) {
			if (entry.getUri().equals(uri)) {
				return new ImmutableItemImpl(entry,
					new ImmutableSectionImpl(entry.getSectionNode(),
						this.assessment));
			}
		}
		return null;
	}

	@Override
	public LinkedList<ImmutableItem> getItems() {
		final LinkedList<ImmutableItem> items =
			new LinkedList<ImmutableItem>();
		// Unlike getItem, this does not check whether the sequencer has started; entries are
		// wrapped in the order getShownEntriesIn returns them, and every count method iterates
		// this list.
		for (final ItemJournalEntry entry : this.assessment.getSequencer().getHistory().getShownEntriesIn(this.runtimeNode)) {
			items.add(new ImmutableItemImpl(entry,
				new ImmutableSectionImpl(entry.getSectionNode(), this.assessment)));
		}
		return items;
	}

	@Override
	public Map<String, Object> getMetadata() {
		return this.runtimeNode.getProvider(MetadataStore.class).getAllMetadata(this.runtimeNode.getNode().getContentKey());
	}

	@Override
	public String getMetadataValue(final String name) {
		Validator.notEmpty(STRINGS[0], name);
		// The name is lower-cased before lookup, so only lower-case keys match; a missing key
		// gives an empty string rather than null, and a non-String value fails the cast.
		final String value = (String) this.getMetadata().get(name.toLowerCase());
		return value == null ? "" : value;
	}

	@Override
	public String getName() {
		return this.runtimeNode.getName();
	}

	@Override
	public LinkedList<ImmutablePageEntry> getPageEntries() {
		final LinkedList<ImmutablePageEntry> pages =
			new LinkedList<ImmutablePageEntry>();
		for (final ItemJournalEntry entry : this.assessment.getSequencer().getHistory().getShownEntriesIn(this.runtimeNode)) {
			pages.add(new ImmutablePageEntry(entry));
		}
		return pages;
	}

        @Override
        public ImmutablePageEntry getPageEntry(final String uri) {
            // Same not-started guard and first-match rule as getItem, but the entry is wrapped as
            // a page entry with no section view.
            if (!this.assessment.getSequencer().isStarted()) {
                    return null;
            }
            // Find a matching Page Entry (if any) within the items on the Section
            for (final ItemJournalEntry entry : this.assessment.getSequencer().getHistory().getShownEntriesIn(this.runtimeNode)) {
                if (entry.getUri().equals(uri)) {
                    return new ImmutablePageEntry(entry);
                }
            }
            return null;
	}

	@Override
	public ImmutableSection getParent() {
		final ProviderNode parent = this.runtimeNode.getParent();
		// The root node has no parent, so this yields null, which ends the upward walk in
		// isAncestor.
		return parent == null ? null :
			new ImmutableSectionImpl(parent, this.assessment);
	}

	@Override
	public String getRawScore() {
		return this.getVariableValue(ImmutableSectionImpl.RAWSCORE);
	}

	@Override
	public String getScore() {
		return this.getVariableValue(ImmutableSectionImpl.SCORE);
	}

	@Override
	public String getScore(final String name) {
		// Unlike getVariableValue, this reads the variable without a prior hasVariable check.
		return this.runtimeNode.getProvider(EvaluationProvider.class).getVariable(
			name).valueAsString();
	}

	@Override
	public String getScoreMax() {
		// Max and min are subvariables of the SCORE variable, resolved through
		// getSubvariableValue.
		return this.getSubvariableValue(ImmutableSectionImpl.SCORE, ImmutableSectionImpl.MAX);
	}

	@Override
	public String getScoreMin() {
		return this.getSubvariableValue(ImmutableSectionImpl.SCORE, ImmutableSectionImpl.MIN);
	}

	@Override
	public int getScoredCount() {
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
                        if (i.getResponses().length > 0 && i.isScored()) count++;
		}
		return count;
	}

	@Override
	public Duration getSegmentedDuration() {
		return new Duration(this.getDuration());
	}

	@Override
	public Integer getSelectedCount() {
		return this.runtimeNode.getProvider(SelectionProvider.class).getCardinal();
	}

	@Override
	public int getSkippedCount() {
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
			if (i.getResponses().length > 0 && i.isScored() && i.isSkipped()) {
				count++;
			}
		}
		return count;
	}

	String getSubvariableValue(final String name, final String part) {
		// Null comes back when either the variable or its named subvariable is absent.
		final ImmutableVariable variable = this.getVariable(name);
		if (variable != null) {
			final ImmutableVariable subvariable =
				variable.getSubVariable(part);
			return subvariable == null ? null :
				subvariable.valueAsString();
		}
		return null;
	}

	@Override
	public Long getTimeRemaining() {
		return this.runtimeNode.getProvider(TimingProvider.class).getTimeRemaining();
	}

	@Override
	public Long getTimeUsed() {
		// Time used is duration minus remaining, e.g. a duration of 3600000 with 900000 remaining
		// gives 2700000; with no remaining-time value the result is null.
		final Long remaining = this.getTimeRemaining();
		return remaining == null ? null :
			this.getDuration() - remaining;
	}

	@Override
	public String getTitle() {
		return this.runtimeNode.getTitle();
	}

	@Override
	public Long getTotalDuration() {
		// Each total builds a fresh dispatcher and collector and walks the node again, so the
		// three totals are computed independently of one another.
		final Dispatcher d = new ProviderDispatcher();
		final TotalsCollector totalsCollector = new TotalsCollector();
		d.dispatch(this.runtimeNode, totalsCollector);
		return totalsCollector.getDuration();
	}

	@Override
	public Long getTotalTimeRemaining() {
		final Dispatcher d = new ProviderDispatcher();
		final TotalsCollector totalsCollector = new TotalsCollector();
		d.dispatch(this.runtimeNode, totalsCollector);
		return totalsCollector.getTimeRemaining();
	}

	@Override
	public Long getTotalTimeUsed() {
		final Dispatcher d = new ProviderDispatcher();
		final TotalsCollector totalsCollector = new TotalsCollector();
		d.dispatch(this.runtimeNode, totalsCollector);
		return totalsCollector.getTimeUsed();
	}

	@Override
	public int getUnscoredCount() {
		int count = 0;
		for (final ImmutableItem i : this.getItems()) {
			if (i.getResponses().length > 0 && !i.isScored()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public ImmutableVariable getVariable(final String name) {
		final EvaluationProvider ep =
			this.runtimeNode.getProvider(EvaluationProvider.class);
		// The hasVariable check and the null guard together make a missing name return null.
		if (ep.hasVariable(name)) {
			final Variable variable = ep.getVariable(name);
			return variable == null ? null :
				new ImmutableVariableImpl(variable);
		}
		return null;
	}

	@Override
	public Set<String> getVariableNames() {
		return this.runtimeNode.getProvider(EvaluationProvider.class).getVariableNames();
	}

	@Override
	public String getVariableTitle(final String name) {
		return this.runtimeNode.getProvider(EvaluationProvider.class).getVariableTitle(name);
	}

	@Override
	public String getVariableValue(final String name) {
		final EvaluationProvider ep =
			this.runtimeNode.getProvider(EvaluationProvider.class);
		// Same lookup as getVariable, but returns the value string instead of a wrapper.
		if (ep.hasVariable(name)) {
			final Variable variable = ep.getVariable(name);
			return variable == null ? null :
				variable.valueAsString();
		}
		return null;
	}

	@Override
	public Set<ImmutableVariable> getVariables() {
		final EvaluationProvider ep =
			this.runtimeNode.getProvider(EvaluationProvider.class);
		final Set<ImmutableVariable> vars =
			new HashSet<ImmutableVariable>();
		// If any engine cannot support scripting, only names are exposed, each as a StringVariable
		// holding the same fixed value from STRINGS[1]; otherwise the provider's real variables
		// are wrapped.
		if (ImmutableSectionImpl.doesNotProvideDebugInfo(ep.getEngineTypes())) {
			for (final String varName : ep.getVariableNames()) {
				vars.add(new ImmutableVariableImpl(new StringVariable(varName, STRINGS[1])));
			}
		} else {
			for (final Variable variable : ep.getVariables()) {
				vars.add(new ImmutableVariableImpl(variable));
			}
		}
		return vars;
	}

	private static boolean doesNotProvideDebugInfo(final List<EvaluationEngineType> engines) {
		// Returns true as soon as any of the EvaluationEngineTypes cannot
		//  support scripting
		for (final EvaluationEngineType engine : engines) {
			// An empty engine list returns false, so real variables are exposed.
			if (!engine.canSupportScripting()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasSelectedCount() {
		// True exactly when the selection provider's cardinal is non-null.
		return this.getSelectedCount() != null;
	}

	@Override
    public int hashCode() {
		return this.runtimeNode.hashCode();
	}

	@Override
	public boolean isAncestor(final ImmutableSection a) {
		if (a == null) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
		// A section is not its own ancestor, so equality is ruled out first. With root R, child C
		// and grandchild G, G.isAncestor(R) checks G, C, then R and returns true, while
		// R.isAncestor(G) checks R, reaches a null parent and returns false.
		return !this.equals(a) && ImmutableSectionImpl.isAncestor(this, a);
	}

	private static boolean isAncestor(final ImmutableSection s, final ImmutableSection a) {
		// Recursion stops at a match or at the null parent of the root, so its depth equals the
		// nesting depth of sections.
		return s != null && (s.equals(a) || ImmutableSectionImpl.isAncestor(s.getParent(), a));
	}

	@Override
	public boolean isEvaluated() {
		// A section counts as evaluated when its provider defines any variable, and as scored only
		// when one of them is the SCORE variable.
		return !this.runtimeNode.getProvider(EvaluationProvider.class).getVariableNames().isEmpty();
	}

	@Override
	public boolean isScored() {
		return this.runtimeNode.getProvider(EvaluationProvider.class).hasVariable(ImmutableSectionImpl.SCORE);
	}
}
