package bundle

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import biz.velrezo.UserLevelViewManager
import com.netease.appcommon.rn.module.RNLifeCircleModule
import com.netease.appcommon.voice.VoiceSignViewManager

/**
 * The app's own React Native package: the root view life-cycle module and the user level and
 * voice signature views. MoyiReactPackage and CommonReactPackage bring the rest.
 */
class BundleReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(RNLifeCircleModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf(UserLevelViewManager(), VoiceSignViewManager())
    }
}
