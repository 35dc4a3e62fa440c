package network

import com.netease.cloudmusic.network.cronet.CronetEventListener
import okhttp3.Request
import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException
import java.nio.ByteBuffer

/** The response body CronetEventListener hands on, fed by Cronet's callbacks. */
class CronetBodyTest {

    private val cronet = object : UrlRequest() {
        override fun start() {}
        override fun followRedirect() {}
        override fun read(buffer: ByteBuffer) {}
        override fun cancel() {}
        override fun isDone() = false
        override fun getStatus(listener: UrlRequest.StatusListener) {}
    }

    private val events = object : CronetEventListener(null, Request.Builder().url("http://127.0.0.1/").build(), null) {
        override fun onResponseHeadersReady(info: UrlResponseInfo) {}
        override fun notifyFinished(e: CronetException, info: UrlResponseInfo?) {}
    }

    /** A request that fails after part of the body arrived fails the body's reader. */
    @Test
    fun failureMidBodyFailsTheBody() {
        val body = events.body()
        events.onReadCompleted(cronet, null, ByteBuffer.allocate(16).put("partial".toByteArray()))
        events.onFailed(cronet, null, object : CronetException("connection reset", null) {})
        assertThrows(IOException::class.java) { body.readUtf8() }
    }
}
