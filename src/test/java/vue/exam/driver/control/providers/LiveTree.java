package vue.exam.driver.control.providers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.EntryStatus;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryRegistry;

/**
 * The registry of a live delivery ({@link DeliveryRegistry}) on the exam <code>delivery.exam</code>, whose provider
 * tree is built from behind the hidden-string stops of its providers: the printing provider (ScriptInterpreter.java:85),
 * the LOFT context provider (ContextFactory2.java:86) and the audit provider (its handlers are beans of hidden names,
 * DefaultAuditProvider.java:121) are stood in for by {@link Attached}; the selection provider, whose sequence needs a
 * condition evaluator of a hidden bean name (SelectionProviderImpl.java:268), by {@link Positions}.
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

	/**
	 * A selection whose sequence is the positions it is given; a review position's request is a pre-score review of
	 * its node.
	 */
	public static final class Positions extends BaseServiceProvider implements SelectionProvider, SequenceProvider
	{
		public final List<EntryPosition> positions = new ArrayList<EntryPosition>();
		private int index = -1;

		public Positions()
		{
			super(SelectionProvider.class);
		}

		public SequenceProvider getSequence() { return this; }
		public EntryPosition current() { return positions.get(index + 1); }
		public EntryPosition advance() { return positions.get(++index); }
		public ReviewRequest getReviewRequest()
		{
			return new ReviewRequest(positions.get(index).getProviderNode(), ReviewType.PRESCORE, "", false, 0);
		}
		public ItemId getItem() { return null; }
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

	public static GenericApplicationContext make(final File folder)
	{
		GenericApplicationContext registry = DeliveryRegistry.make(
				new File("src/test/resources/vue/exam/driver/control/providers/delivery.exam"), "Exam", folder);
		standIn(registry, Attached.class, BeanType.PRINTING_PROVIDER, BeanType.LOFT_CONTEXT_PROVIDER,
				BeanType.AUDIT_PROVIDER);
		standIn(registry, Positions.class, BeanType.SELECTION_PROVIDER);
		return registry;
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
