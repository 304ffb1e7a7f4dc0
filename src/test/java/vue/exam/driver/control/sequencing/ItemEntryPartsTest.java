package vue.exam.driver.control.sequencing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.items.FreeformItem;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ResponseModelFactory;

/**
 * The parts that the entry factory of the sequencer stack is given in delivery.xml: the factory of the
 * response models and the rule of an item's completeness. The sequencer stack and the item entries stop on
 * hidden strings as their classes load (SequencerStack.java:307, AbstractTimer.java:180), so the parts are
 * made from the entry factory's bean definition and used as an entry uses them.
 */
class ItemEntryPartsTest {

	private static Object entryFactoryPart(int index) {
		DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(beans).loadBeanDefinitions("vue/exam/driver/init/delivery.xml");
		beans.registerBeanDefinition("transactionLog", new RootBeanDefinition(TransactionLog.class));
		ConstructorArgumentValues system = new ConstructorArgumentValues();
		system.addIndexedArgumentValue(0, new RuntimeBeanReference("transactionLog"));
		system.addIndexedArgumentValue(1, new RuntimeBeanReference("transactionExecutorFactory"));
		beans.registerBeanDefinition("transactionalSystem",
				new RootBeanDefinition(TransactionalSystem.class, system, null));

		BeanDefinition entryFactory = ((BeanDefinitionHolder) beans.getBeanDefinition("sequencerStack")
				.getConstructorArgumentValues().getIndexedArgumentValue(3, null).getValue()).getBeanDefinition();
		BeanDefinition part = ((BeanDefinitionHolder) entryFactory.getConstructorArgumentValues()
				.getIndexedArgumentValue(index, null).getValue()).getBeanDefinition();
		beans.registerBeanDefinition("part", part);
		return beans.getBean("part");
	}

	private static ContentNode response(NodeType type, String name) {
		ContentNode node = new ContentNode(type, name);
		node.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.TRUE);
		return node;
	}

	/** A response node gets the model of its kind; one of a kind with no factory gets none (the entry then fails). */
	@Test
	void modelFactoryMakesTheModelOfTheNodesKind() {
		ResponseModelFactory models = (ResponseModelFactory) entryFactoryPart(1);

		assertInstanceOf(FreeformItem.class, models.createModel(response(NodeType.WEB_RESPONSE_ITEM, "essay")));
		assertNull(models.createModel(response(NodeType.SUPPORT_FILE, "notes")));
	}

	/** An item is complete when each of its active responses is; an inactive response does not hold it back. */
	@Test
	void itemIsCompleteWhenEachActiveResponseIs() {
		ResponseModelFactory models = (ResponseModelFactory) entryFactoryPart(1);
		ItemCompletenessStrategy strategy = (ItemCompletenessStrategy) entryFactoryPart(4);
		ResponseModel first = models.createModel(response(NodeType.WEB_RESPONSE_ITEM, "first"));
		ResponseModel second = models.createModel(response(NodeType.WEB_RESPONSE_ITEM, "second"));
		ResponseModel[] item = { first, second };

		first.setValue("given");
		assertFalse(strategy.isComplete(item));
		second.setActive(false);
		assertTrue(strategy.isComplete(item));
		second.setActive(true);
		second.setValue("given too");
		assertTrue(strategy.isComplete(item));
	}
}
