package app.body

import java.io.IOException
import okhttp3.ResponseBody

/**
 * Turns a response body into the text the converters parse.
 */
interface BodyParser {
    /**
     * Reads the whole body; the body is consumed by the call.
     */
    @Throws(IOException::class)
    fun readString(body: ResponseBody): String
}
