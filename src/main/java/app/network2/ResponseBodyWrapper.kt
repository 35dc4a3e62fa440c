/*
 * Serves reads from a caller-supplied source while keeping the original body's content length,
 * content type and close behaviour, and carries the okhttp Response it came from so it can be
 * fetched back through getResponse.
 */
package app.network2

import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * source() returns the stored source, not the delegate's.
 */
class ResponseBodyWrapper(
    private val response: Response,
    private val delegate: ResponseBody,
    private val source: BufferedSource
) : ResponseBody() {

    fun getResponse(): Response {
        return response
    }

    override fun close() {
        delegate.close()
    }

    override fun contentLength(): Long {
        return delegate.contentLength()
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    override fun source(): BufferedSource {
        return source
    }
}
