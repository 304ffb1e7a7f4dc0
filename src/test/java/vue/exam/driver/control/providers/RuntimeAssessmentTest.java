package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.repo.TextExamStore;
import vue.exam.core.resource.LanguageCode;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.driver.init.BeanType;

/**
 * The assessment bean, made as BaseDeliveryInitializer.defineRuntimeAssessment defines it, over the example exam.
 * The providers the loader attaches are plain attached ones: the provider beans have no definitions yet, some
 * can't load on their hidden strings (MetadataStore.java:193). The sequencer stack can't load on its hidden strings
 * (SequencerStack.java:307), so the bean is given none; the entry matchers can't either
 * (JournalVariableProvider.java:735), so only the lookup of a name without a provider node is checked.
 */
class RuntimeAssessmentTest
{
	/** A provider that only records that it was attached and applied. */
	public static final class Attached extends BaseServiceProvider
	{
		boolean applied;

		public Attached()
		{
			super(Attached.class);
		}

		@Override
		protected void initialize()
		{
			applied = true;
		}
	}

	@Test
	void buildsRootNodeOfTheExamThroughTheLoader() throws Exception
	{
		DefaultListableBeanFactory beans = new DefaultListableBeanFactory();
		SecondaryBeanFactory factory = new SecondaryBeanFactory(beans);
		ExamInfo exam = new ExamInfo("Example Exam", "", "", 0, 0, 3, "", ExamReviewType.NOT_DEFINED, "",
				LanguageCode.ENGLISH_US, 0);
		beans.registerSingleton(BeanType.EXAM.getName(), exam);
		beans.registerSingleton(BeanType.EXAM_STORE.getName(), new TextExamStore(new File("example/exam/example.exam")));
		beans.registerSingleton(BeanType.LOADER.getName(), new NodeProviderFactory(factory));
		beans.registerSingleton(BeanType.TRANSACTIONAL_SYSTEM.getName(),
				new TransactionalSystem(new TransactionLog(), new HashMap<Class<?>, Object>()));
		beans.registerSingleton(BeanType.RANDOM.getName(), new Random(7));
		beans.registerSingleton(BeanType.ACCOMMODATION_CONTROLLER.getName(), new Object());
		registerProviders(beans);

		ConstructorArgumentValues args = new ConstructorArgumentValues();
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM.getName()));
		args.addGenericArgumentValue(0L);
		args.addGenericArgumentValue(0L);
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.EXAM_STORE.getName()));
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.LOADER.getName()));
		args.addGenericArgumentValue((Object) null);
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.TRANSACTIONAL_SYSTEM.getName()));
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.RANDOM.getName()));
		args.addGenericArgumentValue(new RuntimeBeanReference(BeanType.ACCOMMODATION_CONTROLLER.getName()));
		beans.registerBeanDefinition(BeanType.ASSESSMENT.getName(), new RootBeanDefinition(RuntimeAssessment.class, args, null));

		ProviderContext assessment = (ProviderContext) beans.getBean(BeanType.ASSESSMENT.getName());

		ProviderNode root = assessment.getRootNode();
		assertSame(root, assessment.getRootNode(), "the tree is built once");
		assertEquals("Example Exam", root.getName());
		assertEquals("Example Exam", assessment.getTitle());
		Attached provider = root.getProvider(Attached.class);
		assertSame(root, provider.getProviderNode());
		assertTrue(provider.applied, "the loader applied the root's providers");
		assertNull(assessment.getEntryMatcher("Arithmetic"), "no provider node of the section is resolved yet");
	}

	private static void registerProviders(DefaultListableBeanFactory beans)
	{
		for (BeanType type : new BeanType[] { BeanType.APPLICATION_STORE, BeanType.METADATA_STORE,
				BeanType.ROOT_CONTENT_FILTER, BeanType.BRANCH_CONTENT_FILTER, BeanType.EVALUATION_PROVIDER,
				BeanType.SECTION_CONTROL, BeanType.SELECTION_PROVIDER, BeanType.TIMING_PROVIDER,
				BeanType.PRINTING_PROVIDER, BeanType.AUDIT_PROVIDER, BeanType.LOFT_CONTEXT_PROVIDER })
		{
			RootBeanDefinition definition = new RootBeanDefinition(Attached.class);
			definition.setSingleton(false);
			beans.registerBeanDefinition(type.getName(), definition);
		}
	}
}
