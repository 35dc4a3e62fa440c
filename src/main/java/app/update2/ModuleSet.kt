/*
 * Builds the set of debug status providers for one module, links each one to a PreloadDebugPanel,
 * and keeps them in a map keyed by class. Callers fetch a provider by its class through getModule,
 * attachView passes an activity and view on to the panel, and destroyAll tears down the providers.
 */
package app.update2

import android.app.Activity
import android.view.View

class ModuleSet(moduleName: String, url: String) {
    /**
     * Linked map keeps construction order, so destroyAll calls onDestroy in that order.
     */
    private val modules = linkedMapOf<Class<out StatusProvider>, StatusProvider>()
    private val dispatcher = PreloadDebugPanel(moduleName)
    init {
        val fallback = FallbackBundleChecker(moduleName)
        dispatcher.observeFallback(fallback)
        modules[FallbackBundleChecker::class.java] = fallback

        val split = SplitPackagePreload()
        dispatcher.observeUnpack(split)
        modules[SplitPackagePreload::class.java] = split

        val offline = OfflinePackagePreload(moduleName)
        dispatcher.observeDownload(offline)
        modules[OfflinePackagePreload::class.java] = offline

        val api = ApiPreload(moduleName, url)
        dispatcher.observeApi(api)
        modules[ApiPreload::class.java] = api

        val info = BundleStatusReporter()
        dispatcher.observeBundleInfo(info)
        modules[BundleStatusReporter::class.java] = info
    }

    fun destroyAll() {
        modules.forEach {
            it.value.onDestroy()
        }
        // Cleared after destruction, so getModule returns null for every class afterwards.
        modules.clear()
    }

    fun <T: StatusProvider> getModule(classType: Class<T>): T? {
        // Lookup matches the exact registered class and yields null when no entry exists.
        return modules[classType] as? T
    }

    fun attachView(activity: Activity, view: View) {
        dispatcher.bind(activity, view)
    }
}
