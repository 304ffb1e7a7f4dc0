package com.vue.exam.core.factory;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.SingletonBeanRegistry;
import org.springframework.context.ConfigurableApplicationContext;

import vue.exam.core.content.ContentNode;

/**
 * Creates the program's parts by bean name from the bean factory the program is set up with; a part for a piece of
 * content is the bean named after the content's node type.
 */
public class SecondaryBeanFactory {
    private final BeanFactory beanFactory;

    public SecondaryBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    public boolean containsBean(String beanName) {
        return beanFactory.containsBean(beanName);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(String beanName) {
        // The cast is unchecked. A wrong T fails with ClassCastException where the caller uses the
        // result, not here.
        return (T) beanFactory.getBean(beanName);
    }

    public <T> T create(ContentNode node) {
        // The bean name is the toString of the node's type.
        return this.<T> create(node.getType().toString());
    }

    /** Registers the object under the bean name, for the beans made afterwards to be given it. */
    public void registerSingleton(String beanName, Object singleton) {
        // An application context's own factory is reached through getBeanFactory. Spring's
        // registry rejects a name that is already registered.
        if (beanFactory instanceof SingletonBeanRegistry) {
            ((SingletonBeanRegistry) beanFactory).registerSingleton(beanName, singleton);
        } else if (beanFactory instanceof ConfigurableApplicationContext) {
            ((ConfigurableApplicationContext) beanFactory).getBeanFactory().registerSingleton(beanName, singleton);
        } else {
            throw new IllegalStateException("bean factory takes no singletons: " + beanFactory);
        }
    }
}
