package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.AccommodationDriver;

/**
 * The assessment being delivered, as the delivery's beans hand it on: the exam with its store and loader, the
 * duration override and adjustment, and the sequencer stack, transactional system, random source and accommodation
 * controller it is delivered with.
 * <p>
 * Its providers are those of the provider tree the loader builds from the exam's assessment content; its entry
 * matchers are the variable providers of the nodes of that tree, made as the tree grows.
 */
public final class RuntimeAssessment
		implements ProviderContext
{
	private static final Logger LOG = Logger.getLogger(RuntimeAssessment.class);

	private final ExamInfo exam;
	/**
	 * Zero means no override; any other value replaces the duration of the assessment content.
	 */
	private final long durationOverride;
	/** The duration adjustment, until it is added to a timing. */
	private long durationAdjustment;
	private final ExamStore examStore;
	private final NodeFactory loader;
	private final SequencerStack sequencerStack;
	private final TransactionalSystem transactionalSystem;
	private final Random random;
	private final AccommodationDriver accommodationController;

	/** The root provider node, built on first use. */
	private ProviderNode rootNode;
	/** The entry matchers made so far, by the provider node they serve. */
	private final Map<ProviderNode, EntryMatcher> matchers = new LinkedHashMap<ProviderNode, EntryMatcher>();

	public RuntimeAssessment(ExamInfo exam, long durationOverride, long durationAdjustment, ExamStore examStore,
			NodeFactory loader, SequencerStack sequencerStack, TransactionalSystem transactionalSystem, Random random,
			AccommodationDriver accommodationController)
	{
		this.exam = exam;
		this.durationOverride = durationOverride;
		this.durationAdjustment = durationAdjustment;
		this.examStore = examStore;
		this.loader = loader;
		this.sequencerStack = sequencerStack;
		this.transactionalSystem = transactionalSystem;
		this.random = random;
		this.accommodationController = accommodationController;
	}

	/**
	 * Returns the root provider node: that of the exam's assessment content, read from the exam store and resolved
	 * by the loader on first use. The content's duration is the duration override, if one is given; its
	 * accommodations are handed to the accommodation controller.
	 * @return the root provider node
	 * @throws IllegalStateException if the exam store can't read the assessment
	 */
	@Override
	public synchronized ProviderNode getRootNode()
	{
		// Built under the object's lock, so concurrent callers read the store and resolve the tree
		// only once.
		if (rootNode == null)
		{
			ContentNode content;
			try
			{
				content = examStore.readExam(exam.getName(), random);
			}
			catch (ExamStoreException ex)
			{
				// The store failure becomes unchecked, so getTitle and getVersion can throw it
				// too; rootNode stays null and the next call reads again.
				throw new IllegalStateException("can't read assessment " + exam.getName(), ex);
			}
			if (durationOverride != 0)
			{
				// Set before the content is resolved, so the providers built from it see the
				// override.
				content.setAttribute(AttributeKey.DURATION, Long.valueOf(durationOverride));
			}
			// A missing attribute is passed on as null; any value other than a ContentNode array
			// fails the cast.
			accommodationController.initialize((ContentNode[])content.getAttribute(AttributeKey.ACCOMMODATIONS));
			// A null parent makes this the root provider node.
			rootNode = loader.resolve(null, content);
			LOG.debug("built the provider tree of " + rootNode);
		}
		return rootNode;
	}

	/**
	 * Starts the sequence of the assessment on the sequencer stack, unless it is started: a sequencer walking the
	 * sequence that the root node's selection provides.
	 * @return the sequencer stack
	 */
	public synchronized SequencerStack startSequence()
	{
		// Only an empty stack is started, so later calls leave a running sequence in place.
		if (sequencerStack.isEmpty())
		{
			ProviderNode root = getRootNode();
			SequenceProvider sequence = root.getProvider(SelectionProvider.class).getSequence();
			// The frame is pushed before the root and its sequence are attached.
			sequencerStack.push();
			sequencerStack.attach(root, sequence);
		}
		return sequencerStack;
	}

	/**
	 * Takes the duration adjustment that is still to be added to a timing: the delivery's, once.
	 * @return the adjustment in milliseconds; 0 once taken
	 */
	public synchronized long consumeDurationAdjustment()
	{
		// Read and zeroed under the lock, so two timings cannot both add it: 30000 on the first
		// call, 0 on every later one.
		long adjustment = durationAdjustment;
		durationAdjustment = 0;
		return adjustment;
	}

	@Override
	public Sequencer getSequencer()
	{
		// The stack itself serves as the sequencer.
		return sequencerStack;
	}

	@Override
	public ExamInfo getExamInfo()
	{
		return exam;
	}

	@Override
	public String getTitle()
	{
		// This may build the tree, and so may throw IllegalStateException.
		return getRootNode().getTitle();
	}

	@Override
	public String getVersion()
	{
		return getRootNode().getVersion();
	}

	/**
	 * Returns the entry matchers of all provider nodes of the tree, root first.
	 * @return the entry matchers
	 */
	@Override
	public synchronized Collection<EntryMatcher> getMatchers()
	{
		List<EntryMatcher> all = new ArrayList<EntryMatcher>();
		// Parents come before their children, and any matcher not yet made is made on the way.
		collectMatchers(getRootNode(), all);
		return all;
	}

	/**
	 * Returns the entry matcher of the provider node named by the reference id.
	 * @param referenceId the reference id: the name of the provider node's content
	 * @return the entry matcher, or null if no provider node has the name
	 */
	@Override
	public synchronized EntryMatcher getEntryMatcher(String referenceId)
	{
		ProviderNode node = findNode(getRootNode(), referenceId);
		// findNode returns the first match parent first, so when two nodes share a name the
		// earlier one wins.
		return node == null ? null : matcherOf(node);
	}

	/**
	 * Returns the items shown so far, as the result report writes them: an item is reported if it is scored.
	 * @return the items shown
	 */
	@Override
	public Collection<ResponseItem> getResponses()
	{
		List<ResponseItem> responses = new ArrayList<ResponseItem>();
		// Each call builds a fresh list, but the wrappers read their journal entry when asked, so
		// they reflect its state at that time.
		for (final ItemJournalEntry entry : sequencerStack.getHistory().getShownEntries())
		{
			responses.add(new ResponseItem()
			{
				@Override
				public boolean isReportable()
				{
					return entry.isScored();
				}

				@Override
				public Collection<Variable> getVariables()
				{
					return entry.getVariables();
				}
			});
		}
		return responses;
	}

	private void collectMatchers(ProviderNode node, List<EntryMatcher> all)
	{
		all.add(matcherOf(node));
		for (Iterator<ProviderNode> children = node.childIterator(); children.hasNext();)
		{
			collectMatchers(children.next(), all);
		}
	}

	/**
	 * Returns the entry matcher of a provider node, making it the first time: a variable provider of the node's
	 * content over the journal of the sequencer, with the engines of the evaluation engine factory.
	 */
	private EntryMatcher matcherOf(ProviderNode node)
	{
		// Cached per provider node, so a node keeps one matcher; callers already hold the lock.
		EntryMatcher matcher = matchers.get(node);
		if (matcher == null)
		{
			SecondaryBeanFactory engines = loader.createBean(BeanType.EVALUATION_ENGINE_FACTORY.getName());
			JournalVariableProvider provider = new JournalVariableProvider(sequencerStack, engines)
					.setContext(node).setContentNode(node.getNode());
			// Initialized before it is stored, so a failing initialize leaves nothing in the map
			// and the next call tries again.
			provider.initialize();
			matchers.put(node, provider);
			matcher = provider;
		}
		return matcher;
	}

	private static ProviderNode findNode(ProviderNode node, String name)
	{
		// A null name matches no node.
		if (node.getName().equals(name))
		{
			return node;
		}
		for (Iterator<ProviderNode> children = node.childIterator(); children.hasNext();)
		{
			ProviderNode found = findNode(children.next(), name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
