/*
 * Tests a DurationEvent built on a live registry. Loading a section turns its duration action
 * nodes into action objects by their node types, and starting the event shows the message action's
 * rubric. The test then finds the dialog through the registry's dialog manager and checks that it
 * contains a Tab.
 */
package vue.exam.driver.control.providers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.generation.templating.model.TabsHolder;

/**
 * A duration event of a live delivery's registry, its actions made by their nodes' types; the time remaining label
 * stops as it is made (FocusCycleConfigurator.java:96), so a display stands in for it.
 */
class DurationEventTest
{
	@Test
	void aMessageActionIsMadeByItsNodeTypeAndShowsItsRubricInADialog(@TempDir File folder) throws Exception
	{
		GenericApplicationContext registry = LiveTree.make(folder);
		// The message action holds one rubric, and that rubric points to the page to display. The
		// width and height set the dialog's size.
		ContentNode page = new ContentNode(NodeType.PAGE, "warning");
		ContentNode rubric = new ContentNode(NodeType.BLOCK, "five minutes");
		rubric.setAttribute(AttributeKey.PAGE, page);
		ContentNode message = new ContentNode(NodeType.MESSAGE_ACTION, "message");
		message.setAttribute(AttributeKey.RUBRICS, new ContentNode[] { rubric });
		message.setAttribute(AttributeKey.WIDTH, 300);
		message.setAttribute(AttributeKey.HEIGHT, 200);
		ContentNode section = new ContentNode(NodeType.SECTION, "S1");
		section.setAttribute(AttributeKey.DURATION_TRIGGER, 300000L);
		section.setAttribute(AttributeKey.DURATION_ACTIONS, new ContentNode[] { message });
		// The empty runnable and the registry's UI controller complete the event. Only the bean
		// factory decides which action class is made.
		DurationEvent event = new DurationEvent((SecondaryBeanFactory) registry.getBean("secondaryBeanFactory"), () -> { },
				(UiController) registry.getBean(BeanType.UI_CONTROLLER.getName()));

		// load reads the section's duration actions, so the MESSAGE_ACTION node comes back as a
		// MessageAction.
		event.load(section);
		assertTrue(event.getActions().iterator().next() instanceof MessageAction);
		event.start(false);

		AppLog dialogs = (AppLog) registry.getBean("dialogManager");
		// The dialog manager keeps the shown dialog under the TabsHolder class name, and the
		// rubric's page appears in it as a Tab.
		JDialog dialog = dialogs.getDialog(TabsHolder.class.getName());
		assertTrue(Arrays.stream(dialog.getContentPane().getComponents()).anyMatch(Tab.class::isInstance), "the rubric's page in a tab");
		// The dialogs are closed before the registry, so no window stays open after the test.
		dialogs.closeAll();
		registry.close();
	}
}
