/*
 * Fills a list of TypeKey entries through reflection: it loads the class named in className,
 * creates it with its no-argument constructor, calls its no-argument method named by methodName,
 * and then reads the field named by fieldName. Failures are printed and swallowed, so the list may
 * stay empty; each call appends again, so a second call adds duplicate entries.
 */
package viewholder.config

import android.util.Log
import rg.TypeKey
import java.lang.reflect.Field
import java.lang.reflect.Method

object WrapperLoader {
    // 依赖的资源类
    private var className = "com.netease.cloudmusic.common.ViewHolderResourceConfig"

    // 执行方法
    private var methodName = "addWrappers"

    // 属性名称
    private var fieldName = "vhWrappers"

    // 静态定义的属性
    private val wrappers = mutableListOf<TypeKey>()

    /**
     * 获取依赖类的属性
     */
    private fun getFieldValue(className: String?, obj: Any?, fieldName: String?): Any? {
        try {
            val clazz = Class.forName(className!!)
            val field: Field = clazz.getDeclaredField(fieldName!!)
            field.isAccessible = true
            // With a null obj this reads a static field; an instance is passed here.
            return field[obj]
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * 执行方法
     */
    private fun invokeMethod(
        throwException: Boolean,
        clazz: Class<*>,
        methodName: String?,
        parameterTypes: Array<Class<*>>,
        receiver: Any?,
        vararg args: Any?
    ): Any? {
        try {
            val method: Method = clazz.getDeclaredMethod(methodName!!, *parameterTypes)
            method.isAccessible = true
            return method.invoke(receiver, *args)
        } catch (e: Exception) {
            // With throwException false, as in loadWrappers, errors are only printed and null is
            // returned.
            if (throwException) {
                throw RuntimeException(e)
            }
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the live mutable list, not a copy.
     */
    fun getWrappers() = wrappers

    fun loadWrappers() {
        try {
            val className = className
            val clazz = Class.forName(className)
            val obj = clazz.newInstance()
            if (obj != null) {
                invokeMethod(false, clazz, methodName, emptyArray(), obj)
                val vhWrappers = getFieldValue(
                    className, obj,
                    fieldName
                )
                // If the field read failed, the cast of null throws and the outer catch leaves
                // wrappers unchanged; the cast is unchecked, so wrong element types only fail when
                // an element is read.
                wrappers.addAll((vhWrappers as List<TypeKey>))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d("core_vhbinding", "wrappers size: ${getWrappers().size}")
    }
}
