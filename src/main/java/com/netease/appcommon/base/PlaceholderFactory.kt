/*
 * Holds one static method, callable from Java, that throws NullPointerException on every call.
 */
package com.netease.appcommon.base

object PlaceholderFactory {

    @JvmStatic
    fun createPlaceholder(factory: PlaceholderFactory): ABTestNames {
        throw NullPointerException()
    }
}
