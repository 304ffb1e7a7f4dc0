package com.vue.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers.
 */
public final class ClassUtil {

	private ClassUtil() {
	}

	/**
	 * Makes an instance of the class from its string form, through its static valueOf(String) or else its
	 * String constructor.
	 * 
	 * @throws IllegalArgumentException if the class has neither or the value can't be converted
	 */
	public static <T> T makeInstance(Class<T> type, String value) {
		try {
			if (type == String.class) {
				// A String is returned as given, without reflection.
				return type.cast(value);
			}
			try {
				Method valueOf = type.getMethod("valueOf", String.class);
				// A valueOf that isn't static or doesn't return the type is passed over for the
				// String constructor; Integer, for one, uses valueOf("42").
				if (Modifier.isStatic(valueOf.getModifiers()) && type.isAssignableFrom(valueOf.getReturnType())) {
					return type.cast(valueOf.invoke(null, value));
				}
			} catch (NoSuchMethodException e) {
				// try the constructor
			}
			Constructor<T> constructor = type.getConstructor(String.class);
			return constructor.newInstance(value);
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException(value, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

}
