/*
 * Encrypts outgoing request bodies with APICryptor, rewrites the path, then decrypts successful
 * responses. GorillaManager, built lazily from the bridge, supplies the version, state flags and
 * user-status handling. On an APICryptor failure, the config is refreshed under the per-instance
 * lock unless an earlier refresh already succeeded, and threads that find the lock held wait. The
 * request is then rerun at most once, tracked through its RetrofitTag params.
 */
package gorilla

import app.util4.AppUtils
import com.netease.cloudmusic.crypto.caesar.APICryptor
import com.netease.cloudmusic.crypto.caesar.APICryptorException
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.retrofit.interceptor.RetrofitTag
import analytics2.DevBiLogger
import download.NativeTags
import logging.Logger2
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.locks.ReentrantLock
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Response
import okio.Buffer

/**
 * gorilla 加密拦截器：加密请求体并把路径 /api/ 改为 /neapi/，再解密响应体
 */

class GorillaInterceptor(val bridge: GorillaBridge) : Interceptor {
    /**
     * Becomes true once updateGorillaSync returns non-null; later crypto failures then skip the
     * refresh and only retry.
     */
    @Volatile
    private var configUpdated = false
    private val encryptor by lazy {
        GorillaManager(bridge)
    }

    /**
     * LockSupplier creates a new ReentrantLock on each invoke, so each interceptor instance has
     * its own lock.
     */
    private val lock by lazy(LockSupplier.instance)

    override fun intercept(chain: Interceptor.Chain): Response {
        if (AppUtils.isDebuggable()) {
            if (!encryptor.isBridgeReady(bridge)) {
                return chain.proceed(chain.request())
            }
        }
        if (encryptor.hasInitError) {
            Logger2.error("GorillaManager InitError")
            return chain.proceed(chain.request())
        }
        val request = chain.request()
        val tag = request.header(NativeTags.NO_ENCRYPT_NATIVE_TAG) ?: ""
        // Only the exact value "true" opts out; a missing header is treated as empty and goes on
        // to encryption.
        if (tag == "true") {
            return chain.proceed(chain.request())
        }
        // runCatching is inline, so returns inside it leave intercept directly and bypass
        // onSuccess; exceptions inside, including those from recursive intercept calls, reach
        // onFailure.
        kotlin.runCatching {
            // Locking and unlocking at once just blocks until a thread refreshing the config
            // finishes; a free lock means no wait.
            if (lock.isLocked) {
                log("start waiting fetching encryptDecoder, url: ${chain.request().url}")
                lock.lock()
                log("unlock waiting fetching encryptDecoder, url: ${chain.request().url}")
                lock.unlock()
                log("end waiting fetching encryptDecoder, url: ${chain.request().url}")
            }
            val request = chain.request()
            // In this state the request goes out unencrypted with X-USER-STATUS 888, and any
            // non-empty reply status goes to handleUserStatus.
            if (encryptor.isNoUpdateStatus) {
                val resp = chain.proceed(request.newBuilder().addHeader("X-USER-STATUS", "888").build())
                val headerStatus = resp.header("X-USER-STATUS", "")
                if (!headerStatus.isNullOrEmpty())
                    encryptor.handleUserStatus(headerStatus)
                return resp
            }

            val body = request.body
            val buf = Buffer()
            val encrypt: String = try {
                // OkHttp reports an unknown length as -1, so such bodies are encrypted as null,
                // like missing or empty ones.
                if (body == null || body.contentLength() <= 0) {
                    APICryptor.encrypt(null)
                } else {
                    body.writeTo(buf)
                    APICryptor.encrypt(buf.readByteArray())
                }
            } catch (e: APICryptorException) {
                runCatching {
                    val sw = StringWriter()
                    e.printStackTrace(PrintWriter(sw))
                    DevBiLogger.log("APICRYPTOR_ENCRYPT",
                        "gorilla", encryptor.gorilla.toString(),
                        "request", chain.request().url.toString(),
                        "version", encryptor.version,
                        "exception", sw.toString())
                }
                throw e
            }
            if (AppUtils.isDebuggable()) {
                Logger2.debug("RawRequest: ${request} + \nencrypt: ${encrypt}")
            }
            //修改路径  api -> neapi
            val url = request.url.toString().replaceFirst("/api/", "/neapi/")
            val httpUrl = url.toHttpUrlOrNull()
            // The request is always resent as a POST with the ciphertext, keeping the original
            // body's content type, or none.
            val encryptBody = encrypt.toRequestBody(body?.contentType())
            val builder = request.newBuilder().addHeader("X-ER", encryptor.version.toString())
            val encryptRequest = builder.url(httpUrl!!).post(encryptBody).build()
            if (AppUtils.isDebuggable()) {
                Logger2.debug("ERequest: ${encryptRequest}")
            }
            val encryptResponse = chain.proceed(encryptRequest)
            // Failed responses come back still encrypted and skip user-status handling.
            if (!encryptResponse.isSuccessful) return encryptResponse
            val userStatus = encryptResponse.header("X-USER-STATUS", "")
            // A true result reruns the request once after closing this response; a repeat, or a
            // request without a RetrofitTag, throws CMNetworkIOException with the status.
            if (encryptor.handleUserStatus(userStatus)) {
                runCatching {
                    DevBiLogger.log("APICRYPTOR_STATE",
                        "gorilla", encryptor.gorilla.toString(),
                        "request", chain.request().url.toString(),
                        "version", encryptor.version,
                        "status", userStatus)
                }
                if (!markRetry(chain.request())) throw CMNetworkIOException(userStatus)
                encryptResponse.close()
                return intercept(chain)
            }
            var response = encryptResponse
            val responseBody = response.body
            if (responseBody != null) {
                // string() consumes the encrypted body; only decrypted bytes, when non-null,
                // replace it.
                val value = responseBody.string()
                if (AppUtils.isDebuggable()) {
                    Logger2.debug("ResponseValue: ${value}")
                }
                val data: ByteArray? = try {
                    APICryptor.decrypt(value)
                } catch (e: APICryptorException) {
                    runCatching {
                    val sw = StringWriter()
                    e.printStackTrace(PrintWriter(sw))
                    DevBiLogger.log("APICRYPTOR_DECRYPT",
                        "decrypt", value,
                        "gorilla", encryptor.gorilla.toString(),
                        "version", encryptor.version,
                        "request", chain.request().url.toString(),
                        "exception", sw.toString())
                }
                    throw e
                }
                if (data != null) {
                    response = response.newBuilder().body(data.toResponseBody(responseBody.contentType())).build()
                }
            }
            if (AppUtils.isDebuggable()) {
                Logger2.debug("DResponse: $response")
            }
            response
        }.onFailure {
            it.printStackTrace()
            if (it is APICryptorException) {
                log("exception: $it, url: ${chain.request().url}")
                // Every failing thread passes through the lock, but a refresh happens only while
                // configUpdated is false; a null result leaves it false, so the next failure tries
                // the refresh again.
                lock.lock()
                if (!configUpdated) {
                    log("------>\nfirst Enter Lock, url: ${chain.request().url} \n config updating start.......")
                    configUpdated = encryptor.updateGorillaSync() != null
                    log("config updating end\n<------")
                }
                lock.unlock()
                // A second crypto failure for the same request becomes a CMNetworkIOException.
                if (!markRetry(chain.request())) throw CMNetworkIOException(it)
                return intercept(chain)
            }
            throw it
        }.onSuccess {
            return it
        }
        return chain.proceed(request)
    }


    private fun log(info: String) {
        Logger2.tag("encryptDecoder").d(info)
    }

    /**
     * 标记请求已做过一次加密重试，已标记过则返回 false
     */
    private fun markRetry(request: Request): Boolean {
        // The marker sits in the RetrofitTag params of the request that chain.request() returns
        // again on recursion, so it survives the retry; other tags return false.
        if (request.tag() is RetrofitTag) {
            val tag = request.tag() as RetrofitTag
            val extra = tag.params
            if (extra["ENCRYPT_RETRY"] != null) {
                return false
            }
            (request.tag() as RetrofitTag).params["ENCRYPT_RETRY"] = "ENCRYPT_RETRY"
            return true
        }
        return false
    }


    internal class LockSupplier : () -> ReentrantLock {
        override fun invoke(): ReentrantLock {
            return ReentrantLock()
        }

        companion object {
            val instance = LockSupplier()
        }
    }
}
