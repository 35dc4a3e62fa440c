/*
 * Reports registration, purchase, trueperson completion, retention and first message sending to a
 * Monitor service obtained from ServiceLocator. Each event has its own lazy property that fetches
 * the Monitor and, on first access, registers a RateSampler2 for that event name unless one
 * already exists, so samplers are set up only for the events actually logged. Every log call
 * passes the event name, 1 and a map of parameters. firstDoing keeps a doneFlag mask like the
 * other loggers but forwards only bit 64.
 */
package com.netease.cheers.logger

import app.ServiceLocator
import app.prefs3.AppPrefs
import sampling.RateSampler2
import com.netease.cloudmusic.monitor.Monitor
import org.json.JSONException
import org.json.JSONObject

class PylongLogger : IAdLogger {
    private var doneFlag by AppPrefs.PrefDelegate("pylon", 0)
    private val sendMessageMonitor by lazy {
        // The sampler check runs once, inside lazy initialization; an existing sampler for
        // Send_message is left as it is.
        ServiceLocator.getService(Monitor::class.java).also { monitor ->
            if (monitor.getSampler("Send_message") == null) {
                monitor.setSampler("Send_message", RateSampler2(1.0))
            }
        }
    }
    /**
     * This follows the same pattern as the other monitor properties: ServiceLocator is asked
     * again, and only the sampler name differs.
     */
    private val retentionMonitor by lazy {
        ServiceLocator.getService(Monitor::class.java).also { monitor ->
            if (monitor.getSampler("Retention") == null) {
                monitor.setSampler("Retention", RateSampler2(1.0))
            }
        }
    }
    private val purchaseMonitor by lazy {
        ServiceLocator.getService(Monitor::class.java).also { monitor ->
            if (monitor.getSampler("af_purchase") == null) {
                monitor.setSampler("af_purchase", RateSampler2(1.0))
            }
        }
    }
    private val completeRegistrationMonitor by lazy {
        ServiceLocator.getService(Monitor::class.java).also { monitor ->
            if (monitor.getSampler("af_complete_registration") == null) {
                monitor.setSampler("af_complete_registration", RateSampler2(1.0))
            }
        }
    }
    private val completedTruepersonMonitor by lazy {
        ServiceLocator.getService(Monitor::class.java).also { monitor ->
            if (monitor.getSampler("completed_trueperson") == null) {
                monitor.setSampler("completed_trueperson", RateSampler2(1.0))
            }
        }
    }
    private val initiatedTruepersonMonitor by lazy {
        ServiceLocator.getService(Monitor::class.java).also { monitor ->
            if (monitor.getSampler("initiated_trueperson") == null) {
                monitor.setSampler("initiated_trueperson", RateSampler2(1.0))
            }
        }
    }

    override fun customLog(input: LogPayload) {
        throw NullPointerException()
    }

    @Throws(JSONException::class)
    override fun completeRegistration(method: String, gender: Int) {
        // Parameters use af_ keys, and gender is embedded as a JSON string such as {"gender":1}.
        completeRegistrationMonitor.log(
            "af_complete_registration",
            1,
            hashMapOf<String, Any>(
                "af_registration_method" to method,
                "af_content" to JSONObject().apply {
                    put("gender", gender)
                }.toString()
            )
        )
    }

    override fun login(type: String) {

    }

    override fun receiveGift() {

    }

    override fun initiateCheckout(
        contentData: String,
        contentId: String,
        contentType: String,
        numItems: Int,
        paymentInfoAvailable: Boolean,
        currency: String,
        totalPrice: Double,
    ) {
    }

    override fun purchase(
        contentData: String,
        contentId: String,
        contentType: String,
        numItems: Int,
        currency: String,
        totalPrice: Double,
        isVip: Boolean,
    ) {
        // Values keep their types in the map: revenue as a Double and quantity as an Int.
        purchaseMonitor.log(
            "af_purchase",
            1,
            hashMapOf<String, Any>(
                "af_revenue" to totalPrice,
                "af_content_type" to contentType,
                "af_content_id" to contentId,
                "af_content" to contentData,
                "af_currency" to currency,
                "af_quantity" to numItems,
            )
        )
    }

    override fun invite(code: String) {

    }

    override fun trueperson() {
        // action repeats the event name, matching the map shape used by retention below.
        completedTruepersonMonitor.log(
            "completed_trueperson", 1, hashMapOf<String, Any>(
                "action" to "completed_trueperson"
            )
        )
    }

    override fun retention(isFemale: Boolean) {
        retentionMonitor.log(
            "Retention", 1, hashMapOf<String, Any>(
                "action" to "Retention"
            )
        )
    }

    override fun firstDoing(input: Int, extraMap: Map<String, Any>) {
        // Bits are recorded for every input, not only 64, so a later call for any bit already
        // stored returns here.
        if (hasFlags(doneFlag, input)) return
        doneFlag = combineFlags(doneFlag, input)

        // Only the send-message event is reported to the monitor
        when (input) {
            64 -> {
                // eventName(64) is af_send_message, so action is always that name here.
                val event = eventName(input) ?: return
                sendMessageMonitor.log(
                    "Send_message", 1, hashMapOf<String, Any>(
                        "action" to event
                    ).also {
                        // Extras are added after action and keep their original types, so an extra
                        // keyed "action" replaces the event name.
                        it.putAll(extraMap)
                    })
            }
        }
    }

    override fun firstDoing(input: Int) {
        firstDoing(input, emptyMap())
    }
}
