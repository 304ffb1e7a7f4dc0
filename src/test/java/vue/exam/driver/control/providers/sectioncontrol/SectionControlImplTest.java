/*
 * Reads the example exam through the delivery registry, then attaches the registry's section
 * control to it and applies it. It expects both item history and input disabling to be off.
 */
package vue.exam.driver.control.providers.sectioncontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.ExamStore;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DeliveryRegistry;

class SectionControlImplTest
{
	@Test
	void readsTheSettingsAnExamLeavesOutByTheirDefaults(@TempDir File folder) throws Exception
	{
		GenericApplicationContext registry = DeliveryRegistry.make(folder);
		ProviderNode node = new ProviderNode(((ExamStore) registry.getBean(BeanType.EXAM_STORE.getName())).readExam("Example Exam", new Random(1)));
		SectionControlImpl control = (SectionControlImpl) registry.getBean(BeanType.SECTION_CONTROL.getName());
		control.attach(node).apply();

		assertFalse(control.isItemHistoryEnabled());
		assertFalse(control.isInputDisabled());
		// Closes the context once both checks pass.
		registry.destroy();
	}
}
