package com.netease.cloudmusic.reactnative

import android.content.Context
import com.facebook.react.devsupport.BridgeDevSupportManager
import com.facebook.react.devsupport.DevSupportManagerFactory
import com.facebook.react.devsupport.interfaces.DevSupportManager

/**
 * Dev support for bundles loaded from a file: the bridge dev support manager, so the debug tool
 * can point a page at a packager (see ReactNativeBridge.loadFromDebugServer).
 */
class DevSupportFactory : DevSupportManagerFactory {
    override fun create(applicationContext: Context, jsAppBundleName: String, enableOnCreate: Boolean): DevSupportManager =
        BridgeDevSupportManager(applicationContext, jsAppBundleName, enableOnCreate)
}
