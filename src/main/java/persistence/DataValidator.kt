/*
 * Validates values before they are persisted. It maps a value's runtime type to a three-letter key
 * prefix, narrows an untyped Set to Set<String>, and checks that a Parcelable's class declares the
 * interface itself. Each check throws when AppUtils.isDebuggable() is true and otherwise degrades
 * quietly, so debug builds surface misuse while release builds keep running.
 */
package persistence

import android.os.Parcelable
import app.util4.AppUtils
import com.netease.cloudmusic.core.kv.meta.PersistenceException

/**
 * @Description 持久化数据类型校验工具类
 */
class DataValidator {

    companion object ValidatorHelper {

        /** 返回对应类型键值标识
         * @param data 数据
         * @return 键值类型标识
         */
        @Throws(PersistenceException::class)
        fun <T : Any> getTypeTagByData(data: T): String {
            // Branches are tested in order, so 3L gets "lo_", 3 gets "in_", and a Set of any
            // element type gets "ss_".
            val type = when (data) {
                is Boolean -> "bo_"
                is Int -> "in_"
                is Long -> "lo_"
                is Float -> "fl_"
                is Double -> "do_"
                is ByteArray -> "ba_"
                is String -> "st_"
                is Set<*> -> "ss_"
                else -> {
                    // Unsupported types, such as a List, fall back to the string tag "st_" outside
                    // debug builds.
                    if (AppUtils.isDebuggable()) {
                        throw PersistenceException("data type is not support:${data.javaClass}")
                    }
                    "st_"
                }
            }
            return type
        }

        /** 检查Set并转为Set<String>
         * @param data
         * @return Set<String>
         */
        fun checkAndFilterSet(data: Set<*>?): Set<String> {
            val checkedSet = HashSet<String>()
            if (data == null || data.isEmpty()) {
                return checkedSet
            }
            // Outside debug builds, non-String elements (null included) are dropped, so setOf("a",
            // 1) yields {"a"}.
            for (value in data) {
                if (value is String) {
                    checkedSet.add(value)
                } else {
                    if (AppUtils.isDebuggable()) {
                        throw IllegalArgumentException("Param mast is Set<String> but contain ${value?.javaClass?.name ?: ""}")
                    } else {
                        continue
                    }
                }
            }
            return checkedSet
        }

        /** 检查序列化对象的类型是否可以正常反序列化
         * @param data
         * @return 待序列化的对象是否可以正常反序列化
         */
        fun checkParcelable(data: Parcelable): Boolean {
            // getInterfaces lists only interfaces the class declares itself, so a class that gets
            // Parcelable through a superclass fails this check.
            return if (data.javaClass.interfaces.contains(Parcelable::class.java)) {
                true
            } else {
                if (AppUtils.isDebuggable()) {
                    throw IllegalArgumentException("Parcelable interface must be implemented directly！")
                } else {
                    false
                }
            }
        }

    }


}
