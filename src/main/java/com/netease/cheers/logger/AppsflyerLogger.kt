/*
 * Reports IAdLogger events to AppsFlyer, mapping each call to an AppsFlyer event name and a value
 * map built with af_ parameter keys. All events use the lazily fetched AppContext. firstDoing is
 * gated by an integer bitmask held through AppPrefs.PrefDelegate, so a given input is reported
 * only until its flag is recorded.
 */
package com.netease.cheers.logger

import com.appsflyer.AppsFlyerLib

import app.prefs3.AppPrefs
import app.AppContext

import org.json.JSONObject

class AppsflyerLogger : IAdLogger {

    private val context: AppContext by lazy {
        AppContext.getInstance()
    }

    /**
     * Bit flags of the firstDoing inputs already handled, stored under the "appsflyer" key, with 0
     * meaning none.
     */
    private var doneFlag by AppPrefs.PrefDelegate("appsflyer", 0)

    override fun login(type: String) {
        AppsFlyerLib.getInstance().logEvent(context, "af_login", mutableMapOf<String, Any>().apply {
            put("af_login_type", type)
        })
    }

    /**
     * Gender is sent inside af_content as a JSON string such as {"gender":2}.
     */
    override fun completeRegistration(method: String, gender: Int) {
        AppsFlyerLib.getInstance().logEvent(
            context, "af_complete_registration", mapOf(
                "af_registration_method" to method,
                "af_content" to JSONObject().apply {
                    put("gender", gender)
                }.toString()
            )
        )

        // A gender value of 2 also logs Registration_female after the main registration event.
        if (gender == 2) {
            AppsFlyerLib.getInstance()
                .logEvent(context, "Registration_female", emptyMap())

        }
    }

    override fun firstDoing(input: Int) {
        firstDoing(input, mapOf())
    }

    override fun customLog(input: LogPayload) {
        TODO("Not yet implemented")
    }

    override fun firstDoing(input: Int, extraMap: Map<String, Any>) {
        if (hasFlags(doneFlag, input)) {
            return
        }
        // The flag is saved before eventName is consulted, so an input with no event name is still
        // marked done and never retried.
        doneFlag = combineFlags(doneFlag, input)
        eventName(input)?.let { eventName ->
            AppsFlyerLib.getInstance().logEvent(context, eventName, extraMap)
        }
    }

    override fun receiveGift() {
        AppsFlyerLib.getInstance().logEvent(context, "Receive_present", emptyMap())
    }

    override fun invite(code: String) {
        val eventValues = mapOf<String, Any>("af_description" to code)
        AppsFlyerLib.getInstance().logEvent(context, "af_invite", eventValues)
    }

    override fun retention(isFemale: Boolean) {
        // Retention is always logged. retention_female is sent in addition to it, not instead of
        // it.
        AppsFlyerLib.getInstance().logEvent(context, "Retention", emptyMap())

        if (isFemale) {
            AppsFlyerLib.getInstance()
                .logEvent(context, "retention_female", emptyMap())
        }
    }

    override fun trueperson() {
        AppsFlyerLib.getInstance()
            .logEvent(context, "completed_trueperson", emptyMap())
    }

    override fun initiateCheckout(
        contentData: String,
        contentId: String,
        contentType: String,
        numItems: Int,
        paymentInfoAvailable: Boolean,
        currency: String,
        totalPrice: Double
    ) {
        // The boolean is sent as 1 or 0, and the price goes under af_price.
        val eventValue = mapOf(
            "af_price" to totalPrice,
            "af_content_type" to contentType,
            "af_content_id" to contentId,
            "af_content" to contentData,
            "af_currency" to currency,
            "af_payment_info_available" to if (paymentInfoAvailable) 1 else 0,
            "af_quantity" to numItems,
        )
        AppsFlyerLib.getInstance().logEvent(context, "af_initiated_checkout", eventValue)
    }

    override fun purchase(
        contentData: String,
        contentId: String,
        contentType: String,
        numItems: Int,
        currency: String,
        totalPrice: Double,
        isVip: Boolean
    ) {
        // Unlike checkout, the total goes under af_revenue, and neither isVip nor payment
        // availability is sent.
        val eventValue = mapOf(
            "af_revenue" to totalPrice,
            "af_content_type" to contentType,
            "af_content_id" to contentId,
            "af_content" to contentData,
            "af_currency" to currency,
            "af_quantity" to numItems,
        )
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue)
    }
}
