/*
 * Decides whether an OkHttp request should go through Cronet and supplies the helpers
 * CronetInterceptor needs for that path. shouldUseCronet first applies a chain of vetoes: engine
 * not ready, permanent downgrade, request tags, a method annotation, the proxy configuration and a
 * debug preference. Only then does it look at the request kind and the host. failureCount is
 * shared state: the interceptor increments it after Cronet failures, and isDowngradedForever reads
 * it here. The helpers also join cookies into one header value and read OkHttp's call event
 * listener by reflection.
 */
package com.netease.cloudmusic.network.cronet

import download.CronetDisabled
import com.netease.mam.agent.http.okhttp3.MamSingleEventListener
import api.encrypt.PlainRequest
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Cookie
import okhttp3.EventListener
import okhttp3.Request
import okhttp3.internal.connection.RealCall
import proxy.config.ProxyConfigLoader
import net.rentarex.APIRequest
import net.rentarex.BaseRequest
import net.rentarex.CDNRequest
import retrofit2.Invocation
import app.util4.AppUtils
import app.util4.SharedPreferenceProvider

/**
 * 工具函数类
 */
internal object CronetHelper {
    /**
     * Only debuggable builds read the "cronetOpen" preference, which defaults to true. Release
     * builds never switch Cronet off through this check.
     */
    private fun isCronetSwitchedOff(): Boolean {
        if (AppUtils.isDebuggable()) {
            return !SharedPreferenceProvider.getDefaultPreferences().getBoolean("cronetOpen", true)
        }
        return false
    }

    /**
     * shouldUseCronet treats a true result here as a reason to skip Cronet.
     */
    private fun isLowSpeedNetwork(): Boolean {
        return ProxyConfigLoader.isSpTypeKnown()
    }

    private fun hasApiNoCronetTag(okRequest: Request): Boolean {
        val requestTag = okRequest.tag()
        var isNoCronetTag = false
        if (requestTag is APIRequest) {
            isNoCronetTag = requestTag.isNoCronet()
        }
        return isNoCronetTag
    }

    /**
     * A BaseRequest tag whose isPrefetched is true also keeps the request off Cronet.
     */
    private fun hasNoCronetTag(okRequest: Request): Boolean {
        val apiRequestTag = okRequest.tag()
        return apiRequestTag is BaseRequest<*> && apiRequestTag.isPrefetched
    }

    /**
     * Reads CronetDisabled from the service method reached through the Retrofit Invocation tag. A
     * missing tag, method or annotation yields false.
     */
    private fun isAnnotatedNoCronet(okRequest: Request): Boolean {
        val invocation = okRequest.tag(Invocation::class.java)
        val method = invocation?.method()

        val cronetDisabled = method?.getAnnotation(CronetDisabled::class.java)
        return cronetDisabled?.noCronet ?: false
    }

    /**
     * Example: cookies a=1 and b=2 give "a=1; b=2". An empty list gives an empty string.
     */
    fun joinCookies(cookies: List<Cookie>): String {
        val builder = StringBuilder()
        cookies.forEachIndexed { index, cookie ->
            if (index > 0) {
                builder.append("; ")
            }
            builder.append(cookie.name).append('=').append(cookie.value)
        }
        return builder.toString()
    }

    /**
     * Incremented by CronetInterceptor after each non-retryable Cronet failure that fell back to
     * OkHttp. Once it reaches 5 in a non-debuggable build, Cronet stays off for the life of the
     * process.
     */
    val failureCount = AtomicInteger(0)
    fun isDowngradedForever(): Boolean {
        return !AppUtils.isDebuggable() && failureCount.get() >= 5
    }

    fun isApiRequest(request: Request): Boolean {
        val tag = request.tag()
        return tag is APIRequest || tag is PlainRequest
    }

    fun isCdnRequest(request: Request): Boolean {
        val tag = request.tag()
        return tag is CDNRequest<*>
    }

    fun isCdnNoCronet(request: Request): Boolean {
        return if (isCdnRequest(request)) {
            val tag = request.tag() as CDNRequest<*>
            tag.isCdnNoCronet()
        } else {
            false
        }
    }

    /**
     * Reads RealCall's private field by reflection. It throws if that field is absent, and
     * unwrapEventListener catches that.
     */
    fun getEventListener(call: RealCall): EventListener {
        val eventListenerFiled = call.javaClass.getDeclaredField("eventListener")
        eventListenerFiled.isAccessible = true
        val eventListener = eventListenerFiled.get(call)
        return eventListener as EventListener
    }

    /**
     * A MamSingleEventListener is unwrapped to the "impl" field declared on its superclass. It
     * returns null if impl is not an EventListener or if reflection fails. Any other listener is
     * returned as is.
     */
    fun unwrapEventListener(call: RealCall): EventListener? {
        try {
            val eventListener = getEventListener(call)
            if (eventListener is MamSingleEventListener) {
                val superclass = eventListener.javaClass.superclass
                if (superclass != null) {
                    val implField = superclass.getDeclaredField("impl")
                    implField.isAccessible = true
                    val impl = implField.get(eventListener)
                    return if (impl is EventListener) {
                        impl
                    } else {
                        null
                    }
                }
            }
            return eventListener
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private const val vodHostPattern = "^vodhost(\\d+)c?.media.example$"
    /**
     * Any single veto forces false. Otherwise && binds tighter than ||: API requests always
     * qualify, and CDN requests qualify only when the host misses the pattern and CronetGate
     * enables CDN. Example: a CDN request to vodhost12c.media.example matches the pattern and
     * stays on OkHttp.
     */
    fun shouldUseCronet(okRequest: Request): Boolean {
        return if (!CronetManager.getInstance().isReady || isDowngradedForever() ||
                hasApiNoCronetTag(okRequest) || isLowSpeedNetwork() ||
                isAnnotatedNoCronet(okRequest) || hasNoCronetTag(okRequest) ||
                isCronetSwitchedOff()) {
            false
        } else isApiRequest(okRequest) || isCdnRequest(okRequest) &&
                !Regex(vodHostPattern).matches(okRequest.url.host) && CronetGate.isCdnEnabled()
    }
}
