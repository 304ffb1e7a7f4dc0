/*
 * Hands out exam content components by content-node type, reusing idle instances from one
 * ComponentCache per type name and taking them back through register. createComponent lazily
 * builds the cache for a type, obtains a component, records its runtime class against the type
 * name and configures it with the node; register uses that class-to-name record to find the cache
 * for recycling. All three public methods lock the pool instance and share the maps and the closed
 * flag, and after reset every one of them throws IllegalStateException.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.LanguageCodeFactory;

public final class ComponentPool implements ComponentProvider {

    /**
     * Capacity given to each ComponentCache, so a type keeps at most one idle component; recycling
     * a second one while one is idle releases it instead.
     */
    private static final Integer poolLimit = 1;

    /**
     * Filled by createComponent; if two type names yield the same class, the later call overwrites
     * the mapping.
     */
    private final Map<Class<? extends ExamContentComponent>, String> typeNames = new HashMap<Class<? extends ExamContentComponent>, String>(10);

    private final Map<String, ComponentCache> pools = new HashMap<String, ComponentCache>(10);

    private final SecondaryBeanFactory beanFactory;

    private boolean closed;

    private final LanguageCodeFactory languageFactory;

    private static final String[] logLabel = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };

    /**
     * @param factory bean factory used to obtain components
     * @param cache supplies the language that decides component orientation
     */
    public ComponentPool(SecondaryBeanFactory factory, LanguageCodeFactory cache) {
        Validator.notNull(logLabel[0], factory);
        Validator.notNull(logLabel[1], cache);
        this.beanFactory = factory;
        this.languageFactory = cache;
    }

    @Override
    public synchronized ExamContentComponent createComponent(
            ContentNode node) {
        Validator.notNull(logLabel[8], node);
        if (closed) {
            throw new IllegalStateException(logLabel[2]);
        }

        String name = node.getType().toString();
        ComponentCache cache = pools.get(name);
        // Any exception from cache creation, obtain or configure is wrapped with the type name in
        // its message; the closed check above sits outside the try and is thrown unwrapped.
        try {
            if (cache == null) {
                cache = new ComponentCache(name, poolLimit, beanFactory, languageFactory, null);
                pools.put(name, cache);
            }
            ExamContentComponent comp = cache.obtain();
            typeNames.put(comp.getClass(), name);
            comp.configure(node);
            return comp;
        } catch (Exception e) {
            throw new RuntimeException(logLabel[6] + name + logLabel[7], e);
        }
    }

    @Override
    public synchronized void reset() {
        if (closed) {
            throw new IllegalStateException(logLabel[2]);
        }
        // Only idle components are released here; components handed out and not yet registered are
        // not held by any cache.
        for (ComponentCache pool : pools.values()) {
            pool.releaseAll();
        }
        pools.clear();
        closed = true;
    }

    @Override
    public synchronized void register(ExamContentComponent comp) {
        Validator.notNull(logLabel[5], comp);
        if (closed) {
            throw new IllegalStateException(logLabel[2]);
        }
        String name = typeNames.get(comp.getClass());
        if (name == null) {
            throw new IllegalStateException(logLabel[4] + comp.getClass().getName());
        }
        ComponentCache cache = pools.get(name);
        if (cache == null) {
            throw new IllegalStateException(logLabel[3] + name);
        }
        cache.recycle(comp);
    }

    /**
     * Reverses the character obfuscation applied to the string literals of this class.
     */
    private static String decode(String s) {
        // XORs each character with one of five keys picked by its index modulo 5 and interns the
        // result; applying it twice returns the input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
