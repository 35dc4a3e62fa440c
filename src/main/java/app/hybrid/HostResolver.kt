/*
 * Finds which object around a web bridge handles a given capability by checking candidates in a
 * fixed priority order. Each lookup reads the current fragment and activity from host on every
 * call, so results follow whatever the bridge holds at that moment.
 */
package app.hybrid

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.AppContext
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import app.list.ResultListener
import app.list.WebviewActions
import app.list.WebviewQueryHost

/**
 * Resolves the nearest host for a bridge call: fragment, then its parent fragment, then the bridge
 * itself, then the activity. host must be assigned before any method runs, or lateinit access
 * throws.
 */
open class HostResolver {
    lateinit var host: WebViewJSBridge


    val fragmentActivity: FragmentActivity?
        get() = host.activity as? FragmentActivity


    /**
     * Falls back from the fragment's context to the activity, then to the application context, so
     * this is null only if all three are null.
     */
    val context: Context?
        get() = fragment?.context ?: fragmentActivity ?: AppContext.getContext()

    val fragment: Fragment?
        get() = host.fragment


    /**
     * Candidates are checked fragment, parent fragment, the bridge itself, then activity, and the
     * first match wins.
     */
    val imHost: ResultListener? get() {
        if (fragment is ResultListener) {//1. fragment是否支持
            // The explicit cast is needed because fragment has a custom getter, which blocks
            // Kotlin's smart cast; the local pf below smart-casts without one.
            return fragment as ResultListener
        }
        val pf = fragment?.parentFragment
        if (pf is ResultListener) {//2. parentFragment是否支持
            return pf
        }
        // This bridge check sits between the parent fragment and the activity and has no number in
        // the step comments.
        if (host is ResultListener)
            return host as ResultListener

        if (fragmentActivity is ResultListener)//3. activity是否支持
            return fragmentActivity as ResultListener
        return null
    }

    val navigatorHost: WebviewQueryHost? get() {
        if (fragment is WebviewQueryHost) {//1. fragment是否支持
            return fragment as WebviewQueryHost
        }
        val pf = fragment?.parentFragment
        if (pf is WebviewQueryHost) {//2. parentFragment是否支持
            return pf
        }
        if (host is WebviewQueryHost)
            return host as WebviewQueryHost

        if (fragmentActivity is WebviewQueryHost)//3. activity是否支持
            return fragmentActivity as WebviewQueryHost
        return null
    }

    /**
     * Unlike the other two lookups, this one never checks the bridge itself. A bridge implementing
     * WebviewActions is not returned.
     */
    val popupHost: WebviewActions? get() {
        if (fragment is WebviewActions) {//1. fragment是否支持
            return fragment as WebviewActions
        }
        val pf = fragment?.parentFragment
        if (pf is WebviewActions) {//2. parentFragment是否支持
            return pf
        }
        if (fragmentActivity is WebviewActions)//3. activity是否支持
            return fragmentActivity as WebviewActions
        return null
    }
}
