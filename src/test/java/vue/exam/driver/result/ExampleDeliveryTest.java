package vue.exam.driver.result;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vue.exam.xfile.ExamResultFile;

import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.LiveTree;
import vue.exam.driver.control.providers.NodeFactory;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.persistence.WriteResults;
import vue.exam.driver.ui.components.ComponentProvider;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.controllers.MultipleChoiceFocusTraversalPolicy;

/**
 * The example exam delivered on the registry of its start, from behind the stops ({@link LiveTree}), with the
 * startup file that the start makes, from behind its stop (StartupFileBuilder.java:167), as LiveTree hands it:
 * the first item answered, the results written with their report sections and read back.
 */
class ExampleDeliveryTest
{
    @TempDir
    File folder;

    @Test
    void theExampleIsAnsweredAndItsResultFileWrittenWithTheReportSections() throws Exception
    {
        GenericApplicationContext registry = LiveTree.make(new File("example/exam/example.exam"), "Example Exam",
                folder);
        ProviderNode root = ((ProviderContext) registry.getBean(BeanType.ASSESSMENT.getName())).getRootNode();
        NodeFactory loader = (NodeFactory) registry.getBean(BeanType.LOADER.getName());
        ((LiveTree.Positions) root.getProvider(SelectionProvider.class)).positions.addAll(Arrays.asList(
                new EntryPosition(loader.resolve(root, root.getNode().getChildren().get(0)), SequencerAction.SHOW_ITEM),
                new EntryPosition(root, SequencerAction.SCORE), new EntryPosition(root, SequencerAction.END_SEQUENCE)));
        // the startup file that the start makes stops on the installation's folder (StartupFileBuilder.java:167)
        IllegalArgumentException stop = assertThrows(IllegalArgumentException.class, () -> LayoutUpdate.makeStartupFile(
                new File("example/exam/example.exam"), (ExamInfo) registry.getBean(BeanType.EXAM.getName())));
        assertEquals("key can't be empty", stop.getMessage());
        LiveTree.handStartupFile(registry, folder);
        TransactionalSystem system = (TransactionalSystem) registry.getBean(BeanType.TRANSACTIONAL_SYSTEM.getName());

        system.commit(new AdvanceSequencer(), new AdvanceSequencer());
        SequencerStack sequencer = (SequencerStack) registry.getBean(BeanType.SEQUENCER_STACK.getName());
        // the item's view, made as the sequencer makes it, is laid out as the page container does
        // (PageContainer.java:370): its page's stem text stops as it measures itself (TempAthenaStyledTextUtils.java:87)
        Item item = sequencer.getCurrentItem();
        assertThrows(LinkageError.class, () -> item.attach(sequencer));
        // so its multiple choice is bound here to components of the pool, as the item binds it to its page's: each
        // choice to the button at its input component index; a click records it, a single response keeps the last
        ComponentProvider pool = (ComponentProvider) registry.getBean("deliveryPageComponentFactory");
        ExamContentComponent[] page = new ExamContentComponent[7];
        JPanel view = new JPanel();
        for (int i = 0; i < page.length; i++) {
            ContentNode node = new ContentNode(i % 2 == 1 ? NodeType.RADIO_BUTTON : NodeType.HTML_PANEL, "c" + i);
            node.setAttribute(AttributeKey.TEXT, "<html></html>");
            page[i] = pool.createComponent(node);
            view.add(page[i].getComponent());
        }
        item.getController(0).bindComponents(page);
        assertInstanceOf(MultipleChoiceFocusTraversalPolicy.class, view.getFocusTraversalPolicy());
        ((AbstractButton) page[1].getComponent()).doClick();
        ((AbstractButton) page[3].getComponent()).doClick();
        assertFalse(((AbstractButton) page[1].getComponent()).isSelected());
        assertEquals("B", item.getController(0).getDisplayText());
        system.commit(new AdvanceSequencer(), new WriteResults());

        // the report sections' names are hidden, "", and each replaces the one before: the last that has rows is
        // the items' results, the response of Q1 in its third column
        ExamResultFile results = new ExamResultReader().read(new File(folder, "results.xo"));
        assertEquals("Form 1", results.getSection("Items").getRecord("1").getField(2), "the startup file's form");
        assertEquals("B", results.getSection("").getRecord("Q1").getField(2));
        registry.close();
    }
}
