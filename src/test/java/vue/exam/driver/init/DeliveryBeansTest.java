package vue.exam.driver.init;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.repo.TextExamStore;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.TokenResolver;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.DriverContext;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.RecommendationCalculator;
import vue.exam.driver.SelectionMode;
import vue.exam.driver.control.providers.NodeFactory;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.appstore.ApplicationStore;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.info.ExamInfo;
import vue.exam.driver.info.ExamReviewType;
import vue.exam.driver.control.providers.eligibility.EligibilityGroupSerializer;
import vue.exam.driver.SimulatedSystem;
import vue.exam.driver.state.DeliveryStateMachineConfigurator;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.state.StateMachineConfigurator;
import vue.exam.driver.ui.dialog.AppLog;

/**
 * The bean registry of a live delivery, built as <code>BaseDeliveryInitializer</code>
 * builds it from behind its static initialiser (which stops on a hidden system
 * property name, BaseDeliveryInitializer.java:107): the beans of <code>delivery.xml</code>,
 * which its constructor loads for <code>ExamDeliveryInitializer</code>, and the definitions
 * its <code>registerBeanDefinitions</code> adds for the transactions, the delivery recorder, the
 * operating mode and the state machine programmers, and the exam of the example and its store as
 * <code>ExamDeliveryInitializer</code> defines them. The driver bean itself is set up by hand: its property names are hidden strings
 * (BaseDeliveryInitializer.java:197-229).
 */
class DeliveryBeansTest {

    private static GenericApplicationContext makeRegistry() throws Exception {
        GenericApplicationContext context = new GenericApplicationContext();
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("vue/exam/driver/init/delivery.xml");

        File examFile = new File("example/exam/example.exam");
        ConstructorArgumentValues exam = new ConstructorArgumentValues();
        Object[] examArgs = {new TextExamStore(examFile).getAssessmentNames()[0], "", "", 0, 0, 0, "",
                ExamReviewType.NOT_DEFINED, "", LanguageCode.ENGLISH_US, 0};
        for (int i = 0; i < examArgs.length; i++) {
            exam.addIndexedArgumentValue(i, examArgs[i]);
        }
        context.registerBeanDefinition(BeanType.EXAM.getName(), new RootBeanDefinition(ExamInfo.class, exam, null));
        ConstructorArgumentValues store = new ConstructorArgumentValues();
        store.addIndexedArgumentValue(0, examFile);
        context.registerBeanDefinition(BeanType.EXAM_STORE.getName(),
                new RootBeanDefinition(TextExamStore.class, store, null));
        context.getBeanFactory().registerSingleton(BeanType.OPERATING_MODE.getName(), SelectionMode.NONE);
        context.registerBeanDefinition(BeanType.DELIVERY_RECORDER.getName(), new RootBeanDefinition(
                DriverContext.class, generic(BeanType.EXAM, BeanType.TRANSACTIONAL_SYSTEM), null));

        context.registerBeanDefinition(BeanType.TRANSACTION_LOG.getName(), new RootBeanDefinition(TransactionLog.class));
        context.registerBeanDefinition(BeanType.TRANSACTIONAL_SYSTEM.getName(), new RootBeanDefinition(
                TransactionalSystem.class, indexed(BeanType.TRANSACTION_LOG, BeanType.TRANSACTION_EXECUTOR_FACTORY), null));
        context.registerBeanDefinition(BeanType.NAVIGATION_STATE_MACHINE_PROGRAMMER.getName(), new RootBeanDefinition(
                StateMachineConfigurator.class, generic(BeanType.GUARD_FACTORY, BeanType.ACTION_FACTORY), null));
        context.registerBeanDefinition(BeanType.DELIVERY_STATE_MACHINE_PROGRAMMER.getName(), new RootBeanDefinition(
                DeliveryStateMachineConfigurator.class, generic(BeanType.GUARD_FACTORY, BeanType.ACTION_FACTORY), null));
        context.refresh();
        return context;
    }

    private static ConstructorArgumentValues indexed(final BeanType... beans) {
        ConstructorArgumentValues args = new ConstructorArgumentValues();
        for (int i = 0; i < beans.length; i++) {
            args.addIndexedArgumentValue(i, new RuntimeBeanReference(beans[i].getName()));
        }
        return args;
    }

    private static ConstructorArgumentValues generic(final BeanType... beans) {
        ConstructorArgumentValues args = new ConstructorArgumentValues();
        for (BeanType bean : beans) {
            args.addGenericArgumentValue(new RuntimeBeanReference(bean.getName()));
        }
        return args;
    }

    private static Object bean(final GenericApplicationContext context, final BeanType type) {
        return context.getBean(type.getName());
    }

    @Test
    void registryHoldsTheBeansTheDriverReadsFromTheRealClasses() throws Exception {
        GenericApplicationContext context = makeRegistry();

        assertInstanceOf(GuardFactory.class, bean(context, BeanType.GUARD_FACTORY));
        assertInstanceOf(ActionFactory.class, bean(context, BeanType.ACTION_FACTORY));
        assertInstanceOf(TransactionalSystem.class, bean(context, BeanType.TRANSACTIONAL_SYSTEM));
        assertInstanceOf(RecommendationCalculator.class, bean(context, BeanType.CALC_RECOMMENDATIONS));
        assertInstanceOf(EligibilityChanges.class, bean(context, BeanType.CONTENT_MASK));
        assertInstanceOf(EligibilityGroupSerializer.class, bean(context, BeanType.CONTENT_MASK_SERIALIZER));
        assertNotNull(bean(context, BeanType.LOOK_AND_FEEL_CONTROLLER));
        assertInstanceOf(ResourceContainer.class, bean(context, BeanType.RESOURCE_CONTAINER));
        assertNotNull(bean(context, BeanType.RANDOM));
        assertSame(bean(context, BeanType.DELIVERY_STATE_MACHINE),
                bean(context, BeanType.PROGRAMMABLE_DELIVERY_STATE_MACHINE));
        assertSame(bean(context, BeanType.NAVIGATION_STATE_MACHINE),
                bean(context, BeanType.PROGRAMMABLE_NAVIGATION_STATE_MACHINE));
        context.destroy();
    }

    /**
     * Each bean that the driver, the runtime assessment, the UI controller and the provider tree read is
     * defined; those whose classes load and whose parts exist are made. The others stop: on a hidden
     * string as their classes load (sequencerStack, metadataStore, auditProvider, printingProvider,
     * deliveryPageComponentFactory), on the UI controller's hidden factory method name
     * (accommodationController, sectionControl), on a hidden resource key (loftContextProvider), or on the
     * sequencer stack (evaluationProvider).
     */
    @Test
    void registryDefinesTheBeansTheDriverReadsAndMakesThoseThatLoad() throws Exception {
        GenericApplicationContext context = makeRegistry();
        for (BeanType type : new BeanType[]{BeanType.SEQUENCER_STACK, BeanType.LOADER,
                BeanType.EVALUATION_ENGINE_FACTORY, BeanType.ACCOMMODATION_CONTROLLER,
                BeanType.DELIVERY_PAGE_COMPONENT_FACTORY, BeanType.CRITICAL_FAILURE_HANDLER, BeanType.DIALOG_MANAGER,
                BeanType.ROOT_TOKEN_RESOLVER, BeanType.APPLICATION_STORE, BeanType.METADATA_STORE,
                BeanType.ROOT_CONTENT_FILTER, BeanType.BRANCH_CONTENT_FILTER, BeanType.EVALUATION_PROVIDER,
                BeanType.SECTION_CONTROL, BeanType.SELECTION_PROVIDER, BeanType.TIMING_PROVIDER,
                BeanType.PRINTING_PROVIDER, BeanType.AUDIT_PROVIDER, BeanType.LOFT_CONTEXT_PROVIDER}) {
            assertTrue(context.containsBean(type.getName()), type.getName());
        }

        NodeFactory loader = (NodeFactory) bean(context, BeanType.LOADER);
        SecondaryBeanFactory engines = loader.createBean(BeanType.EVALUATION_ENGINE_FACTORY.getName());
        assertSame(bean(context, BeanType.RANDOM), engines.create(BeanType.RANDOM.getName()));
        assertInstanceOf(ContentFilter.class, loader.createBean(BeanType.ROOT_CONTENT_FILTER.getName()));
        assertNotSame(bean(context, BeanType.TIMING_PROVIDER), loader.createBean(BeanType.TIMING_PROVIDER.getName()));
        assertInstanceOf(TimingProvider.class, bean(context, BeanType.TIMING_PROVIDER));
        assertInstanceOf(ErrorHandler.class, bean(context, BeanType.CRITICAL_FAILURE_HANDLER));
        assertInstanceOf(TokenResolver.class, bean(context, BeanType.ROOT_TOKEN_RESOLVER));
        assertInstanceOf(AppLog.class, bean(context, BeanType.DIALOG_MANAGER));
        assertInstanceOf(ApplicationStore.class, bean(context, BeanType.APPLICATION_STORE));
        assertInstanceOf(SelectionProvider.class, bean(context, BeanType.SELECTION_PROVIDER));
        context.destroy();
    }

    @Test
    void driverStartsTheStateMachinesProgrammedByTheRegistry() throws Exception {
        GenericApplicationContext context = makeRegistry();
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
        assertTrue(told[0] && told[1]);
        context.destroy();
    }
}
