/*
 * Exposes DynamicBundleModule to React Native as a TurboReactPackage under the name
 * "RTNDynamicBundle". getModule builds the module only when asked for that name, and
 * getReactModuleInfoProvider describes it with a one-entry map.
 */
package reactnative

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.netease.cloudmusic.reactnative.bundle.dynamic.DynamicBundleModule

class DynamicBundleReactPackage : TurboReactPackage() {
    /**
     * The five booleans are passed positionally to the ReactModuleInfo constructor, and the map is
     * rebuilt each time the provider is queried.
     */
    private fun createModuleInfos(): Map<String, ReactModuleInfo> = hashMapOf(
        MODULE_NAME to ReactModuleInfo(
            MODULE_NAME,
            DynamicBundleModule::class.java.name,
            false,
            false,
            true,
            false,
            true
        )
    )

    companion object {
        private const val MODULE_NAME = "RTNDynamicBundle"
    }

    override fun getModule(name: String?, reactContext: ReactApplicationContext): NativeModule? {
        // Any other name, including null, returns null, meaning this package has no module by that
        // name.
        return when (name) {
            MODULE_NAME -> DynamicBundleModule(reactContext)
            else -> null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
        ReactModuleInfoProvider { createModuleInfos() }
}
