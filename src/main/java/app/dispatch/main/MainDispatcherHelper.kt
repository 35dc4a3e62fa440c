/*
 * Turns a chosen MainDispatcherFactory into a main dispatcher and sends every creation failure
 * down one path. SUPPORT_MISSING is false, so handleMainFailure never returns. It rethrows the
 * failure it was given, or throws IllegalStateException when it was given none.
 */
package app.dispatch.main

import coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

private val SUPPORT_MISSING = false

internal fun tryCreateDispatcher(factory: MainDispatcherFactory, mainFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher {
    return try {
        factory.createDispatcher(mainFactories)
    } catch (e: Throwable) {
        handleMainFailure(e, factory.hintOnError())
    }
}

internal fun handleMainFailure(e: Throwable? = null, errorHint: String? = null): MainDispatcher {
    if (SUPPORT_MISSING) return MainDispatcher(e, errorHint)
    if (e != null) throw e
    missingMainDispatcher()
}

/**
 * True only for a dispatcher whose immediate form is a MainDispatcher, which is what
 * handleMainFailure returns when SUPPORT_MISSING is set.
 */
internal fun isMissingMainDispatcher(dispatcher: MainCoroutineDispatcher) = dispatcher.immediate is MainDispatcher

fun missingMainDispatcher(): Nothing = throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")
