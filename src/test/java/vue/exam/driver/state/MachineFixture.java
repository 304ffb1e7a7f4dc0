package vue.exam.driver.state;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.state.MachineConfiguration;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.JournalItemFactory;
import vue.exam.driver.control.providers.LiveTree;
import vue.exam.driver.control.providers.NodeFactory;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.RuntimeAssessment;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.components.ContentBlock;
import vue.exam.driver.ui.frame.DeliveryFrame;
import vue.exam.driver.ui.frame.FramePanel;

/**
 * The delivery and the navigation machine of a live delivery's registry ({@link LiveTree}), each programmed by
 * its configurator bean with the registry's guard and action factories. The root's sequence is its beginning,
 * the item of S1 (timed, nonlinear, confirming its exit), the untimed review of S2 (linear, its input disabled; both sections
 * breakable), the score and the end. The delivery frame and its panel stop as they are made
 * (PageContainer.java:131), an item's view as its layout is made (a bean of a hidden name, ExamItemImpl.java:169):
 * the frame and the panel here are one behind that point, and the sequencer's items stand in for the views over
 * their journal entries (their solution a label of their section). The result writer is handed a startup file.
 * Every hidden event name is "", so an event takes the first transition of the current state, in the order added,
 * whose guard accepts.
 */
final class MachineFixture
{
    final GenericApplicationContext registry;
    final DeliveryFrame frame = new DeliveryFrame(null, null, Collections.emptyList(), new JFrame(), null);
    /** The layouts the frame panel (one behind the page container's stop) was asked for. */
    final List<String> layouts = new ArrayList<String>();
    /** Whether input was enabled, each time the item shown was told. */
    final List<Boolean> inputEnabled = new ArrayList<Boolean>();
    final ProgrammableStateMachine delivery;
    final ProgrammableStateMachine navigation;
    final TransactionalSystem system;
    final ProviderNode root;
    final ProviderNode first;
    final ProviderNode second;

    MachineFixture(final File folder) throws Exception
    {
        registry = LiveTree.make(folder);
        final RootBeanDefinition stack = new RootBeanDefinition(
            (RootBeanDefinition) registry.getDefaultListableBeanFactory().getMergedBeanDefinition("sequencerStack"));
        stack.getConstructorArgumentValues().addIndexedArgumentValue(2, (JournalItemFactory) this::item);
        registry.registerBeanDefinition("sequencerStack", stack);
        registry.getBeanFactory().registerSingleton("deliveryFrame", frame);
        registry.getBeanFactory().registerSingleton("pageContainer", (FramePanel) Proxy.newProxyInstance(
            FramePanel.class.getClassLoader(), new Class<?>[] { FramePanel.class },
            (proxy, method, arguments) -> {
                layouts.add(method.getName());
                return null;
            }));
        LiveTree.handStartupFile(registry, folder);
        system = (TransactionalSystem) bean(BeanType.TRANSACTIONAL_SYSTEM);
        root = ((RuntimeAssessment) bean(BeanType.ASSESSMENT)).getRootNode();
        final NodeFactory loader = (NodeFactory) bean(BeanType.LOADER);
        first = loader.resolve(root, root.getNode().getChildren().get(0));
        second = loader.resolve(root, root.getNode().getChildren().get(1));
        LiveTree.positions(root).positions.addAll(Arrays.asList(
            new EntryPosition(first, SequencerAction.SHOW_ITEM),
            new EntryPosition(second, SequencerAction.BEGIN_UNTIMED_REVIEW),
            new EntryPosition(root, SequencerAction.SCORE), new EntryPosition(root, SequencerAction.END_SEQUENCE)));
        delivery = (ProgrammableStateMachine) bean(BeanType.PROGRAMMABLE_DELIVERY_STATE_MACHINE);
        ((MachineConfiguration) bean(BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER)).configure(delivery);
        navigation = (ProgrammableStateMachine) bean(BeanType.PROGRAMMABLE_NAVIGATION_STATE_MACHINE);
        ((MachineConfiguration) bean(BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER)).configure(navigation);
    }

    /** An item shown, over its journal entry: it is locked through the entry, allows a timeout and records its input's state. */
    private Item item(final ItemJournalEntry entry)
    {
        return (Item) Proxy.newProxyInstance(Item.class.getClassLoader(), new Class<?>[] { Item.class },
            (proxy, method, arguments) -> {
                switch (method.getName())
                {
                    case "getProviderNode": case "getDispatchTarget": return entry.getProviderNode();
                    case "getFeedbackComponents": return new ContentBlock[] { page(entry.getProviderNode().getNode()) };
                    case "getResponses": return Collections.emptyMap();
                    case "lockEntry": entry.setEntryLocked(true); return null;
                    case "isEditable": return entry.isEditable();
                    case "allowsTimeout": return true;
                    case "setInputEnabled": inputEnabled.add((Boolean) arguments[0]); return null;
                    default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });
    }

    /** A page of content, its view a label. */
    private static ContentBlock page(final ContentNode content)
    {
        return (ContentBlock) Proxy.newProxyInstance(ContentBlock.class.getClassLoader(),
            new Class<?>[] { ContentBlock.class }, (proxy, method, arguments) -> method.getName().equals("getView")
                ? new JLabel(content.getName()) : method.getName().equals("getContent") ? content : "");
    }

    Object bean(final BeanType type)
    {
        return registry.getBean(type.getName());
    }

    DriverStatus status()
    {
        return (DriverStatus) registry.getBean("driverStatus");
    }

    void close()
    {
        frame.getFrame().dispose();
        registry.close();
    }

    List<String> logged()
    {
        final List<String> names = new ArrayList<String>();
        for (final TransactionLog.Entry entry : system.getLog().getEntries())
        {
            names.add(entry.getTransaction().getClass().getSimpleName());
        }
        return names;
    }
}
