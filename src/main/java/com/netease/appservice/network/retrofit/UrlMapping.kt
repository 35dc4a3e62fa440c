/*
 * Fixed table for PathRewriteInterceptor: keys are request paths without their first segment, and
 * values are the text that replaces them.
 */
package com.netease.appservice.network.retrofit

interface UrlMapping {
    companion object UrlMappingHolder {
        val urls: Map<String, String> = mutableMapOf<String, String>().apply {
            put("middle/im/token/get","laike/im/token/get")
            put("middle/im/contact/list","laike/chat/contact/list")
            put("user/register/device","laike/user/register/device")
        }
    }
}
