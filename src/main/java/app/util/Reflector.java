/*
 * Wraps a class, and optionally an instance, so that no-argument methods can be chained and fields
 * read by name, private and inherited ones included. Each call returns a new Reflector around the
 * result, typed by the result's runtime class. A Reflector made with onClass holds a null object,
 * so only static methods and fields can be used through it.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small reflection helper: wraps a class or an object, calls no-argument methods and reads fields.
 */
public class Reflector {
    private final Class<?> type;
    private final Object object;

    private Reflector(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflector onClass(String className) throws ReflectiveOperationException {
        return new Reflector(Class.forName(className), null);
    }

    public static Reflector on(Object object) {
        return new Reflector(object.getClass(), object);
    }

    public Reflector call(String methodName) throws ReflectiveOperationException {
        Method method = findMethod(methodName);
        method.setAccessible(true);
        Object result = method.invoke(object);
        // A null result is wrapped with Object.class as its type.
        return new Reflector(result != null ? result.getClass() : Object.class, result);
    }

    public Object getField(String fieldName) throws ReflectiveOperationException {
        Field field = findField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }

    public Object get() {
        return object;
    }

    private Method findMethod(String name) throws NoSuchMethodException {
        // Walks from the wrapped type up through its superclasses and returns the first declared
        // no-parameter method with that name. Interfaces are not searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    private Field findField(String name) throws NoSuchFieldException {
        // Same upward walk for fields, so a field in a subclass hides one of the same name further
        // up.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
