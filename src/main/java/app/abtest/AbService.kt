/*
 * Retrofit service interface that AbMetaRepository instantiates; no endpoints are declared on it.
 */
package app.abtest

import kotlin.jvm.JvmSuppressWildcards

@JvmSuppressWildcards
interface AbService
