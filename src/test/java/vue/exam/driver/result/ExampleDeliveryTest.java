package vue.exam.driver.result;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.xfile.ExchangeFileRecord;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.LiveTree;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencerStack;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.persistence.AdvanceSequencer;
import vue.exam.driver.persistence.UpdateResponse;
import vue.exam.driver.persistence.WriteResults;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.guard.GuardID;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;

/**
 * The example exam delivered on the registry of its start, from behind the stops ({@link LiveTree}), with the
 * startup file that the start makes, from behind its stop (StartupFileBuilder.java:167), as LiveTree hands it: its
 * own sequence (sections and items in random order) from its first item to its score, each item shown as the page
 * container shows it and answered on its page, the results written with their report sections and read back.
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
    void theExampleIsDeliveredToItsScoreAndItsResultFileWrittenWithTheReportSections() throws Exception
    {
        // Leaves the first item of the random sequence shown.
        deliver(EXAMPLE);
        // the startup file that the start makes stops on the installation's folder (StartupFileBuilder.java:167)
        IllegalArgumentException stop = assertThrows(IllegalArgumentException.class, () -> LayoutUpdate.makeStartupFile(
                EXAMPLE, (ExamInfo) registry.getBean(BeanType.EXAM.getName())));
        assertEquals("key can't be empty", stop.getMessage());
        LiveTree.handStartupFile(registry, folder);
        answer(sequencer.getCurrentItem().getIdentifier());
        // The first item is answered above, so three more advances make 1 + 3 = 4 items, Q1 to Q4
        // in any order.
        for (int shown = 1; shown < 4; shown++) {
            system.commit(new AdvanceSequencer());
            answer(sequencer.getCurrentItem().getIdentifier());
        }
        // the navigation machine's advance from the last item asks whether its section expects the next assessment
        // (StateMachineConfigurator.java:141)
        assertTrue(((GuardFactory) registry.getBean(BeanType.GUARD_FACTORY.getName()))
                .createGuard(GuardID.EXPECT_NEXT_ASSESSMENT_GUARD).accept(null, new AdvanceEvent()));
        // One commit moves past the last item and writes the results, leaving the score entry
        // current.
        system.commit(new AdvanceSequencer(), new WriteResults());
        assertEquals(SequencerAction.SCORE, sequencer.getCurrentEntry().getAction());

        // the report sections' names are hidden, "", and each replaces the one before: the last that has rows is
        // the responses' diagnostic information, the word count of each text response in its third column
        ExamResultFile results = new ExamResultReader().read(new File(folder, "results.xo"));
        assertEquals("Form 1", results.getSection("Items").getRecord("1").getField(2), "the startup file's form");
        Map<String, String> words = new TreeMap<String, String>();
        // Keyed by the item name in a TreeMap, so the rows compare in name order whatever the
        // sequence was.
        for (Iterator<ExchangeFileRecord> rows = results.getSection("").getRecords(); rows.hasNext();) {
            ExchangeFileRecord row = rows.next();
            words.put(row.getField(0), row.getField(2));
        }
        // Only Q3 and Q4 take text: "seven" counts 1 word, "Seven: it is prime." counts 4.
        assertEquals("{Q3=1, Q4=4}", words.toString());
        registry.close();
    }

    /** Answers the item shown on its page: each item as its name says. */
    private void answer(final String item) throws Exception
    {
        switch (item) {
        case "Q1":
            // a click on C is recorded; its correct response is shown, and a single response keeps it
            ExamContentComponent[] page = attach();
            ((AbstractButton) page[5].getComponent()).doClick();
            assertEquals("C", sequencer.getCurrentItem().getController(0).getDisplayText());
            actions.create(ActionID.SHOW_CORRECT_RESPONSE_ACTION).execute(null, null);
            assertTrue(((AbstractButton) page[3].getComponent()).isSelected());
            assertFalse(((AbstractButton) page[5].getComponent()).isSelected());
            break;
        case "Q2":
            // two choices at most: a third is refused
            page = attach();
            // Clicks page[1], page[3] and page[5]; the third click is the one refused.
            for (int i = 1; i <= 5; i += 2) {
                ((AbstractButton) page[i].getComponent()).doClick();
            }
            assertFalse(((AbstractButton) page[5].getComponent()).isSelected());
            break;
        case "Q3":
            ((JTextComponent) attach()[1].getComponent()).setText("seven");
            break;
        default:
            // the essay's page stops as it makes the essay's buttons, whose idents are hidden (EssayButtonPanel.java:288):
            // the text is given as its text area records it
            system.commit(new UpdateResponse(0, 1, new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, 0,
                    "Seven: it is prime.")));
        }
    }

    /** The example with an assessment that sums an item variable over the answered entries, and Q1 holding it. */
    @Test
    void anItemLeftAnsweredIsAttemptedAndSummed() throws Exception
    {
        File exam = new File(folder, "summed.exam");
        // replace inserts the evaluation before every Arithmetic section line; replaceFirst adds
        // the variable, with default 1, to the first rule set only.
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
        show("Q1");
        ((AbstractButton) attach()[3].getComponent()).doClick();
        ItemJournalEntry entry = (ItemJournalEntry) sequencer.getCurrentEntry();
        // Storing the item's state is what marks the entry answered.
        actions.create(ActionID.STORE_ITEM_STATE_ACTION).execute(null, null);
        assertTrue(entry.isAnswered());
        // Advances through the rest of the random sequence; the sum is read only once the score
        // entry is current.
        while (sequencer.getCurrentEntry().getAction() != SequencerAction.SCORE) {
            system.commit(new AdvanceSequencer());
        }
        // Only Q1 holds the variable, at its default of 1, so the sum over the answered entries is
        // 1.
        assertEquals("1", root.getProvider(EvaluationProvider.class).getVariable("answered").valueAsString());
        registry.close();
    }

    /** Q1 of multiple responses: the correct response shown over a wrong choice is the correct choice alone. */
    @Test
    void theCorrectResponseShownReplacesAWrongChoice() throws Exception
    {
        deliver(example("is-multiple-response: false", "is-multiple-response: true"));
        show("Q1");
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
        show("Q1");
        assertFalse(validated());
        registry.close();
    }

    /** Q1, its response not required, left unanswered passes the advance on (unscored: not as an optional entry). */
    @Test
    void anItemNotRequiredPassesTheAdvanceUnanswered() throws Exception
    {
        deliver(example("scored: true", "scored: false", "response-required: true", "response-required: false"));
        show("Q1");
        assertTrue(validated());
        registry.close();
    }

    /** Whether the response validation of the item shown passes an advance on. */
    private boolean validated()
    {
        List<Event> fired = new ArrayList<Event>();
        // The machine only records what is fired; the validation fires an event only when it
        // passes the advance on.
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
        // Texts come in pairs, so an odd count fails on replacements[i + 1]; replaceFirst reads
        // each first text as a regular expression.
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replaceFirst(replacements[i], replacements[i + 1]);
        }
        // The same file name on every call, overwritten each time.
        File exam = new File(folder, "changed.exam");
        Files.write(exam.toPath(), text.getBytes("UTF-8"));
        return exam;
    }

    /**
     * Makes the delivery's registry of the exam and shows its first item. The essay and short response controllers
     * ask for their default message under hidden names (EssayItemController.java:128, ShortResponseController.java:123),
     * which the resources don't hold: their factories are given the delivery's resources from behind that stop,
     * where a message the resources don't hold is a plain one.
     */
    private void deliver(File exam) throws Exception
    {
        registry = LiveTree.make(exam, "Example Exam", folder);
        ResourceContainer resources = (ResourceContainer) registry.getBean(BeanType.RESOURCE_CONTAINER.getName());
        Object behindStop = Proxy.newProxyInstance(ResourceContainer.class.getClassLoader(),
                new Class<?>[] { ResourceContainer.class }, (proxy, method, arguments) -> {
                    // Every call goes to the real resources; method.invoke wraps their exceptions,
                    // and the proxy rethrows undeclared ones as UndeclaredThrowableException.
                    Object value = method.invoke(resources, arguments);
                    return value == null && method.getName().equals("getMessageResource")
                            ? new Message("Response", "Check your response.") : value;
                });
        String[] factories = { "essayItemFactory", "shortResponseItemFactory" };
        for (int i = 0; i < factories.length; i++) {
            // A copy of the merged definition, so the container's own definition is left unchanged
            // until re-registered.
            RootBeanDefinition factory = new RootBeanDefinition((RootBeanDefinition) registry
                    .getDefaultListableBeanFactory().getMergedBeanDefinition(factories[i]));
            // The essay factory gets the proxy at index 2 and the short response factory at index
            // 1.
            factory.getConstructorArgumentValues().addIndexedArgumentValue(2 - i, behindStop);
            // Re-registering under the same name replaces the definition; it must happen before
            // the first advance shows an item.
            registry.registerBeanDefinition(factories[i], factory);
        }
        root = ((ProviderContext) registry.getBean(BeanType.ASSESSMENT.getName())).getRootNode();
        system = (TransactionalSystem) registry.getBean(BeanType.TRANSACTIONAL_SYSTEM.getName());
        // Past the sequence's beginning to its first item.
        system.commit(new AdvanceSequencer(), new AdvanceSequencer());
        sequencer = (SequencerStack) registry.getBean(BeanType.SEQUENCER_STACK.getName());
        actions = (ActionFactory) registry.getBean(BeanType.ACTION_FACTORY.getName());
    }

    /** Advances the example's random sequence to the item of the name. */
    private void show(String item) throws Exception
    {
        // The order is random, so advance until the item comes up.
        while (!sequencer.getCurrentItem().getIdentifier().equals(item)) {
            system.commit(new AdvanceSequencer());
        }
    }

    /**
     * Lays the item shown out as the page container does (PageContainer.java:370): its controllers are bound to its
     * page, and it stops as its layout asks the focus cycle (FocusCycleConfigurator.java:96).
     */
    private ExamContentComponent[] attach()
    {
        Item item = sequencer.getCurrentItem();
        // The layout is expected to stop with this message; the subcomponents bound before the
        // stop are returned.
        assertEquals("key can't be empty", assertThrows(IllegalArgumentException.class, () -> item.attach(sequencer)).getMessage());
        return item.getMainComponent().getSubcomponents();
    }
}
