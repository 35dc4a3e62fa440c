/*
 * Packs one cross-process method call and its reply into a single string-keyed HashMap.
 * createTruck records the host class name, process name, host key, method name, parameter type
 * names, argument values and return type name. The receiving side reads these back through the
 * typed getters, which cast each entry and fall back to a default when it is absent or of another
 * type, then stores result or errorMessage in the same map. writeToParcel and readFromParcel move
 * the whole map at once, so every value put into it must be something Parcel.writeMap can write.
 */
package com.netease.cloudmusic.core.interprocess.bean

import android.os.Parcel
import android.os.Parcelable
import app.util4.AppUtils
import java.lang.reflect.Method

/**
 *     desc   :
 *     IPC框架跨进程时的container和结果
 *     跨进程传递的容器，代表了一次指令或调用
 */
class Truck<T> : Parcelable {
    companion object {
        /**
         * Only these string values travel in the parcel, so both processes must agree on them; the
         * constant names themselves don't matter.
         */
        private const val KEY_PARAM_REQUEST_METHOD_PROCESSNAME = "keyParamRequestMethodAuthority"
        private const val KEY_PARAM_REQUEST_METHOD_KEY = "keyParamRequestMethodKey"
        private const val KEY_PARAM_REQUEST_METHOD_HOST = "keyParamRequestMethodHost"
        private const val KEY_PARAM_REQUEST_METHOD_NAME = "keyParamRequestMethodName"
        private const val KEY_PARAM_REQUEST_METHOD_PARAM_TYPE = "keyParamRequestMethodParamType"
        private const val KEY_PARAM_REQUEST_METHOD_PARAM_VALUE = "keyParamRequestMethodParamValue"
        private const val KEY_PARAM_REQUEST_METHOD_RETURN_TYPE = "keyParamRequestMethodReturnType"
        private const val KEY_PARAM_REQUEST_METHOD_RETURN_VALUE = "keyParamRequestMethodReturnValue"
        private const val KEY_PARAM_REQUEST_METHOD_ERROR = "keyParamRequestMethodError"
        private const val KEY_PARAM_CODE = ""
        
        @JvmStatic
        fun <T> createTruck(
                host: Class<*>,
                method: Method,
                processName: String,
                key: Int,
                methodParameters: Array<out Any?>?,
        ) = Truck<T>().apply {
            val hostClassName = host.name
            val paramTypes = method.parameterTypes.map {
                it.name
            }
            val paramValues = if (methodParameters == null) {
                emptyList()
            } else {
                listOf(*methodParameters)
            }
            // A method declared void reports the class name "void", which is swapped for
            // java.lang.Void's name; for example, a method returning int keeps "int", while a
            // no-result method is stored as "java.lang.Void".
            val returnType = method.returnType.name.let {
                if (it == "void") {
                    Void::class.java.name
                } else {
                    method.returnType.name
                }
            }
            
            parameterContainer.run {
                put(KEY_PARAM_REQUEST_METHOD_KEY, key)
                put(KEY_PARAM_REQUEST_METHOD_HOST, hostClassName)
                put(KEY_PARAM_REQUEST_METHOD_NAME, method.name)
                put(KEY_PARAM_REQUEST_METHOD_PROCESSNAME, processName)
                put(KEY_PARAM_REQUEST_METHOD_PARAM_TYPE, paramTypes)
                // Arguments are kept only when the method declares parameters, so a zero-argument
                // method always sends an empty list even if methodParameters was non-null.
                put(KEY_PARAM_REQUEST_METHOD_PARAM_VALUE, if (paramTypes.isEmpty()) {
                    emptyList<Any?>()
                } else {
                    paramValues
                })
                put(KEY_PARAM_REQUEST_METHOD_RETURN_TYPE, returnType)
            }
        }
        
        /**
         * The type argument is not in the parcel, so every truck rebuilt here is a Truck<Any>.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Truck<Any>> = object : Parcelable.Creator<Truck<Any>> {
            override fun createFromParcel(parcel: Parcel): Truck<Any> {
                return Truck(parcel)
            }
            
            override fun newArray(size: Int): Array<out Truck<Any>?> {
                return arrayOfNulls<Truck<Any>>(size)
            }
        }
    }
    
    /**
     * Holds every field of the call and the reply; if an argument or result is not writable by
     * Parcel.writeMap, writing the truck throws.
     */
    private val parameterContainer = HashMap<String, Any?>()
    
    /**
     * A missing or empty process name throws in debuggable builds and becomes an empty string
     * otherwise.
     */
    val processName: String
        get() {
            val authority = parameterContainer[KEY_PARAM_REQUEST_METHOD_PROCESSNAME] as? String
            if (authority.isNullOrEmpty()) {
                if (AppUtils.isDebuggable()) {
                    throw NullPointerException("authority is empty")
                }
                return ""
            } else {
                return authority
            }
        }
    
    val hostKey: Int
        get() = parameterContainer[KEY_PARAM_REQUEST_METHOD_KEY] as? Int ?: 0
    
    val host: String
        get() = parameterContainer[KEY_PARAM_REQUEST_METHOD_HOST] as? String ?: ""
    
    val hostType: Class<*> get() = decodeClassTypes(host)
    
    val methodName: String
        get() = parameterContainer[KEY_PARAM_REQUEST_METHOD_NAME] as? String ?: ""
    
    /**
     * Names are kept in the method's parameter order, so the resolved classes line up by index
     * with methodParamValues.
     */
    val methodParamTypes: List<Class<*>>
        get() {
            val parameterTypesName = parameterContainer[KEY_PARAM_REQUEST_METHOD_PARAM_TYPE] as? List<*>
            if (parameterTypesName.isNullOrEmpty()) {
                return emptyList()
            }
            return parameterTypesName.asSequence()
                    .map {
                        decodeClassTypes(it as String)
                    }.toCollection(ArrayList())
        }
    
    val methodParamValues: List<Any?>
        get() = parameterContainer[KEY_PARAM_REQUEST_METHOD_PARAM_VALUE] as? List<Any?> ?: emptyList()
    
    /**
     * A missing return type throws in debuggable builds and yields null otherwise.
     */
    val resultType: Class<*>?
        get() {
            // createTruck stores the return type as a single class name
            val resultTypeName = parameterContainer[KEY_PARAM_REQUEST_METHOD_RETURN_TYPE] as? String
            if (resultTypeName.isNullOrEmpty()) {
                if (AppUtils.isDebuggable()) {
                    throw IllegalStateException("result class name is empty, please check")
                }
                return null
            }
            return decodeClassTypes(resultTypeName)
        }
    
    /**
     * T is erased, so this cast never rejects a wrong type here; a mismatch shows up only where
     * the caller uses the value.
     */
    var result: T?
        get() = parameterContainer[KEY_PARAM_REQUEST_METHOD_RETURN_VALUE] as? T
        set(value) {
            parameterContainer[KEY_PARAM_REQUEST_METHOD_RETURN_VALUE] = value
        }
    
    var errorMessage: ThrowableParcelable?
        get() = parameterContainer[KEY_PARAM_REQUEST_METHOD_ERROR] as? ThrowableParcelable
        set(value) {
            parameterContainer[KEY_PARAM_REQUEST_METHOD_ERROR] = value
        }
    
    val code get() = parameterContainer[KEY_PARAM_CODE] as? Int ?: 0
    
    constructor()
    
    constructor(parcel: Parcel) {
        readFromParcel(parcel)
    }
    
    override fun describeContents() = 0
    /**
     * The map is read with Truck's class loader so Parcelable values such as ThrowableParcelable
     * can be recreated; if the read does not give a HashMap, the current entries stay unchanged.
     */
    fun readFromParcel(parcel: Parcel) {
        (parcel.readHashMap(Truck::class.java.classLoader) as? HashMap<String, Any?>)?.let {
            parameterContainer.clear()
            parameterContainer.putAll(it)
        }
    }
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeMap(parameterContainer)
        }
    }
}
