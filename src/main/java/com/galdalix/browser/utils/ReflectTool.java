/*
 * Invokes a named method on one held object by reflection. The descriptor is split on commas: the
 * first part is the method name and the rest are parameter types. A matching declared method is
 * searched from the target's class up through its superclasses, made accessible and invoked.
 */
package com.galdalix.browser.utils;

import java.lang.reflect.Method;

/**
 * Calls a (possibly hidden) method of one target object by a descriptor "name[,paramType...]",
 * e.g. "contentToViewX,int". Any reflection failure yields null.
 */
public class ReflectTool {
    private Object mTarget;

    public ReflectTool(Object target) {
        mTarget = target;
    }

    /**
     * For example, "contentToViewX,int" looks for contentToViewX(int), while a name with no commas
     * looks for a no-argument method. The subclass's declaration is found before a superclass one.
     */
    public Object reflectInvokeMethod(String descriptor, Object... args) {
        if (mTarget == null) {
            return null;
        }
        try {
            String[] parts = descriptor.split(",");
            // One slot per type after the name. Type names are trimmed, but the method name is
            // not.
            Class<?>[] types = new Class<?>[parts.length - 1];
            for (int i = 1; i < parts.length; i++) {
                types[i - 1] = toClass(parts[i].trim());
            }
            for (Class<?> c = mTarget.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod(parts[0], types);
                    m.setAccessible(true);
                    return m.invoke(mTarget, args);
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
        } catch (Throwable e) {
            // Covers unknown type names, failures inside the invoked method and argument
            // mismatches alike. All of them end in null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps five primitive names. Any other name must be a full class name that Class.forName can
     * load, such as java.lang.String.
     */
    private static Class<?> toClass(String name) throws ClassNotFoundException {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "boolean": return boolean.class;
            case "float": return float.class;
            case "double": return double.class;
            default: return Class.forName(name);
        }
    }

    /**
     * After destroy, every call returns null without reflection.
     */
    public void destroy() {
        mTarget = null;
    }
}
