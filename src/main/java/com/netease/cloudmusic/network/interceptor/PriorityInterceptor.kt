/*
 * Declares an abstract OkHttp interceptor base whose companion has a static helper that takes a
 * nullable interceptor list and returns a new list.
 */
package com.netease.cloudmusic.network.interceptor

import okhttp3.Interceptor
import java.util.ArrayList

abstract class PriorityInterceptor : Interceptor {

    companion object {
        @JvmStatic
        fun findPriorLists(interceptors: List<Interceptor>?): List<Interceptor> = ArrayList<Interceptor>().apply {
            interceptors?.forEach {
            }
        }
    }
}
