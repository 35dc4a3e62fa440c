/*
 * Tracks the gzip decoding of one response for sampled monitoring. bindRequest takes a group from
 * the request tag and a path from the URL, markStart stamps the start time, and setResSize stores
 * a size. reportEnd and reportError then log a Monitor event with the time elapsed since
 * markStart. decompress inflates a gzip body and reports a "gzip" error when inflating throws or
 * gives nothing. The sample rate comes from custom config, is cached once it is positive, and is
 * clamped into 0.005..1.
 */
package com.netease.cloudmusic.network.interceptor

import android.annotation.SuppressLint
import android.os.SystemClock
import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import api.encrypt.PlainRequest
import net.rentarex.APIRequest
import okhttp3.Request
import java.io.IOException
import java.util.HashMap
import java.util.zip.GZIPInputStream

class ResponseSlimTracker {

    private var startTime: Long = 0
    private var resSize: Long = 0
    private var group: String? = null
    private var urlPath: String? = null

    private fun reportEvent(sceneId: String, step: String, currentSampleRate: Double, url: String?, group: String?, resSize: String?, reason: String?) {
        if (currentSampleRate <= 0) {
            return
        }
        // This tests the bound field, not the group parameter, so nothing is reported until
        // bindRequest has found an APIRequest or PlainRequest tag.
        if (this.group.isNullOrEmpty()) {
            return
        }
        // If markStart was never called, startTime is 0 and receiveCost becomes the whole
        // elapsedRealtime since boot.
        val receiveCost = (SystemClock.elapsedRealtime() - startTime).toString()
        val extMap = HashMap<String, Any>()
        extMap["step"] = step
        extMap["sceneID"] = url ?: ""
        extMap["group"] = group ?: ""
        extMap["receiveCost"] = receiveCost
        extMap["resSize"] = resSize ?: ""
        extMap["reason"] = reason ?: ""
        ServiceFacade.getService(Monitor::class.java)?.log(sceneId, -1, extMap, false, currentSampleRate)
    }

    fun setResSize(size: Long) {
        this.resSize = size
    }

    fun markStart() {
        startTime = SystemClock.elapsedRealtime()
    }

    @Suppress("MagicNumber")
    fun isGzipped(bytes: ByteArray): Boolean {
        // A gzip member needs at least a 10-byte header and an 8-byte trailer, so anything shorter
        // than 18 bytes is rejected.
        if (bytes.size < 18) {
            return false
        }
        val gzipId1Value: Byte = 0x1F
        val gzipId2Value: Byte = 0x8B.toByte()
        val compressionMethodMagic: Byte = 0x08
        // Checks the two gzip ID bytes and compression method 8, which is deflate.
        return bytes[0] == gzipId1Value && bytes[1] == gzipId2Value && bytes[2] == compressionMethodMagic
    }

    fun bindRequest(request: Request) {
        // An untagged request leaves group and urlPath at their previous values.
        val tag = request.tag() ?: return
        group = when (tag) {
            is APIRequest -> {
                tag.group
            }
            is PlainRequest -> {
                tag.getName()
            }
            else -> null
        }
        urlPath = request.url.encodedPath
    }

    fun reportError(reason: String) {
        reportEvent("response-slim-error", "error", sampleRate(), urlPath, group, resSize.toString(), reason)
    }

    fun reportEnd() {
        reportEvent("response-slim", "end", sampleRate(), urlPath, group, resSize.toString(), "")
    }

    @Throws(IOException::class)
    fun decompress(input: ByteArray): ByteArray = try {
        gunzip(input)
    } catch (e: IOException) {
        reportError("gzip")
        throw e
    }.takeIf(ByteArray::isNotEmpty) ?: run {
        reportError("gzip")
        throw IOException("gzip result is null.")
    }

    private fun gunzip(input: ByteArray): ByteArray {
        return GZIPInputStream(input.inputStream()).use {
            // The first buffer is six times the input, for example 600 bytes for 100 compressed
            // bytes. When a chunk would reach the end, the buffer grows by one 8 KiB step, which
            // always fits because a read returns at most buf.size bytes. At the end the result is
            // trimmed to offset.
            var results = ByteArray(input.size * 6)
            val buf = ByteArray(8 * 1024)
            var len: Int
            var offset = 0
            while (true) {
                len = it.read(buf, 0, buf.size)
                if (len == -1) {
                    break
                }
                if (offset + len >= results.size) {
                    val temp = ByteArray(results.size + buf.size)
                    System.arraycopy(results, 0, temp, 0, results.size)
                    results = temp
                }
                System.arraycopy(buf, 0, results, offset, len)
                offset += len
            }
            val resFinal = ByteArray(offset)
            System.arraycopy(results, 0, resFinal, 0, offset)
            resFinal
        }
    }

    companion object {

        private var cachedSampleRate: Double = 0.0

        @SuppressLint("TryCatchExceptionError")
        private fun getSampleRateFromConfigInner(): Double {
            // Only a positive rate is cached, so a zero rate or a failed lookup queries config
            // again on every call.
            if (cachedSampleRate > 0) {
                return cachedSampleRate
            }
            try {
                cachedSampleRate = ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(0.0, "networkResponseOpt#sampleRate")?.toDouble() ?: 0.0
            } catch (e: Exception) {
                e.printStackTrace()
                return 0.0
            }
            return cachedSampleRate
        }

        private fun sampleRate(): Double {
            var currentSampleRate = getSampleRateFromConfigInner()
            // For example, 0 or a failed lookup becomes 0.005, 0.3 stays 0.3, and 3.0 becomes 1.0.
            if (currentSampleRate <= 0.0) {
                currentSampleRate = 0.005
            } else if (currentSampleRate >= 1.0) {
                currentSampleRate = 1.0
            }
            return currentSampleRate
        }
    }

}
