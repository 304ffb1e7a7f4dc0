package vue.exam.driver.control.providers;

import java.util.Random;

import vue.exam.core.content.ExamStore;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * The assessment being delivered, as the delivery's beans hand it on: the exam with its store and loader, the
 * duration override and adjustment, and the sequencer stack, transactional system, random source and accommodation
 * controller it is delivered with.
 */
public final class RuntimeAssessment
{
	private final Object exam;
	private final long durationOverride;
	private final long durationAdjustment;
	private final ExamStore examStore;
	private final Object loader;
	private final SequencerStack sequencerStack;
	private final TransactionalSystem transactionalSystem;
	private final Random random;
	private final Object accommodationController;

	public RuntimeAssessment(Object exam, long durationOverride, long durationAdjustment, ExamStore examStore,
			Object loader, SequencerStack sequencerStack, TransactionalSystem transactionalSystem, Random random,
			Object accommodationController)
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
}
