/*
 * Puts the token in a header named headName; addHeader appends, so an existing header of that name
 * is kept too.
 */
package anticheat

import okhttp3.Request

class HeaderAntiCheatInterceptor(
    private val headName: String,
    matcher: (String, String) -> Boolean,
    holder: AntiCheatProvider
) : AbstractTokenInterceptor(matcher, holder) {
    override fun addToken(request: Request, token: String): Request =
        request.newBuilder().addHeader(headName, token).build()
}
