package vue.exam.driver.control.providers;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.xfile.StartupFile;
import com.vue.xfile.ExchangeFileSection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.evaluation.ConditionalPassFailEvaluator;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryConfiguration;
import vue.exam.driver.init.DeliveryRegistry;
import vue.exam.driver.init.StartupFileBuilder;
import vue.exam.driver.result.LayoutUpdate;

/**
 * The registry of a live delivery ({@link DeliveryRegistry}) on the exam <code>delivery.exam</code>, whose provider
 * tree is built from behind the hidden-string stops of its providers: the printing provider (ScriptInterpreter.java:85),
 * the LOFT context provider (ContextFactory2.java:86) are stood in for by {@link Attached}, the audit provider (its
 * handlers are beans of hidden names, DefaultAuditProvider.java:121) by {@link Audited}. The selection provider and the
 * conditional pass/fail engine ask for the condition evaluator under a hidden bean name (SelectionProviderImpl.java:268,
 * ConditionalPassFailEvaluator.java:73), and are given it ({@link #behindConditionStops}).
 */
public final class LiveTree
{
	/** A provider that is only attached and applied. */
	public static final class Attached extends BaseServiceProvider
	{
		public Attached()
		{
			super(Attached.class);
		}
	}

	/** An audit provider that keeps the events it is handed. */
	public static final class Audited extends BaseServiceProvider implements AuditProvider
	{
		public final List<AuditEvent> events = new ArrayList<AuditEvent>();

		public Audited()
		{
			super(AuditProvider.class);
		}

		public void handleEvent(AuditEvent event, long timestamp) { events.add(event); }
		public Map<String, Object> getAuditData(JournalEntry entry, boolean force) { return Collections.emptyMap(); }
		public Collection<String> getAuditKeys() { return Collections.emptyList(); }
		public String getProviderName() { return ""; }
	}

	/**
	 * A selection whose sequence is the positions a test gives ({@link #positions}); an item position shows the first
	 * item of its node, a review position's request is a pre-score review of its node.
	 */
	public static final class Positions extends BaseServiceProvider implements SelectionProvider, SequenceProvider
	{
		public final List<EntryPosition> positions = new ArrayList<EntryPosition>();
		/** The sequence handed out: these positions, or another. */
		public SequenceProvider sequence = this;
		/**
		 * The index starts at -1, so the first advance gives positions[0]. Before that first
		 * advance, getItem and getReviewRequest throw.
		 */
		private int index = -1;

		public Positions()
		{
			super(SelectionProvider.class);
		}

		public SequenceProvider getSequence() { return sequence; }
		/**
		 * This peeks at the next position without moving. Past the end, List.get throws
		 * IndexOutOfBoundsException.
		 */
		public EntryPosition current() { return positions.get(index + 1); }
		public EntryPosition advance() { return positions.get(++index); }
		public ReviewRequest getReviewRequest()
		{
			return new ReviewRequest(positions.get(index).getProviderNode(), ReviewType.PRESCORE, "", false, 0);
		}
		public ItemId getItem()
		{
			ProviderNode node = positions.get(index).getProviderNode();
			// The item is the node's first child, so a node without children throws.
			return new ItemId(node, node.getNode().getChildren().get(0).getContentKey(), true);
		}
		public EntryStatus applyTo(EntryStatus status) { return status; }
		public EntryStatus statusOf(ItemId id) { return new EntryStatus(id); }
		public Integer getResolvedCount() { return null; }
		public int getExperimentalValue() { return 0; }
		public Integer getMaximum() { return null; }
		public Integer getMinimum() { return null; }
		public Integer getCardinal() { return null; }
		public Integer getTotalCount() { return null; }
		public String getLabel() { return ""; }
		public NodeType getNodeType() { return getProviderNode().getNode().getType(); }
	}

	private LiveTree()
	{
	}

	/** The bean of <code>delivery.xml</code> that the condition evaluator's callers ask for under hidden names. */
	public static final String CONDITION_EVALUATOR = "conditionEvaluator";

	/**
	 * The delivery's beans as the condition evaluator's callers reach them behind their stops: the name that no bean
	 * has, the hidden one, gives the condition evaluator.
	 */
	public static SecondaryBeanFactory behindConditionStops(final BeanFactory beans)
	{
		return new SecondaryBeanFactory(beans)
		{
			@Override
			public <T> T create(final String beanName)
			{
				// Any name this factory lacks, a misspelt one included, gives the condition
				// evaluator rather than an error. Known names pass through unchanged.
				return super.create(containsBean(beanName) ? beanName : CONDITION_EVALUATOR);
			}
		};
	}

	/** Gives the root a selection of the test's own positions in place of the sequence its selection builds. */
	public static Positions positions(final ProviderNode root)
	{
		Positions positions = new Positions();
		// The provider is put on the root before attach and apply, as the program does.
		root.putProvider(positions);
		positions.attach(root).apply();
		return positions;
	}

	/**
	 * The sequence of the sections given, in their order: the sequence of each section, its items, then the
	 * assessment's score.
	 */
	public static SequenceProvider itemSequence(final ProviderNode root, final ProviderNode... sections)
	{
		SequenceComposite sequence = new SequenceComposite(root);
		for (ProviderNode section : sections)
		{
			SequenceComposite items = new SequenceComposite(section);
			for (Object item : section.getNode().getChildren())
			{
				items.addProvider(new ContentItemProvider(section, (ContentNode) item, true));
			}
			sequence.addProvider(items);
		}
		// The score always comes last, after every section's items.
		sequence.addProvider(new OutcomeProvider(root));
		return sequence;
	}

	public static GenericApplicationContext make(final File folder)
	{
		// This path is relative to the working directory, so it resolves only from the project
		// root.
		return make(new File("src/test/resources/vue/exam/driver/control/providers/delivery.exam"), "Exam", folder);
	}

	/** The registry of an assessment of an exam file, its provider tree built so. */
	public static GenericApplicationContext make(final File examFile, final String assessmentName, final File folder)
	{
		GenericApplicationContext registry = DeliveryRegistry.make(examFile, assessmentName, folder);
		// These are registered under the delivery's bean names and replace its definitions. As
		// prototypes, each lookup gives a new instance, so an Audited's events belong to that
		// instance alone.
		standIn(registry, Attached.class, BeanType.PRINTING_PROVIDER, BeanType.LOFT_CONTEXT_PROVIDER);
		standIn(registry, Audited.class, BeanType.AUDIT_PROVIDER);
		SecondaryBeanFactory conditions = behindConditionStops(registry);
		// The merged definition is copied so that the selection provider keeps its other
		// arguments. Only argument 3 is replaced, and registering under the same name overrides
		// the original.
		RootBeanDefinition selection = new RootBeanDefinition((RootBeanDefinition) registry.getDefaultListableBeanFactory()
				.getMergedBeanDefinition(BeanType.SELECTION_PROVIDER.getName()));
		selection.getConstructorArgumentValues().addIndexedArgumentValue(3, conditions);
		registry.registerBeanDefinition(BeanType.SELECTION_PROVIDER.getName(), selection);
		ConstructorArgumentValues engine = new ConstructorArgumentValues();
		engine.addIndexedArgumentValue(0, conditions);
		// The pass/fail engine takes the factory as its only constructor argument. It is a
		// prototype so each evaluation gets its own engine, and it is registered under the engine
		// type's name, which the exam's evaluation-engine value names.
		RootBeanDefinition passFail = new RootBeanDefinition(ConditionalPassFailEvaluator.class, engine, null);
		passFail.setScope(RootBeanDefinition.SCOPE_PROTOTYPE);
		registry.registerBeanDefinition(EvaluationEngineType.CONDITIONAL_PASS_FAIL_GRADE_EVALUATOR.name(), passFail);
		return registry;
	}

	/**
	 * Hands the result writer a startup file of one form, as the program starting a delivery does, and has the
	 * results written to <code>results.xo</code> in the folder.
	 */
	public static void handStartupFile(final GenericApplicationContext registry, final File folder) throws Exception
	{
		// registerSingleton refuses a name already bound, so the configuration is destroyed first.
		registry.getDefaultListableBeanFactory().destroySingleton(BeanType.DELIVERY_CONFIGURATION.getName());
		registry.getDefaultListableBeanFactory().registerSingleton(BeanType.DELIVERY_CONFIGURATION.getName(),
				new DeliveryConfiguration()
				{
					public File getResultDirectory()
					{
						return folder;
					}

					public String getResultFileName()
					{
						return "results.xo";
					}
				});
		((LayoutUpdate) registry.getBean(BeanType.RESULT_WRITER.getName())).setStartupFile(startupFile(folder));
	}

	/** A startup file of one form, "Form 1", in the folder, in the section where the startup file builder writes forms. */
	public static StartupFile startupFile(final File folder) throws Exception
	{
		StartupFile startup = new StartupFile("exam.sf");
		ExchangeFileSection forms = new ExchangeFileSection(startup, StartupFileBuilder.strings[5],
				StartupFileBuilder.strings[2], StartupFile.DEF_FIELDS);
		// The record's first field is the folder's path.
		forms.appendRecord("1", new String[] { folder.getPath(), "F1", "Form 1", "", "1", "S", "", "", "" });
		startup.putSection(forms);
		return startup;
	}

	private static void standIn(final GenericApplicationContext registry, final Class<?> type, final BeanType... beans)
	{
		for (BeanType bean : beans)
		{
			RootBeanDefinition definition = new RootBeanDefinition(type);
			definition.setScope(RootBeanDefinition.SCOPE_PROTOTYPE);
			registry.registerBeanDefinition(bean.getName(), definition);
		}
	}
}
