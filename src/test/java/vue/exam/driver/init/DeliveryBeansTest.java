package vue.exam.driver.init;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.persistence.TransactionLog;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.RecommendationCalculator;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.EligibilityGroupSerializer;
import vue.exam.driver.SimulatedSystem;
import vue.exam.driver.state.DeliveryStateMachineConfigurator;
import vue.exam.driver.state.DriverStatus;
import vue.exam.driver.state.StateMachineConfigurator;

/**
 * The bean registry of a live delivery, built as <code>BaseDeliveryInitializer</code>
 * builds it from behind its static initialiser (which stops on a hidden system
 * property name, BaseDeliveryInitializer.java:107): the beans of <code>delivery.xml</code>,
 * which its constructor loads for <code>ExamDeliveryInitializer</code>, and the definitions
 * its <code>registerBeanDefinitions</code> adds for the transactions and the state
 * machine programmers. The driver bean itself is set up by hand: its property names are
 * hidden strings (BaseDeliveryInitializer.java:197-229).
 */
class DeliveryBeansTest {

    private static GenericApplicationContext makeRegistry() {
        GenericApplicationContext context = new GenericApplicationContext();
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("vue/exam/driver/init/delivery.xml");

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
    void registryHoldsTheBeansTheDriverReadsFromTheRealClasses() {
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

    @Test
    void driverStartsTheStateMachinesProgrammedByTheRegistry() {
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
