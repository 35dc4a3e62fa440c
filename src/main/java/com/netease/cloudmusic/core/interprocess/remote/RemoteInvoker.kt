/*
 * Serves incoming binder calls. Each Truck names an interface, process, key, method and arguments;
 * these are resolved through ProcessCenter and invoked reflectively, and the outcome is written
 * back onto the truck.
 */
package com.netease.cloudmusic.core.interprocess.remote

import app.ServiceLocator
import com.netease.cloudmusic.core.interprocess.bean.ThrowableParcelable
import com.netease.cloudmusic.core.interprocess.bean.Truck
import com.netease.cloudmusic.core.interprocess.interfaces.ProcessCenter

object RemoteInvoker : Invoker.Stub() {

    override fun invoke(truck: Truck<*>?) {
        truck ?: return

        // Any failure, including a missing method or a throwing target, is printed and stored as
        // the truck's errorMessage.
        runCatching {
            val hostType = truck.hostType
            val methodName = truck.methodName
            val methodParamTypes = truck.methodParamTypes
            val methodParamValues = truck.methodParamValues
            val processName = truck.processName
            val hostKey = truck.hostKey

            // ProcessCenter.get caches the instance, so repeated calls reuse one implementation
            // per type, process and key.
            val implBinder = ServiceLocator.getService(ProcessCenter::class.java).get(hostType, processName, hostKey)

            implBinder ?: run {
                val exception = NullPointerException("there is no default constructor with the implementation of interface ${hostType.name}, have you ever called ProcessCenter#addFactory yet? ")
                truck.errorMessage = ThrowableParcelable.from(exception)
                return@runCatching
            }

            // getMethod finds only public methods with exactly these parameter types; exceptions
            // thrown by the target arrive wrapped in InvocationTargetException.
            implBinder.javaClass
                .getMethod(methodName, *methodParamTypes.toTypedArray())
                .invoke(implBinder, *methodParamValues.toTypedArray())
                .let { @Suppress("UNCHECKED_CAST") (truck as Truck<Any?>).result = it }
        }.onFailure { e ->
            e.printStackTrace()
        }.exceptionOrNull()?.let { truck.errorMessage = ThrowableParcelable.from(it) }
    }

}
