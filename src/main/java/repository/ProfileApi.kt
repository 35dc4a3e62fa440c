/*
 * Retrofit service interface for profile calls; it declares no endpoints yet.
 */
package repository

@JvmSuppressWildcards
interface ProfileApi {

}
