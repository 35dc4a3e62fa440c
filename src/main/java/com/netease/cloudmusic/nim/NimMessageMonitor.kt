/*
 * Reports the lifecycle of one-to-one IM messages to a Monitor under the NimFullLinkMonitor name:
 * the SDK send, the send acknowledgment and the arrival of incoming messages. Each track method
 * returns at once unless enabled is true, the message is non-null and its session type is P2P, and
 * trackArrive also keeps only incoming messages. Times come from the NTP service and fall back to
 * 0 when it is missing. statusObserver stores the NTP time of the last login, and trackArrive
 * compares message times against it to mark a message as active. messageObserver passes each
 * message of a batch to trackArrive.
 */
package com.netease.cloudmusic.nim

import com.netease.cloudmusic.live.intp.INtpService
import com.netease.cloudmusic.monitor.Monitor
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sampling.RateSampler
import app.ServiceFacade
import app.ServiceLocator
import kotlin.random.Random
import org.json.JSONObject
import org.json.JSONException

object NimMessageMonitor {

    var enabled: Boolean = false
        private set
    private var accountId: String? = null
    private const val largeDelayThreshold: Long = 10 * 1000 * 1000
    private const val smallDelayThreshold: Long = 1 * 1000 * 1000
    private val random = Random(System.currentTimeMillis())

    private const val clientExtKey = "clientExt"
    /**
     * Resolved on the first log call. A RateSampler is attached only when no sampler is registered
     * under that name, so an existing one is kept.
     */
    private val monitor by lazy {
        ServiceLocator.getService<Monitor>(Monitor::class.java)
            .also {
                if (it.getSampler("NimFullLinkMonitor") == null) {
                    it.setSampler("NimFullLinkMonitor", RateSampler("monitor#NimFullLinkMonitor", "sampleRate"))
                }
            }
    }
    /**
     * Stays 0 until a LOGINED status is seen, so before any login every message with a positive
     * time counts as active.
     */
    private var loginNtpTime: Long = 0
    private val messageObserver = Observer<List<IMMessage>> { imMessages ->
        imMessages.forEach {
            trackArrive(it)
        }
    }
    private val statusObserver = Observer<StatusCode> {
        if (it == StatusCode.LOGINED) {
            loginNtpTime = ServiceFacade.getService(INtpService::class.java)?.ntpTime ?: 0L
        }
    }

    fun trackArrive(message: IMMessage?) {
        if (!enabled) {
            return
        }
        if (message == null) {
            return
        }
        if (message.sessionType != SessionTypeEnum.P2P) {
            return
        }
        if (message.direct != MsgDirectionEnum.In) {
            return
        }
        // A missing extension, or a clientExt value that is not a map, gives null here and so a
        // sender time of 0.
        val clientExt = message.remoteExtension?.get(clientExtKey) as? MutableMap<String, Any?>
        val middleMsgId = message.remoteExtension?.get("middleMsgId") ?: ""
        // The as? Long cast yields 0 for any value that is not a Long, including one stored as an
        // Int.
        val middleMsgTime = clientExt?.get("middleMsgNtpTime") as? Long ?: 0L
        val ntpTime = ServiceFacade.getService(INtpService::class.java)?.ntpTime ?: 0L
        // With ntpTime 5_000_800 and middleMsgTime 5_000_000, delay is 800. It is negative when
        // the sender time is later than the local NTP time.
        val delay = ntpTime - middleMsgTime
        val isActive: Boolean = message.time > loginNtpTime
        // All values are read before launching, so the coroutine logs the times seen at call time.
        GlobalScope.launch {
            val attrs = hashMapOf<String, Any>()
            attrs["middleImScene"] = "middle_im_p2p"
            attrs["stage"] = "im_p2p_msg_receive_client"
            attrs["action"] = "arrive"
            attrs["middleMsgId"] = middleMsgId
            attrs["spend"] = if (middleMsgTime == 0L) 0L else delay
            attrs["clientMsgId"] = message.uuid
            attrs["fromAccId"] = accountId ?: ""
            attrs["toAccId"] = message.sessionId ?: ""
            attrs["middleMsgNtpTime"] = ntpTime
            attrs["timestamp"] = ntpTime
            attrs["isMeOnline"] = isActive
            attrs["clientLogTime"] = ntpTime
            attrs["active"] = if (isActive) 1 else 0
            // Only active messages with a sender time and a positive delay are logged. For
            // example, a message whose time is not after loginNtpTime is dropped.
            if (isActive && delay > 0 && middleMsgTime != 0L) {
                monitor.log("NimFullLinkMonitor", 1, attrs)
            }
        }
    }

    fun trackSend(message: IMMessage?) {
        if (!enabled) {
            return
        }
        if (message == null) {
            return
        }
        if (message.sessionType != SessionTypeEnum.P2P) {
            return
        }
        val middleMsgId = message.remoteExtension?.get("middleMsgId") ?: ""
        val ntpTime = ServiceFacade.getService(INtpService::class.java)?.ntpTime ?: 0L
        val attrs = hashMapOf<String, Any>()
        attrs["middleImScene"] = "middle_im_p2p"
        attrs["stage"] = "im_p2p_msg_send_client"
        attrs["action"] = "sdk_send"
        attrs["middleMsgId"] = middleMsgId
        attrs["clientMsgId"] = message.uuid
        attrs["fromAccId"] = accountId ?: ""
        attrs["toAccId"] = message.sessionId
        attrs["middleMsgNtpTime"] = ntpTime
        attrs["clientLogTime"] = ntpTime
        // Unlike the other two track methods, this one logs on the calling thread and skips
        // nothing once the filters pass.
        monitor.log("NimFullLinkMonitor", 1, attrs)
    }

    fun trackSendAck(message: IMMessage?, statusCode: Int? = null) {
        if (!enabled) {
            return
        }
        if (message == null) {
            return
        }
        if (message.sessionType != SessionTypeEnum.P2P) {
            return
        }
        GlobalScope.launch {
            val finalStatusCode = resolveResponseCode(message, statusCode)
            // Success means no code was resolved or the code is 0. A callbackExtension of
            // {"responseCode":404} gives 404, which produces a FAILED record with errorCode 404
            // and the raw text in errorExt.
            val isSuccess = finalStatusCode == null || finalStatusCode == 0
            // Without the NTP service, both time fields hold an empty string instead of 0.
            val ntpTime = ServiceFacade.getService(INtpService::class.java)?.ntpTime ?: ""
            val attrs = hashMapOf<String, Any>()
            attrs["middleImScene"] = "middle_im_p2p"
            attrs["stage"] = "im_p2p_msg_send_client"
            attrs["action"] = "send_ack"
            val middleMsgId = message.remoteExtension?.get("middleMsgId") ?: ""
            attrs["middleMsgId"] = middleMsgId
            attrs["sendStatus"] = if (isSuccess) "SUCCESS" else "FAILED"
            attrs["status"] = if (isSuccess) "SUCCESS" else "FAILED"
            attrs["clientMsgId"] = message.uuid
            attrs["fromAccId"] = accountId ?: ""
            attrs["toAccId"] = message.sessionId
            attrs["middleMsgNtpTime"] = ntpTime
            attrs["clientLogTime"] = ntpTime
            if (!isSuccess) {
                attrs["errorCode"] = finalStatusCode ?: ""
                attrs["errorExt"] = message.callbackExtension ?: ""
            }
            monitor.log("NimFullLinkMonitor", 1, attrs)
        }
    }

    /**
     * 当手动传递了statusCode时，使用传递进来的statusCode，否则就尝试从message的回调扩展中读取
     */
    private fun resolveResponseCode(message: IMMessage?, statusCode: Int?): Int? {
        if (statusCode != null) {
            return statusCode
        }
        val callbackExtension = message?.callbackExtension
        if (!callbackExtension.isNullOrBlank()) {
            // optInt returns 0 when "responseCode" is absent, which the caller treats as success.
            // Text that isn't a JSON object yields no code.
            return try {
                JSONObject(callbackExtension).optInt("responseCode")
            } catch (e: JSONException) {
                null
            }
        }
        // A null or blank callbackExtension with no explicit code ends here, and trackSendAck
        // reports that as success.
        return null
    }
}
