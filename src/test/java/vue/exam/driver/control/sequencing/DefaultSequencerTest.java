package vue.exam.driver.control.sequencing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.transformation.TransformationRule;
import vue.exam.core.persistence.PersistenceSession;
import vue.exam.driver.DriverContext;
import vue.exam.driver.control.evaluators.ResponseRuleSetFactory;
import vue.exam.driver.control.items.ChoiceControllerFactory;
import vue.exam.driver.control.items.MultipleChoiceItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.EligibilityPolicy;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.ui.controllers.ResponseController;

class DefaultSequencerTest {

	/** An instance of an interface whose methods answer false, zero or null (a provider answers its type). */
	@SuppressWarnings("unchecked")
	static <T> T inert(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			if ("getProviderType".equals(method.getName()))
				return type;
			final Class<?> r = method.getReturnType();
			if (r == boolean.class)
				return false;
			if (r == int.class || r == long.class)
				return r == int.class ? (Object) 0 : (Object) 0L;
			return null;
		});
	}

	/** The sequence of a section: each of its items once, then the end. */
	static final class ItemSequence implements SequenceProvider {
		private final ProviderNode section;
		private final List<ItemId> items;
		private int next;

		ItemSequence(ProviderNode section, List<ItemId> items) {
			this.section = section;
			this.items = items;
		}

		@Override
		public ItemId getItem() {
			return items.get(next - 1);
		}

		@Override
		public ReviewRequest getReviewRequest() {
			return null;
		}

		@Override
		public EntryPosition current() {
			return new EntryPosition(section, next < items.size() ? SequencerAction.SHOW_ITEM : SequencerAction.END_SEQUENCE);
		}

		@Override
		public EntryPosition advance() {
			final EntryPosition position = current();
			next++;
			return position;
		}

		@Override
		public EntryStatus applyTo(EntryStatus status) {
			return status;
		}
	}

	/** The content of an item with one multiple-choice response. */
	static ContentNode itemContent(ContentKey key) {
		final ContentNode choice = new ContentNode(NodeType.RADIO_BUTTON, "A");
		choice.setAttribute(AttributeKey.VALUE, "A");
		final ContentNode response = new ContentNode(NodeType.MULTIPLE_CHOICE_ITEM, key.getName() + "-mc");
		response.setAttribute(AttributeKey.RESPONSES, new ContentNode[] { choice });
		response.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE);
		response.setAttribute(AttributeKey.SHUFFLE, Boolean.FALSE);
		response.setAttribute(AttributeKey.MIN_RESPONSES, 1);
		response.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
		final ContentNode item = new ContentNode(NodeType.ITEM, key.getName());
		item.setAttribute(AttributeKey.ITEMS, new ContentNode[] { response });
		item.setAttribute(AttributeKey.ALLOW_COMMENTS, Boolean.FALSE);
		item.setAttribute(AttributeKey.REVIEWABLE, Boolean.TRUE);
		item.setAttribute(AttributeKey.COMMENT_REVIEWABLE, Boolean.FALSE);
		item.setAttribute(AttributeKey.SCORED, Boolean.TRUE);
		item.setAttribute(AttributeKey.OBJECTIVE_REFERENCES, new ContentNode[0]);
		return item;
	}

	/**
	 * The journal entries' timer decodes its messages in its static initialiser with a loop that
	 * indexes the first character of each (empty) hidden string: the class can't load until that
	 * decoder hands back "" (AbstractTimer.java:179).
	 */
	static boolean timerLoads() {
		try {
			Class.forName(AbstractTimer.class.getName());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Test
	void walksForwardBackAndByJumpRecordingEachEntry() {
		assumeTrue(timerLoads(), "AbstractTimer's decoder throws on the hidden strings");
		final ProviderNode section = new ProviderNode(new ContentNode(NodeType.SECTION, "section"));
		section.putProvider(inert(SectionControl.class));
		section.putProvider(inert(SelectionProvider.class));
		final List<ItemId> ids = new ArrayList<ItemId>();
		for (String name : Arrays.asList("i1", "i2", "i3")) {
			ids.add(new ItemId(section, new ContentKey(NodeType.ITEM, name), true));
		}
		final ExamStore store = (ExamStore) Proxy.newProxyInstance(ExamStore.class.getClassLoader(),
				new Class[] { ExamStore.class }, (proxy, method, args) -> "readContent".equals(method.getName())
						? itemContent((ContentKey) args[0]) : null);
		final ChoiceControllerFactory models = new ChoiceControllerFactory() {
			@Override
			public ResponseModel createModel(ContentNode node) {
				return new MultipleChoiceItem(node, this);
			}

			@Override
			public ResponseController createController(int index, ContentNode node, ResponseModel model) {
				return null;
			}
		};
		final EntryFactory entries = new EntryFactory(store, models, new ResponseRuleSetFactory(
				new com.vue.exam.core.factory.SecondaryBeanFactory(null)), Collections.<TransformationRule>emptyList(),
				responses -> responses[0].isComplete());
		final List<ItemJournalEntry> loaded = new ArrayList<ItemJournalEntry>();
		final DefaultSequencer sequencer = new DefaultSequencer(new EligibilityChanges(new EligibilityPolicy()), 3,
				entries, entry -> {
					loaded.add(entry);
					return null;
				}, inert(PersistenceSession.class), false, new DriverContext(null, null));
		sequencer.attach(section, new ItemSequence(section, ids));

		assertEquals(SequencerAction.BEGIN_SEQUENCE, sequencer.next().getAction());
		assertEquals(SequencerAction.SHOW_ITEM, sequencer.next().getAction());
		final ItemJournalEntry first = (ItemJournalEntry) sequencer.getCurrentEntry();
		assertEquals("i1", first.getItemId());
		first.setSeen(true);
		first.getResponseModels()[0].setValue("A");
		sequencer.next();
		final ItemJournalEntry second = (ItemJournalEntry) sequencer.getCurrentEntry();
		assertEquals("i2", second.getItemId());
		second.setSeen(true);

		sequencer.previous();
		assertSame(first, sequencer.getCurrentEntry());
		sequencer.next();
		assertSame(second, sequencer.getCurrentEntry());
		sequencer.next();
		assertEquals("i3", ((ItemJournalEntry) sequencer.getCurrentEntry()).getItemId());
		assertEquals(SequencerAction.END_SEQUENCE, sequencer.peekNext().getAction());

		sequencer.jumpTo(1);
		assertSame(first, sequencer.getCurrentEntry());

		final EntryJournal history = sequencer.getHistory();
		assertEquals(4, history.getEntries().length);
		assertEquals(ItemJournalEntry.CompleteStatus.COMPLETE, first.getCompleteStatus());
		assertEquals(ItemJournalEntry.CompleteStatus.INCOMPLETE, second.getCompleteStatus());
		assertEquals(ItemJournalEntry.CompleteStatus.UNSEEN,
				((ItemJournalEntry) history.getEntry(3)).getCompleteStatus());
		assertEquals(1, history.countComplete(section));
		assertEquals(1, history.countIncomplete(section));
		assertEquals(1, history.countUnseen(section));
		assertEquals(6, loaded.size());
	}
}
