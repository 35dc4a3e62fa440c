package app.hybrid

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.AppContext
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import face.IIMHost
import face.INavigatorHost
import face.IPopupHost

/**
 * Resolves the nearest host for a bridge call: fragment, then its parent fragment, then the bridge
 * itself, then the activity. dispatch must be assigned before any method runs, or lateinit access
 * throws.
 */
open class HostResolver {
    lateinit var dispatch: WebViewJSBridge


    fun getFragmentActivity(): FragmentActivity? {
        return dispatch.activity as? FragmentActivity
    }


    fun getContext(): Context? {
        // Falls back from the fragment's context to the activity, then to the application context.
        return getFragment()?.context ?: getFragmentActivity() ?: AppContext.getContext()
    }

    fun getFragment(): Fragment? {
        return dispatch.fragment
    }


    fun getIMHost(): IIMHost? {
        if (getFragment() is IIMHost) {//1. fragment是否支持
            return getFragment() as IIMHost
        }
        val pf = getFragment()?.parentFragment
        if (pf is IIMHost) {//2. parentFragment是否支持
            return pf
        }
        if (dispatch is IIMHost)
            return dispatch as IIMHost

        if (getFragmentActivity() is IIMHost)//3. activity是否支持
            return getFragmentActivity() as IIMHost
        return null
    }

    fun getNavigatorHost(): INavigatorHost? {
        if (getFragment() is INavigatorHost) {//1. fragment是否支持
            return getFragment() as INavigatorHost
        }
        val pf = getFragment()?.parentFragment
        if (pf is INavigatorHost) {//2. parentFragment是否支持
            return pf
        }
        if (dispatch is INavigatorHost)
            return dispatch as INavigatorHost

        if (getFragmentActivity() is INavigatorHost)//3. activity是否支持
            return getFragmentActivity() as INavigatorHost
        return null
    }

    fun getPopupHost(): IPopupHost? {
        if (getFragment() is IPopupHost) {//1. fragment是否支持
            return getFragment() as IPopupHost
        }
        val pf = getFragment()?.parentFragment
        if (pf is IPopupHost) {//2. parentFragment是否支持
            return pf
        }
        // Unlike the IM and navigator lookups, the bridge itself is not checked here.
        if (getFragmentActivity() is IPopupHost)//3. activity是否支持
            return getFragmentActivity() as IPopupHost
        return null
    }
}
