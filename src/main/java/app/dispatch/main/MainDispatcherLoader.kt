/*
 * Builds the main coroutine dispatcher once, when the object is first accessed, and keeps it in
 * dispatcher. The fast-loader flag is false, so factories come from ServiceLoader. The factory
 * with the highest loadPriority is asked to create the dispatcher.
 */
package app.dispatch.main

import coroutines.MainCoroutineDispatcher
import java.util.ServiceLoader
import kotlinx.coroutines.internal.MainDispatcherFactory

internal object MainDispatcherLoader {
    private val FAST_SERVICE_LOADER_ENABLED = false

    init {
        // The property is still read, but the fast service loader stays disabled
        systemProp("kotlinx.coroutines.fast.service.loader", true)
    }

    @JvmField
    val dispatcher: MainCoroutineDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): MainCoroutineDispatcher {
        return try {
            val factories = if (FAST_SERVICE_LOADER_ENABLED) {
                DispatcherLoader.loadFactories()
            } else {
                ServiceLoader.load(MainDispatcherFactory::class.java, MainDispatcherFactory::class.java.classLoader).iterator().asSequence().toList()
            }
            // An empty factory list makes handleMainFailure() throw. The catch below hands that
            // exception to handleMainFailure(e), which rethrows it, so the error comes out of the
            // object's initialization.
            factories.maxByOrNull { it.loadPriority }?.let { factory ->
                tryCreateDispatcher(factory, factories)
            } ?: handleMainFailure()
        } catch (e: Throwable) {
            handleMainFailure(e)
        }
    }
}
