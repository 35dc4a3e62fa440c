package app.network2

import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * The lateinit fields must be assigned before use. Reading one unset throws
 * UninitializedPropertyAccessException. source() returns the stored source, not the delegate's.
 */
class ResponseBodyWrapper : ResponseBody() {
    private lateinit var response: Response
    private lateinit var delegate: ResponseBody
    private lateinit var source: BufferedSource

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
