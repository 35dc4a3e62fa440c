/*
 * Retrofit service interface with no methods; JvmSuppressWildcards drops generic wildcards.
 */
package app.profile.binding

import kotlin.jvm.JvmSuppressWildcards

@JvmSuppressWildcards
interface PendantService {

}
