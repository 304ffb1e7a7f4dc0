/*
 * Checks the assessment bean of a registry built by LiveTree.make. The tests check three things.
 * The root provider node is built once and carries a timing provider and a metadata store bound to
 * that root. The loader's create and resolve on an inline section give back one shared child node.
 * A RuntimeAssessment constructed by hand with a duration override is timed by that value. Each
 * test builds its own registry over a JUnit temporary folder and fetches beans by their BeanType
 * name through the bean helper.
 */
package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.AccommodationDriver;

/**
 * The assessment bean of a live delivery's registry, its provider tree built as {@link LiveTree} says.
 */
class RuntimeAssessmentTest
{
	@Test
	void buildsTheRootNodeOfTheExamOnceWithTheProvidersOfTheRegistry(@TempDir File folder)
	{
		// This overload reads the test resources' delivery.exam under the assessment name "Exam"
		// and writes into the temporary folder.
		GenericApplicationContext registry = LiveTree.make(folder);
		RuntimeAssessment assessment = (RuntimeAssessment) registry.getBean(BeanType.ASSESSMENT.getName());

		ProviderNode root = assessment.getRootNode();

		// A second call must give back the same node; if the tree were rebuilt, the providers
		// checked below could belong to a different node than the one held here.
		assertSame(root, assessment.getRootNode(), "the tree is built once");
		assertEquals("Exam", assessment.getTitle());
		// The timing provider's owner and the metadata store's node must both be this root itself,
		// not a copy or a child.
		assertSame(root, root.getProvider(TimingProvider.class).getOwnerNode());
		assertFalse(root.getProvider(TimingProvider.class).isTimed(), "the exam gives the assessment no duration");
		assertSame(root, root.getProvider(MetadataStore.class).getProviderNode());
	}

	/**
	 * A section written inline (the exam keys it by its path, "Exam/S1") that LOFT makes before the section's sequence
	 * resolves it is found again by its name: one provider node, its selection applied as it is resolved.
	 */
	@Test
	void anInlineSectionMadeThenResolvedIsOneNodeWithItsSelectionApplied(@TempDir File folder)
	{
		GenericApplicationContext registry = LiveTree.make(folder);
		ProviderNode root = ((RuntimeAssessment) bean(registry, BeanType.ASSESSMENT)).getRootNode();
		NodeFactory loader = (NodeFactory) bean(registry, BeanType.LOADER);
		ContentNode section = root.getNode().getChildren().get(0);

		// The order matters: create runs first, so resolve must find the node that create made
		// rather than build a new one.
		ProviderNode made = loader.create(root, section);

		assertSame(made, loader.resolve(root, section));
		// One child proves that resolve added no second node for the same section.
		assertEquals(1, root.childCount());
		// A non-null sequence shows the selection provider was applied when the section was
		// resolved.
		assertNotNull(made.getProvider(SelectionProvider.class).getSequence());
	}

	/** An initializer may override the assessment's duration (BaseDeliveryInitializer.getAssessmentDurationOverride). */
	@Test
	void theDurationOverrideTimesTheAssessment(@TempDir File folder)
	{
		GenericApplicationContext registry = LiveTree.make(folder);
		// The seeded Random(1) keeps any random ordering the same on every run, and 60000L is the
		// value the timing provider must report below.
		RuntimeAssessment assessment = new RuntimeAssessment((ExamInfo) bean(registry, BeanType.EXAM), 60000L, 0L,
				(ExamStore) bean(registry, BeanType.EXAM_STORE), (NodeFactory) bean(registry, BeanType.LOADER),
				(SequencerStack) bean(registry, BeanType.SEQUENCER_STACK),
				(TransactionalSystem) bean(registry, BeanType.TRANSACTIONAL_SYSTEM), new Random(1),
				(AccommodationDriver) bean(registry, BeanType.ACCOMMODATION_CONTROLLER));

		TimingProvider timing = assessment.getRootNode().getProvider(TimingProvider.class);
		// The duration is read only after the timing provider has been started in section timing
		// mode.
		timing.start(TimingMode.SECTION_TIMING);

		assertEquals(60000L, timing.getDuration());
	}

	/**
	 * Returns the bean as Object, so each caller casts it to the type it needs.
	 */
	private static Object bean(GenericApplicationContext registry, BeanType type)
	{
		return registry.getBean(type.getName());
	}
}
