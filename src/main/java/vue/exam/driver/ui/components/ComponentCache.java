package vue.exam.driver.ui.components;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.awt.ComponentOrientation;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.resource.LanguageCodeFactory;

final class ComponentCache {

    private final int capacity;

    private final SecondaryBeanFactory beanFactory;

    private final String typeName;

    private final List<ExamContentComponent> idle;

    private final LanguageCodeFactory languageFactory;

    /**
     * @param name the name of the component bean we are caching
     * @param capacity how many to keep
     * @param factory used to create instances of the requested type
     * @param language supplies the language that decides component orientation
     */
    private ComponentCache(String name, int capacity, SecondaryBeanFactory factory,
            LanguageCodeFactory language) {
        this.typeName = name;
        this.capacity = capacity;
        this.beanFactory = factory;
        this.languageFactory = language;
        this.idle = new LinkedList<ExamContentComponent>();
    }

    private ExamContentComponent create() {
        ExamContentComponent comp = (ExamContentComponent) beanFactory.create(typeName);
        comp.setComponentOrientation(languageFactory.getValue().isLeftToRight() ? ComponentOrientation.LEFT_TO_RIGHT : ComponentOrientation.RIGHT_TO_LEFT);
        return comp;
    }

    /**
     * Removes a component from the cache or creates a new one if empty
     * @return an instance of the component
     */
    ExamContentComponent obtain() {
        return idle.isEmpty() ? create() : idle.remove(0);
    }

    /**
     * Releases all cached components
     */
    void releaseAll() {
        for (ExamContentComponent comp : idle) {
            comp.release();
        }
        idle.clear();
    }

    /**
     * Cleans a component and places it in the cache if there is room
     * @param comp the component
     */
    void recycle(ExamContentComponent comp) {
        if (comp.isReconfigurable() && idle.size() < capacity) {
            comp.clear();
            idle.add(comp);
        } else {
            comp.release();
        }
    }

    ComponentCache(String name, int capacity, SecondaryBeanFactory factory, LanguageCodeFactory language, ConstructorAccessTag tag) {
        this(name, capacity, factory, language);
    }
}
