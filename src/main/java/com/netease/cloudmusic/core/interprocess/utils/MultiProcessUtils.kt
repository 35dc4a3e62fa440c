/*
 * Keeps a registry from an interface class to its implementation classes, each tagged with
 * authority strings and an int key. When the object is first used, it reflectively calls a static
 * init on the config class, which can register entries through putImplClass. getImplClass narrows
 * entries by interface and then takes the first one whose key matches and, when an authority is
 * given, whose authority array holds it.
 */
package com.netease.cloudmusic.core.interprocess.utils

import java.util.LinkedList

//用于暂存所有接口的映射关系
object MultiProcessUtils {

    /**
     * Insertion order is kept and duplicates are allowed, so the earliest registered match wins in
     * getImplClass.
     */
    private val metadataMap = LinkedList<MultiProcessMetadata>()

    init {
        // If the config class or its init method is absent, the error is only printed. The
        // registry then stays empty, and every getImplClass call fails its require.
        try {
            val keyClass: Class<*> = Class.forName("com.netease.cloudmusic.core.interprocess.MultiProcessConfig")
            val initMethod = keyClass.getDeclaredMethod("init")
            // Passing null as the receiver only works if init is static.
            initMethod.invoke(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> getImplClass(host: Class<T>, authority: String, key: Int = 0) : Class<out T>{
        val metadataList = metadataMap.filter{ it.invokerInterfaceClazz == host }
        require(metadataList.isNotEmpty()) { "there is no mapping class with $host" }
        // An empty authority ignores all authority arrays. For example, host X with default key 0
        // returns the first X entry with key 0.
        if (authority.isEmpty()) {
            val implClass= metadataList.firstOrNull { it.key == key }?.invokerImplClazz
            require(implClass != null) { "there is no mapping target matches authority: $authority, key: $key" }
            return implClass as Class<out T>
        } else {
            val implClass = metadataList.firstOrNull {
                // Array.contains compares whole elements, so "a" matches an entry with ["a","b"]
                // but not one with ["ab"].
                it.authority.contains(authority) && it.key == key
            }?.invokerImplClazz
            require(implClass != null) { "there is no mapping target matches authority: $authority, key: $key" }
            return implClass as Class<out T>
        }
    }

    @JvmStatic
    fun <T> putImplClass(host: Class<T>, implClass: Class<out T>, authority: Array<String>, key: Int) {
        val metadata = MultiProcessMetadata(host, implClass, authority, key)
        metadataMap.add(metadata)
    }

    data class MultiProcessMetadata(val invokerInterfaceClazz: Class<*>,
                                    val invokerImplClazz: Class<*>,
                                    val authority: Array<String>,
                                    val key: Int)
}
