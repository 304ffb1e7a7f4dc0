/*
 * A HashMap that lower-cases String keys on the way into put, get, containsKey and remove, so keys
 * differing only in case meet at one entry; other key types pass unchanged. Iteration shows the
 * stored lower-case keys.
 */
package vue.exam.core.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A hash map whose string keys are matched regardless of case; they are kept in lower case.
 */
public class CaseInsensitiveMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public CaseInsensitiveMap() {
		super();
	}

	public CaseInsensitiveMap(int initialCapacity) {
		super(initialCapacity);
	}

	@SuppressWarnings("unchecked")
	private static <T> T fold(T key) {
		return key instanceof String ? (T) ((String) key).toLowerCase(Locale.ENGLISH) : key;
	}

	@Override
	public V put(K key, V value) {
		return super.put(fold(key), value);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> m) {
		// Goes through put one entry at a time so copied keys are folded too; of two keys
		// differing only in case, the later value remains.
		for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
			put(e.getKey(), e.getValue());
		}
	}

	@Override
	public V get(Object key) {
		return super.get(fold(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(fold(key));
	}

	@Override
	public V remove(Object key) {
		return super.remove(fold(key));
	}

}
