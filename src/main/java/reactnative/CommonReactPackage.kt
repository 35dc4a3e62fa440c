/*
 * Registers three native modules with React Native, for context, cache and network info, each
 * built on the given application context. It contributes no view managers.
 */
package reactnative

import android.annotation.SuppressLint
import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonCacheModule
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonContextModule
import com.netease.cloudmusic.module.reactnative.netinfo.NetInfoModule

@SuppressLint("NoCommentError")
class CommonReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // A new list is built on every call, so each call creates fresh module instances bound to
        // that reactContext.
        return mutableListOf<NativeModule>().apply {
            add(CommonContextModule(reactContext))
            add(CommonCacheModule(reactContext))
            add(NetInfoModule(reactContext))
        }
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        // An empty list means this package adds no native UI components.
        return mutableListOf()
    }
}
