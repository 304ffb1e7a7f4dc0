package com.vue.exam.core.module;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ComponentModule;

/**
 * Makes the module of the exam component that a node describes: the bean named after the component, with its
 * component and the handler of its events. A node's module is made once and kept while the node is.
 */
public final class ModuleComponentFactory implements ExamComponentFactory<ComponentModule> {

    private static final Logger LOG = Logger.getLogger(ModuleComponentFactory.class);

    private final SecondaryBeanFactory beanFactory;

    /**
     * Weak keys: an entry goes once nothing else holds its node. A module that holds its node
     * strongly keeps the entry forever.
     */
    private final Map<ContentNode, ComponentModule> modules = new WeakHashMap<ContentNode, ComponentModule>();

    public ModuleComponentFactory(SecondaryBeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public synchronized ComponentModule make(ContentNode node, int dpi, ViewMode mode) {
        ComponentModule module = modules.get(node);
        if (module == null) {
            LOG.debug("making " + ExamComponentDescriptor.fromNode(node) + " at " + dpi + " dpi in " + mode);
            // The bean is named after the node's name. dpi and mode are only logged.
            module = beanFactory.create(node.getName());
            modules.put(node, module);
        }
        return module;
    } // make
}
