/*
 * Holds process-wide request logging state in a companion object: an enabled flag, an optional
 * LogCallback and a Moshi instance taken lazily from the network service. logParamsEncryptPair
 * wraps a URL with its plain and encrypted params in a ParamsEncryptPairRecord. It serializes that
 * record with Moshi and hands it to the callback under a fixed tag. The enabled flag is read only
 * through isRequestLogEnable, not by logParamsEncryptPair.
 */
package network2

import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.utils.LogRecordBasic
import com.netease.cloudmusic.network.utils.ParamsEncryptPair
import com.netease.cloudmusic.network.utils.ParamsEncryptPairRecord
import com.squareup.moshi.Moshi
import app.ServiceFacade

/**
 * @description:用来记录请求的具体日志
 */
class RequestLog {

    companion object {
        private var requestLogEnabled = false

        private var logCallback: LogCallback? = null

        /**
         * Resolved on the first getMoshi call, so the network service lookup waits until a record
         * is first serialized.
         */
        private val moshiLazy = lazy {
            (ServiceFacade.getService(INetworkService::class.java)).moshi
        }

        fun isRequestLogEnable(): Boolean {
            return requestLogEnabled
        }

        fun getLogCallback(): LogCallback? {
            return logCallback
        }

        fun disableRequestLog() {
            requestLogEnabled = false
        }

        fun enableRequestLog() {
            requestLogEnabled = true
        }

        /**
         * 日志上报
         */
        fun setLogCallback(callback: LogCallback?) {
            logCallback = callback
        }

        fun logParamsEncryptPair(url: String?, data: String?, encryptParams: String?) {
            // Any null or empty argument drops the record, as does a missing callback on the next
            // line, before any Moshi work happens.
            if (url.isNullOrEmpty() || data.isNullOrEmpty() || encryptParams.isNullOrEmpty()) {
                return
            }
            val callback = getLogCallback() ?: return
            val record = ParamsEncryptPairRecord(
                LogRecordBasic(2, "", url),
                ParamsEncryptPair(data, encryptParams)
            )
            callback.log(
                "CloudMusic_Http",
                getMoshi().adapter(ParamsEncryptPairRecord::class.java).toJson(record)
            )
        }

        fun getMoshi(): Moshi {
            return moshiLazy.value
        }
    }

}
