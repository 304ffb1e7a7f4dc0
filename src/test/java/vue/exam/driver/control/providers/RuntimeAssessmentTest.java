package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.init.BeanType;

/**
 * The assessment bean of a live delivery's registry, its provider tree built as {@link LiveTree} says.
 */
class RuntimeAssessmentTest
{
	@Test
	void buildsTheRootNodeOfTheExamOnceWithTheProvidersOfTheRegistry(@TempDir File folder)
	{
		GenericApplicationContext registry = LiveTree.make(folder);
		RuntimeAssessment assessment = (RuntimeAssessment) registry.getBean(BeanType.ASSESSMENT.getName());

		ProviderNode root = assessment.getRootNode();

		assertSame(root, assessment.getRootNode(), "the tree is built once");
		assertEquals("Exam", assessment.getTitle());
		assertSame(root, root.getProvider(TimingProvider.class).getOwnerNode());
		assertSame(root, root.getProvider(MetadataStore.class).getProviderNode());
		assertSame(registry.getBean(BeanType.SEQUENCER_STACK.getName()), assessment.getSequencer());
	}
}
