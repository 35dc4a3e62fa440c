/*
 * An empty interface whose class token ApiHost passes to serviceCreate, with Java wildcards
 * suppressed.
 */
package api

import kotlin.jvm.JvmSuppressWildcards

@JvmSuppressWildcards
interface ApiMarker
