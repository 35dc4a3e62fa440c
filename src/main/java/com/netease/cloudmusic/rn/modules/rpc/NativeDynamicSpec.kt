package com.netease.cloudmusic.rn.modules.rpc

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * The JS spec of RTNDynamicBundle: dynamicImport(bundleId) loads a split part of the page's bundle
 * and settles the promise with where it was put.
 */
abstract class NativeDynamicSpec(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    abstract fun dynamicImport(bundleId: String?, promise: Promise?)
}
