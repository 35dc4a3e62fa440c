/*
 * Empty Retrofit service interface; ActiveDataSource and both gap repositories create proxies of
 * it.
 */
package app.active

@JvmSuppressWildcards
interface ActiveApi {

}
