package vue.exam.driver.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.NodeType;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.control.providers.NodeFactory;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.history.event.HistoryEvent;
import vue.exam.driver.control.providers.eligibility.EligibilityController;
import vue.exam.driver.SimulatedSystem;
import vue.exam.driver.state.DeliveryStateMachineConfigurator;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.state.StateMachineConfigurator;
import vue.exam.driver.ui.frame.DeliveryFrame;
import vue.exam.driver.ui.frame.component.FrameComponent;

/**
 * The bean registry of a live delivery, as {@link DeliveryRegistry} builds it from behind the start's
 * hidden-string stop (BaseDeliveryInitializer.java:107).
 */
class DeliveryBeansTest {

    @TempDir
    File folder;

    /**
     * Each test builds its own registry in the temporary folder and destroys it at the end.
     */
    private GenericApplicationContext makeRegistry() throws Exception {
        return DeliveryRegistry.make(folder);
    }

    private static Object bean(final GenericApplicationContext context, final BeanType type) {
        return context.getBean(type.getName());
    }

    @Test
    void registryJoinsTheMaskTheMachinesAndTheHistory() throws Exception {
        GenericApplicationContext context = makeRegistry();

        // the eligibility is initialised from the content mask as the registry is refreshed
        assertTrue(((EligibilityController) context.getBean("eligibilityController")).isInitialized());
        // The plain and programmable delivery state machines must be one object, so programming
        // one programs the other.
        assertSame(bean(context, BeanType.DELIVERY_STATE_MACHINE),
                bean(context, BeanType.PROGRAMMABLE_DELIVERY_STATE_MACHINE));
        assertSame(bean(context, BeanType.NAVIGATION_STATE_MACHINE),
                bean(context, BeanType.PROGRAMMABLE_NAVIGATION_STATE_MACHINE));
        // an event recorded in the history is kept in the transaction log, and read back from it
        HistoryRecorder history = (HistoryRecorder) bean(context, BeanType.HISTORY_RECORDER);
        HistoryEvent event = new HistoryEvent("1500", "VIDEO_RESPONSE_COMPONENT", "video", "CLICK", "RESPONSE", "45");
        history.record(event);
        // The events are copied into a list so that they compare by list equality whatever
        // collection getEvents returns.
        assertEquals(Arrays.asList(event), new ArrayList<HistoryEvent>(history.getEvents()));
        context.destroy();
    }

    /**
     * The beans that stop on hidden strings: the printing provider's script interpreter asks for a system
     * property of a hidden name (ScriptInterpreter.java:85), the LOFT context factory reads its session timeout
     * under a hidden resource key (ContextFactory2.java:86), the essay-scoring action its attempts and timeout
     * (IWSResponseAction.java:111-114); the delivery frame, the parts of its focus cycle and shortcuts and the
     * video's item factory hold the page container, which refuses its layout constraint "" (PageContainer.java:131),
     * or the frame's labels, which ask for a system property of a hidden name (FocusCycleConfigurator.java:96); the
     * material button holds the time remaining label; the COM and Flash responses read their sizes under hidden property names
     * (LegacyCOMItemComponent.java:78, FlashPlayer.java:168); the video response lays out its panel under a
     * hidden constraint (VideoResponseComponent.java:143).
     */
    static final List<String> STOPPED = Arrays.asList(BeanType.PRINTING_PROVIDER.getName(),
            BeanType.LOFT_CONTEXT_PROVIDER.getName(), NodeType.IWS_RESPONSE_ACTION.name(), "deliveryFrame",
            "pageContainer", "itemOrdinalLabel", "timeRemainingLabel", "focusCycle", "focusTraversalPolicy",
            "focusCycleConfigurator", "shortcutManager", "videoItemFactory", NodeType.MATERIAL_BUTTON.name(),
            NodeType.COM_RESPONSE.name(), NodeType.FLASH_RESPONSE.name(), NodeType.VIDEO_RESPONSE_COMPONENT.name());

    /** Each bean of the registry is made from the real classes, but those that stop on hidden strings. */
    @Test
    void registryMakesEachBeanTheDriverReadsButThoseThatStopOnHiddenStrings() throws Exception {
        GenericApplicationContext context = makeRegistry();
        // Every bean named in STOPPED must fail with a BeanCreationException, and every other bean
        // must be made. A bean that starts or stops failing has to be moved into or out of the
        // list.
        for (String name : context.getBeanDefinitionNames()) {
            if (STOPPED.contains(name)) {
                assertThrows(BeanCreationException.class, () -> context.getBean(name));
            } else {
                // the hand-on of the content mask to the eligibility is a call, which makes nothing
                assertTrue(context.getBean(name) != null || name.equals("eligibilityInitialization"), name);
            }
        }
        NodeFactory loader = (NodeFactory) bean(context, BeanType.LOADER);
        SecondaryBeanFactory engines = loader.createBean(BeanType.EVALUATION_ENGINE_FACTORY.getName());
        // The engine factory hands out the registry's own RANDOM bean rather than a new one.
        assertSame(bean(context, BeanType.RANDOM), engines.create(BeanType.RANDOM.getName()));
        // Through the loader, the timing provider is a new instance on each request, not the
        // registry's singleton.
        assertNotSame(bean(context, BeanType.TIMING_PROVIDER), loader.createBean(BeanType.TIMING_PROVIDER.getName()));
        context.destroy();
    }

    @Test
    void driverStartsTheStateMachinesProgrammedByTheRegistry() throws Exception {
        GenericApplicationContext context = makeRegistry();
        // the start reaches a break, which hides the delivery frame; the frame stops as it is made
        // (PageContainer.java:131): this one is made behind that point
        context.getBeanFactory().registerSingleton("deliveryFrame",
                new DeliveryFrame(null, null, Collections.<FrameComponent>emptyList(), new JFrame(), null));
        SimulatedSystem system = new SimulatedSystem();
        ProgrammableStateMachine navigation =
                (ProgrammableStateMachine) bean(context, BeanType.PROGRAMMABLE_NAVIGATION_STATE_MACHINE);
        ProgrammableStateMachine delivery =
                (ProgrammableStateMachine) bean(context, BeanType.PROGRAMMABLE_DELIVERY_STATE_MACHINE);
        system.setNavigationStateMachine(navigation);
        system.setNavigationStateMachineProgrammer(
                (StateMachineConfigurator) bean(context, BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER));
        system.setDeliveryStateMachine(delivery);
        system.setDeliveryStateMachineProgrammer(
                (DeliveryStateMachineConfigurator) bean(context, BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER));
        system.setDriverStatus((DriverStatus) context.getBean("driverStatus"));
        system.setWaitForShutdown(false);
        // The anonymous listener can only capture effectively final locals, so the flags are array
        // slots. Slot 0 is startupComplete and slot 1 is systemReady.
        final boolean[] told = new boolean[2];
        system.addStartupListener(new StartupListener() {
            @Override
            public void startupComplete() {
                told[0] = true;
            }

            @Override
            public void systemReady() {
                told[1] = true;
            }
        });

        system.start(false);

        assertNotNull(navigation.getCurrentState());
        assertNotNull(delivery.getCurrentState());
        // Both callbacks must have run by the time start returns.
        assertTrue(told[0] && told[1]);
        context.destroy();
    }
}
