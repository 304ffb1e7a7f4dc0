/*
 * Compiles Groovy source text into classes with a GroovyClassLoader, caches each class under a
 * hash of its source, and can create instances or check that a compiled class extends or
 * implements required types. loadClassFromSource is the central path: both parseClass methods go
 * through it to instantiate the result, and validateClass compiles through it too. When parsing
 * throws a LinkageError, rewriteSource strips text matched by two patterns and gives class names
 * unique forms through uniqueName before a second parse, all under loadLock. Literal strings and
 * patterns are produced in the static block by toChars followed by decode. release empties the
 * cache and drops the loader.
 */
package vue.exam.core.script;

import com.vue.exam.core.script.GroovyCompilerImpl;

import groovy.lang.GroovyClassLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.messages.Message;
import org.codehaus.groovy.runtime.InvokerHelper;

import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.ImmutableSystemImpl;

/**
 * 基于groovy的脚本解析器，也可作为类解析器和编译器
 *
 * 类加载出现LinkageError时，把源码中所有类改名后重新解析，避免重名
 *
 */
public final class ScriptInterpreter extends GroovyCompilerImpl implements IGroovyInterpreter {

    /**
     * 不可变系统实例在上下文中的key
     */
    public static final String IMMUTABLE_SYSTEM_KEY;

    /**
     * 系统属性值，追加在生成的类声明之后
     */
    private static final String systemProperty;
    /**
     * 生成唯一类名时使用的前缀
     */
    private static final String namePrefix;
    /**
     * 重写源码前用于删除分组内容的正则
     */
    private static final Pattern stripPattern;
    /**
     * 用于改名的正则，其第一个分组会被替换为唯一名称
     */
    private static final Pattern renamePattern;
    /**
     * 重写源码前用于删除分组内容的第二个正则
     */
    private static final Pattern stripPatternExtra;
    /**
     * 编码后的字符串表
     */
    private static final String[] STRINGS;

    static {
        // Every constant goes through toChars then decode, so the array holds the decoded,
        // interned text used in exception and error messages.
        String[] strings = new String[14];
        namePrefix = decode(toChars(""));
        IMMUTABLE_SYSTEM_KEY = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        STRINGS = strings;
        // System.getProperty returns null when the property is unset, and StringBuilder then
        // appends the text null in uniqueName.
        systemProperty = System.getProperty(decode(toChars("")));
        stripPattern = Pattern.compile(decode(toChars("")), Pattern.COMMENTS | Pattern.DOTALL);
        renamePattern = Pattern.compile(decode(toChars("")), Pattern.COMMENTS | Pattern.DOTALL);
        stripPatternExtra = Pattern.compile(decode(toChars("")));
    }

    /**
     * 用于生成唯一类名的计数器
     */
    private final AtomicInteger counter = new AtomicInteger();
    /**
     * Entries are keyed by the int from computeSourceHash, not by the source text itself.
     */
    private final Map<Integer, Class> classCache = new ConcurrentHashMap<Integer, Class>();
    /**
     * 删除内容时复用的matcher
     */
    private Matcher stripMatcher;
    /**
     * 不可变系统
     */
    private final ImmutableSystem immutableSystem;
    /**
     * Replaced only by the constructors and set to null by release.
     */
    private GroovyClassLoader classLoader;
    /**
     * Serializes parsing, cache writes and the shared matchers used by rewriteSource.
     */
    private final Object loadLock = new Object();
    /**
     * 改名时复用的matcher
     */
    private Matcher renameMatcher;

    /**
     * 创建不带不可变系统的解析器
     */
    public ScriptInterpreter() {
        super();
        this.immutableSystem = null;
        this.classLoader = new GroovyClassLoader();
    }

    /**
     * @param immutableSystem 放入上下文的不可变系统
     */
    public ScriptInterpreter(ImmutableSystem immutableSystem) {
        super();
        // A null system is rejected here, while the no-argument constructor leaves the context
        // without these entries.
        if (immutableSystem == null)
            throw new IllegalArgumentException(STRINGS[13]);
        this.immutableSystem = immutableSystem;
        this.immutableSystemContext.setProperty(IMMUTABLE_SYSTEM_KEY, immutableSystem);
        //将枚举常量设置到systemcontext中
        for (ImmutableSystemImpl.Action action : ImmutableSystemImpl.Action.values()) {
            // Each Action constant is published under its toString value, so scripts can refer to
            // it by that name.
            immutableSystemContext.setProperty(action.toString(), action);
        }
        this.classLoader = new GroovyClassLoader();
    }

    /**
     * @param baseName groovy类名称
     * @return 唯一的class名称
     */
    private String uniqueName(String baseName) {
        // With no base name, a standalone piece of text is built from the table entry, prefix,
        // next counter value and system property, which rewriteSource puts at the front of the
        // source.
        if (baseName == null)
            return new StringBuilder(STRINGS[2]).append(namePrefix).append(counter
                    .getAndIncrement()).append("").append(systemProperty).toString();
        // Inserts the prefix plus the next counter value into the base name; getAndIncrement gives
        // each call a distinct number within this interpreter.
        StringBuilder sb = new StringBuilder(baseName);
        //在名称中插入前缀和序号
        return sb.insert(sb.indexOf(""), new StringBuilder("").append(namePrefix).append(counter.getAndIncrement()).toString()).toString();
    }

    /**
     * 读取流
     */
    private static String readStream(InputStream iStream) throws IOException {
        if (iStream == null)
            throw new IllegalArgumentException(STRINGS[4]);
        BufferedReader sReader = null;
        try {
            // InputStreamReader uses the platform default charset, and characters are copied one
            // at a time until read returns -1.
            sReader = new BufferedReader(new InputStreamReader(iStream));
            StringBuilder sb = new StringBuilder();
            int chr;
            while ((chr = sReader.read()) != -1) {
                sb.append((char) chr);
            }
            sReader.close();
            return sb.toString();
        } finally {
            if (sReader != null) {
                sReader.close();
            }
        }
    }

    public Class loadClassFromSource(String source) throws CompilationFailedException {
        if (source == null)
            throw new IllegalArgumentException(STRINGS[1]);
        Class cls;
        // The hash is computed before the lock, so a cache hit never waits on loadLock.
        int key = computeSourceHash(source);
        cls = classCache.get(key);
        if (cls == null) {
            synchronized (loadLock) {
                try {
                    // If compilation fails with CompilationFailedException, the finally block sees
                    // cls as null and the exception propagates without a cache entry.
                    cls = classLoader.parseClass(source);
                } catch (LinkageError e) { //类冲突时改名后重新解析
                    // A second failure here is not caught and propagates to the caller.
                    cls = classLoader.parseClass(rewriteSource(source));
                } finally {
                    // Removes the loaded class from Groovy's meta-class registry; the Class object
                    // itself is still cached and returned.
                    if (cls != null)
                        InvokerHelper.removeClass(cls);
                }
                classCache.put(key, cls);
            }
        }
        return cls;
    }

    public Object parseClass(InputStream iStream) throws CompilationFailedException, IllegalAccessException, InstantiationException, IOException {
        if (iStream == null)
            throw new IllegalArgumentException(STRINGS[3]);
        return this.parseClass(ScriptInterpreter.readStream(iStream));
    }

    public Object parseClass(String source) throws CompilationFailedException, IllegalAccessException, InstantiationException {
        // Each call returns a new instance of the cached class, which needs an accessible
        // no-argument constructor.
        return this.loadClassFromSource(source).newInstance();
    }

    @Override
    public void release() {
        super.release();
        // Clears registry entries for every cached class before the map is emptied.
        for (Class cls : classCache.values()) {
            InvokerHelper.removeClass(cls);
        }
        classCache.clear();
        classLoader = null;
    }

    /**
     * 删除两个正则匹配到的内容
     */
    private StringBuilder stripMarkers(StringBuilder code) {
        // The matcher is created once and then re-pointed at each new builder by removeGroups
        // through reset.
        if (stripMatcher == null)
            stripMatcher = stripPattern.matcher(code);
        removeGroups(code, stripPattern, stripMatcher);
        // The second pattern runs on text the first has already shortened.
        removeGroups(code, stripPatternExtra, stripMatcher);
        return code;
    }

    /**
     * 删除每次匹配中第一个分组的内容
     */
    private void removeGroups(StringBuilder text, Pattern pattern, Matcher matcher) {
        matcher.usePattern(pattern);
        matcher.reset(text);

        int offset = 0;
        // find(offset) resets the matcher and searches from offset in the current, already edited
        // text.
        while (matcher.find(offset)) {
            int newOffset = matcher.end();
            int start = matcher.start(1);
            int end = matcher.end(1);

            text.replace(start, end, "");
            int diff = end - start;
            // Moves the resume point back by the removed length; a match ending at 20 whose group
            // spanned 12 to 15 resumes at 17.
            offset = newOffset - diff;
        }
    }

    /**
     * 重写源码中的类名，保证不会重名
     */
    private String rewriteSource(String source) {
        boolean found = false;
        // rewriteSource is called only inside loadLock, which keeps the reused matchers from being
        // shared across threads.
        StringBuilder modifiedText = stripMarkers(new StringBuilder(source));
        if (renameMatcher == null) {
            renameMatcher = renamePattern.matcher(modifiedText);
        } else {
            renameMatcher.reset(modifiedText);
        }
        int offset = 0;
        // 替换class名称
        while (renameMatcher.find(offset)) {
            found = true;
            int newOffset = renameMatcher.end();
            String name = renameMatcher.group(1);
            // Each matched name gets a fresh counter value, so two classes in one source stay
            // distinct.
            String newName = uniqueName(name);
            modifiedText.replace(renameMatcher.start(1), renameMatcher.end(1), newName);
            int diff = newName.length() - name.length();
            // Shifts the resume point by the growth of the name: a three-character name replaced
            // by eight characters in a match ending at 20 resumes at 25.
            offset = newOffset + diff;
        }
        //没有找到class 就在源码开头插入生成的内容
        if (!found) {
            // Runs only when the rename pattern matched nothing.
            modifiedText.insert(0, uniqueName((String) null));
        }
        return modifiedText.toString();
    }

    public void validateClass(String source, Class igf) throws CompilationFailedException, IllegalAccessException, InstantiationException {
        if (source == null)
            throw new IllegalArgumentException(STRINGS[1]);
        if (igf == null)
            throw new IllegalArgumentException(STRINGS[0]);
        // A single key with an empty collection means only assignability to igf is checked.
        Map<Class, Collection<Class>> map = new HashMap<Class, Collection<Class>>(1);
        map.put(igf, new ArrayList<Class>(0));
        validateClass(source, map);
    }

    public void validateClass(String source, Map filter) throws CompilationFailedException, IllegalAccessException, InstantiationException {
        if (source == null)
            throw new IllegalArgumentException(STRINGS[1]);
        if (filter == null)
            throw new IllegalArgumentException(STRINGS[5]);
        GroovyClassLoader loader = new GroovyClassLoader();
        // Validation compiles and caches the class but does not instantiate it.
        Class cls = loadClassFromSource(source); // 加载源码
        CompilationUnit unit = null;
        Class igfClass = null;
        String igfNames = null;

        // Keys are tried in the map's iteration order and the first type the class is assignable
        // to is chosen; names of keys tried before it are joined for the error text.
        for (Object key : filter.keySet()) {
            Class igf = (Class) key;
            if (igf.isAssignableFrom(cls)) {
                igfClass = igf;
                break;
            }
            igfNames = igfNames == null ? igf.getName() : (igfNames + STRINGS[11] + igf.getName());
        }
        // The message wording depends on whether the filter held one type or several.
        if (igfClass == null) {
            unit = new CompilationUnit(loader);
            unit.getErrorCollector().addError(Message.create(STRINGS[12] + (filter.size() == 1 ? STRINGS[7] : STRINGS[10]) + igfNames, unit));
            throw new CompilationFailedException(7, unit);
        } else {
            boolean errorsFound = false;
            // Every class in the chosen key's collection must also be assignable from the compiled
            // class.
            Collection methods = (Collection) filter.get(igfClass);
            for (Object m : methods) {
                Class method = (Class) m;
                if (!method.isAssignableFrom(cls)) {
                    errorsFound = true;
                    // One compilation unit gathers all failed requirements, so a single exception
                    // reports every one of them.
                    if (unit == null) {
                        unit = new CompilationUnit(loader);
                    }
                    unit.getErrorCollector().addError(Message.create(igfClass.getName() + STRINGS[8] + (method.isInterface() ? STRINGS[6] : STRINGS[9]) + method.getName(), unit));
                }
            }
            if (errorsFound)
                throw new CompilationFailedException(7, unit);
        }
    }

    /**
     * 字符串解码的第一步：单字符时先异或首字符
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-character strings get this extra XOR with 0x57 before decode.
        if (chars.length == 1) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    /**
     * 字符串解码的第二步：按位置循环异或
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with the index modulo 5, so the character at index 7 uses the key for
            // remainder 2, which is 95.
            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
