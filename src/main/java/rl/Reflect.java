/*
 * Reads fields by reflection. getField tries the direct getDeclaredField path and, if that fails,
 * repeats the lookup by class name through Class.forName and getDeclaredField called as reflected
 * methods. Lookup failures end in null instead of an exception.
 */
package rl;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflect {
    private static Method forNameMethod =null;
    private static Method getDeclaredFieldMethod = null;
    static {
        try {
            // Both Class methods are fetched as Method objects so the fallback can call them
            // through Method.invoke; if either lookup fails, isAvailable turns false and the
            // fallback returns its default.
            forNameMethod = Class.class.getDeclaredMethod("forName", new Class[]{String.class});
            getDeclaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", new Class[]{String.class});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean isAvailable(){
        return forNameMethod != null && getDeclaredFieldMethod != null;
    }

    /**
     * Returns null after printing the error when the field is missing or unreadable; a null obj
     * works for static fields only.
     */
    public static Object getStaticField(Class<?> type, String fieldName){
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing class or field arrives as InvocationTargetException from the reflected call and
     * leaves the result at def.
     */
    private static Object getFieldFallback(Object obj, String clsName, String name,Object def){
        Object result = def;
        if (isAvailable()) {
            try {
                Class clazz = (Class)forNameMethod.invoke(null, clsName);
                Field field = (Field)getDeclaredFieldMethod.invoke(clazz, name);
                if (field!=null) {
                    field.setAccessible(true);
                    result = field.get(obj);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static Object getField(Class<?> type, String name, Object obj){
        Object result;
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            result = field.get(obj);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            // The fallback uses the class's name and a null default, so a field missing on both
            // paths yields null.
            result = getFieldFallback(obj, type.getName(),name, null);
        }
        return result;
    }
}
