package com.netease.cloudmusic.network.retrofit.interceptor

import java.util.concurrent.ConcurrentHashMap

/**
 * The tag a Retrofit request carries for the interceptors: extras that interceptors set and read
 * along one request, such as the mark that it was already retried once.
 */
class RetrofitTag {
    val params: MutableMap<String, String> = ConcurrentHashMap()
}
