/*
 * Reads fields and calls methods through reflection, after making them accessible regardless of
 * modifiers. Lookups cover only members declared directly on the given class, not inherited ones.
 * Each operation either prints the error and returns null, or wraps it in a RuntimeException when
 * isThrowException is true.
 */
package app.util4;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

	/**
	 * @param instance
	 *            实例，如果成员属性private、protected，private或protected static则此处实例可为null
	 */
	public static Object getFieldValue(Class clazz, Object instance,
			String fieldName) {
		// Uses the quiet mode: a null result can mean either a failure or a field whose value is
		// null.
		return getFieldValue(false, clazz, instance, fieldName);
	}

	/**
	 * @param instance
	 *            实例，如果成员属性private、protected，private或protected static则此处实例可为null
	 */
	public static Object getFieldValueByClassName(String className,
			Object instance, String fieldName) {
		// Loads the class by name and reads a field declared directly on it. Any failure, such as
		// an unknown class or field, is printed and gives null.
		try {
			Class clazz = Class.forName(className);
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @param instance
	 *            实例，如果成员属性private、protected，private或protected static则此处实例可为null
	 */
	public static Object getFieldValue(boolean isThrowException, Class clazz,
			Object instance, String fieldName) {
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(instance);
		} catch (Exception e) {
			// With isThrowException true, the original exception becomes the cause of a
			// RuntimeException.
			if (isThrowException) {
				throw new RuntimeException(e);
			} else {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * getDeclaredMethod可获取该类声明的所有方法；
	 *  getMethod仅能获取该类所有 public 方法
	 */
	public static Method getDeclaredMethod(Class clazz, String fnName, Class[] argsClasses) {
		// argsClasses must match the declared parameter types exactly. A method declared only in a
		// superclass is not found and gives null.
		try {
			return clazz.getDeclaredMethod(fnName, argsClasses);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @param instance
	 *            实例，如果成员方法private、protected，private或protected static则此处实例可为null
	 * @param args
	 *            注意：如果形参中有ArrayList<String> list这样的声明，传递null会报java.lang.IllegalArgumentException:
	 *            wrong types不匹配的参数，貌似系统匹配null的方法居然是String的那个方法，这是java匹配机制，形参String，将null当作String类型。所以要加上：
	 *            ArrayList<String> l=null，再传递l，就能成功调用了。
	 */
	public static Object invokeMethod(Class clazz, String fnName,
			Class[] argsClasses, Object instance, Object... args) {
		return invokeMethod(false, clazz, fnName, argsClasses, instance, args);
	}

	/**
	 * In throwing mode, every failure is wrapped in a RuntimeException, including an exception
	 * thrown by the invoked method itself. In quiet mode the method returns null. For a static
	 * method, instance may be null.
	 */
	public static Object invokeMethod(boolean isThrowException, Class clazz,
			String fnName, Class[] argsClasses, Object instance,
			Object... args) {
		try {
			Method method = clazz.getDeclaredMethod(fnName, argsClasses);
			method.setAccessible(true);
			return method.invoke(instance, args);
		} catch (Exception e) {
			if (isThrowException) {
				throw new RuntimeException(e);
			} else {
				e.printStackTrace();
			}
			return null;
		}
	}
}
