package app.body

import java.io.IOException
import okhttp3.ResponseBody

/**
 * Reads the body as text in the charset its content type names, UTF-8 when it names none.
 */
class StringBodyParser : BodyParser {
    @Throws(IOException::class)
    override fun readString(body: ResponseBody): String {
        return body.string()
    }
}
