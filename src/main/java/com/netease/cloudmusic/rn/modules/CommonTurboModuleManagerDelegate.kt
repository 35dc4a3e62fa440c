package com.netease.cloudmusic.rn.modules

import com.facebook.react.ReactPackage
import com.facebook.react.ReactPackageTurboModuleManagerDelegate
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Turbo module lookup over the app's packages: a module is built by the first TurboReactPackage
 * that knows its name.
 */
class CommonTurboModuleManagerDelegate(reactContext: ReactApplicationContext, packages: List<ReactPackage>) :
    ReactPackageTurboModuleManagerDelegate(reactContext, packages) {

    class Builder : ReactPackageTurboModuleManagerDelegate.Builder() {
        override fun build(context: ReactApplicationContext, packages: List<ReactPackage>): ReactPackageTurboModuleManagerDelegate =
            CommonTurboModuleManagerDelegate(context, packages)
    }
}
