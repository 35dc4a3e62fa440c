/*
 * Reports the bit width. getBitness and has64BitAbi only check whether the device lists any 64-bit
 * ABI, while is64Bit asks about the running process itself.
 */
@file:JvmName("AbiKt")

package app.util4

import android.os.Build
import android.os.Process
import app.AppContext

fun getBitness(): String {
    return if (has64BitAbi()) "64" else "32"
}

/**
 * 系统是否为64位环境
 */
fun is64Bit(): Boolean {
    return if (DeviceUtils.isModernDevice()) {
        Process.is64Bit()
    } else {
        isArtLib64()
    }
}

/**
 * Calls ClassLoader.findLibrary("art") through reflection and checks whether the path contains
 * "lib64". A result that is not a String, or any exception, gives false.
 */
private fun isArtLib64(): Boolean {
    try {
        val classLoader = AppContext.getInstance().classLoader
        val result = ReflectUtils.invokeMethod(
            ClassLoader::class.java,
            "findLibrary",
            arrayOf<Class<*>>(String::class.java),
            classLoader,
            "art"
        )
        if (result is String) {
            return result.contains("lib64")
        }
    } catch (ignore: Exception) {
    }
    return false
}

/**
 * 是否有64Abi
 */
fun has64BitAbi(): Boolean {
    return (Build.SUPPORTED_64_BIT_ABIS.size > 0)
}
