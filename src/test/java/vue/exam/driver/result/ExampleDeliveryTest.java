package vue.exam.driver.result;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.xfile.ExamResultFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.LiveTree;
import vue.exam.driver.control.providers.NodeFactory;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.persistence.WriteResults;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.ExamContentComponent;

/**
 * The example exam delivered on the registry of its start, from behind the stops ({@link LiveTree}), with the
 * startup file that the start makes, from behind its stop (StartupFileBuilder.java:167), as LiveTree hands it: the
 * items of its first section shown as the page container shows them and answered on their pages, the results
 * written with their report sections and read back.
 */
class ExampleDeliveryTest
{
    private static final File EXAMPLE = new File("example/exam/example.exam");

    @TempDir
    File folder;
    private GenericApplicationContext registry;
    private ProviderNode root;
    private TransactionalSystem system;
    private SequencerStack sequencer;
    private ActionFactory actions;

    @Test
    void theExampleIsAnsweredAndItsResultFileWrittenWithTheReportSections() throws Exception
    {
        deliver(EXAMPLE);
        // the startup file that the start makes stops on the installation's folder (StartupFileBuilder.java:167)
        IllegalArgumentException stop = assertThrows(IllegalArgumentException.class, () -> LayoutUpdate.makeStartupFile(
                EXAMPLE, (ExamInfo) registry.getBean(BeanType.EXAM.getName())));
        assertEquals("key can't be empty", stop.getMessage());
        LiveTree.handStartupFile(registry, folder);
        // the first item: a click on C is recorded; its correct response is shown, and a single response keeps it
        ExamContentComponent[] page = attach();
        ((AbstractButton) page[5].getComponent()).doClick();
        assertEquals("C", sequencer.getCurrentItem().getController(0).getDisplayText());
        actions.create(ActionID.SHOW_CORRECT_RESPONSE_ACTION).execute(null, null);
        assertTrue(((AbstractButton) page[3].getComponent()).isSelected());
        assertFalse(((AbstractButton) page[5].getComponent()).isSelected());
        // the second item takes two choices at most: a third is refused
        system.commit(new AdvanceSequencer());
        page = attach();
        for (int i = 1; i <= 5; i += 2) {
            ((AbstractButton) page[i].getComponent()).doClick();
        }
        assertFalse(((AbstractButton) page[5].getComponent()).isSelected());
        system.commit(new AdvanceSequencer(), new WriteResults());

        // the report sections' names are hidden, "", and each replaces the one before: the last that has rows is
        // the items' results, the response of each item in its third column
        ExamResultFile results = new ExamResultReader().read(new File(folder, "results.xo"));
        assertEquals("Form 1", results.getSection("Items").getRecord("1").getField(2), "the startup file's form");
        assertEquals("B", results.getSection("").getRecord("Q1").getField(2));
        assertEquals("AB", results.getSection("").getRecord("Q2").getField(2));
        registry.close();
    }

    /** The example with an assessment that sums an item variable over the answered entries, and Q1 holding it. */
    @Test
    void anItemLeftAnsweredIsAttemptedAndSummed() throws Exception
    {
        File exam = new File(folder, "summed.exam");
        Files.write(exam.toPath(), new String(Files.readAllBytes(EXAMPLE.toPath()), "UTF-8")
                .replace("  section \"Arithmetic\"\n", "    evaluation \"answered\"\n"
                        + "      evaluation-engine: VARIABLE_SUMMATION_EVALUATOR\n      evaluation-parameters:\n"
                        + "        evaluation \"answered\"\n          variable-name: \"answered\"\n      outcome-variables: []\n"
                        + "        evaluation \"answered\"\n          variable-name: \"\"\n          variable-alias: \"answered\"\n"
                        + "  section \"Arithmetic\"\n")
                .replaceFirst("response-rule-set \"rules\"\n", "response-rule-set \"rules\"\n      variables: []\n"
                        + "        evaluation \"answered\"\n          variable-name: \"answered\"\n          variable-type: INTEGER\n"
                        + "          variable-default-value: \"1\"\n").getBytes("UTF-8"));
        deliver(exam);
        ((AbstractButton) attach()[3].getComponent()).doClick();
        ItemJournalEntry entry = (ItemJournalEntry) sequencer.getCurrentEntry();
        actions.create(ActionID.STORE_ITEM_STATE_ACTION).execute(null, null);
        assertTrue(entry.isAnswered());
        system.commit(new AdvanceSequencer(), new AdvanceSequencer());
        assertEquals("1", root.getProvider(EvaluationProvider.class).getVariable("answered").valueAsString());
        registry.close();
    }

    /** Q1 of multiple responses: the correct response shown over a wrong choice is the correct choice alone. */
    @Test
    void theCorrectResponseShownReplacesAWrongChoice() throws Exception
    {
        deliver(example("is-multiple-response: false", "is-multiple-response: true"));
        ((AbstractButton) attach()[5].getComponent()).doClick();
        actions.create(ActionID.SHOW_CORRECT_RESPONSE_ACTION).execute(null, null);
        assertEquals("B", sequencer.getCurrentItem().getController(0).getDisplayText());
        registry.close();
    }

    /** Q1, whose response is required, left unanswered refuses the advance. */
    @Test
    void anIncompleteRequiredItemRefusesTheAdvance() throws Exception
    {
        deliver(EXAMPLE);
        assertFalse(validated());
        registry.close();
    }

    /** Q1, its response not required, left unanswered passes the advance on (unscored: not as an optional entry). */
    @Test
    void anItemNotRequiredPassesTheAdvanceUnanswered() throws Exception
    {
        deliver(example("scored: true", "scored: false", "response-required: true", "response-required: false"));
        assertTrue(validated());
        registry.close();
    }

    /** Whether the response validation of the item shown passes an advance on. */
    private boolean validated()
    {
        List<Event> fired = new ArrayList<Event>();
        actions.create(ActionID.RESPONSE_VALIDATION_ACTION).execute(new ProgrammableStateMachine()
        {
            @Override
            public boolean fireEvent(final Event event)
            {
                return fired.add(event);
            }
        }, new AdvanceEvent());
        return !fired.isEmpty();
    }

    /** The example with the first occurrence of each text given replaced by the text after it. */
    private File example(String... replacements) throws Exception
    {
        String text = new String(Files.readAllBytes(EXAMPLE.toPath()), "UTF-8");
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replaceFirst(replacements[i], replacements[i + 1]);
        }
        File exam = new File(folder, "changed.exam");
        Files.write(exam.toPath(), text.getBytes("UTF-8"));
        return exam;
    }

    /** Makes the delivery's registry of the exam, its sequence the items of its first section, and shows the first. */
    private void deliver(File exam) throws Exception
    {
        registry = LiveTree.make(exam, "Example Exam", folder);
        root = ((ProviderContext) registry.getBean(BeanType.ASSESSMENT.getName())).getRootNode();
        NodeFactory loader = (NodeFactory) registry.getBean(BeanType.LOADER.getName());
        LiveTree.positions(root).sequence =
                LiveTree.itemSequence(root, loader.resolve(root, root.getNode().getChildren().get(0)));
        system = (TransactionalSystem) registry.getBean(BeanType.TRANSACTIONAL_SYSTEM.getName());
        system.commit(new AdvanceSequencer(), new AdvanceSequencer());
        sequencer = (SequencerStack) registry.getBean(BeanType.SEQUENCER_STACK.getName());
        actions = (ActionFactory) registry.getBean(BeanType.ACTION_FACTORY.getName());
    }

    /**
     * Lays the item shown out as the page container does (PageContainer.java:370): its controllers are bound to its
     * page, and it stops as its layout asks the focus cycle (FocusCycleConfigurator.java:96).
     */
    private ExamContentComponent[] attach()
    {
        Item item = sequencer.getCurrentItem();
        assertEquals("key can't be empty", assertThrows(IllegalArgumentException.class, () -> item.attach(sequencer)).getMessage());
        return item.getMainComponent().getSubcomponents();
    }
}
