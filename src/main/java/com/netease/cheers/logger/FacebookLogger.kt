/*
 * Sends account, gift, checkout, purchase, retention and first-time events to the Facebook App
 * Events logger, which is created lazily from the application context on first use. Parameters go
 * into Bundles, with fb_ keys for the Facebook standard events. firstDoing keeps a bitmask in
 * doneFlag, created with the name "facebook", and uses the EventFlags helpers so each event bit is
 * reported at most once per stored mask.
 */
package com.netease.cheers.logger

import android.os.Bundle
import androidx.core.os.bundleOf
import app.AppContext
import app.prefs3.AppPrefs
import com.facebook.appevents.AppEventsLogger
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Currency

class FacebookLogger : IAdLogger {
    private var doneFlag by AppPrefs.PrefDelegate("facebook", 0)
    private val logger by lazy {
        AppEventsLogger.newLogger(AppContext.getInstance())
    }

    override fun customLog(input: LogPayload) {
        throw NullPointerException()
    }


    @Throws(JSONException::class)
    override fun completeRegistration(method: String, gender: Int) {
        logger.logEvent("fb_mobile_complete_registration", Bundle().also { b ->
            b.putString("fb_registration_method", method)
            // Gender is sent as a JSON string, so gender 2 gives {"gender":2}; the value 2 also
            // triggers Registration_female below.
            b.putString("fb_content", JSONObject().also { o ->
                o.put("gender", gender)
            }.toString())
        })

        if (gender == 2) {
            logger.logEvent("Registration_female", bundleOf())
        }
    }

    override fun login(type: String) {
        logger.logEvent("login", bundleOf().also { b ->
            b.putString("af_login_type", type)
        })
    }

    override fun receiveGift() {
        logger.logEvent("Receive_present")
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
        // The total price is passed as the event's value to sum, in addition to the parameters in
        // the bundle.
        logger.logEvent(
            "fb_mobile_initiated_checkout", totalPrice,
            Bundle().also { b ->
                b.putString("fb_content", contentData)
                b.putString("fb_content_id", contentId)
                b.putString("fb_content_type", contentType)
                b.putInt("fb_num_items", numItems)
                b.putInt("fb_payment_info_available", if (paymentInfoAvailable) 1 else 0)
                b.putString("fb_currency", currency)
            }
        )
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
        // Any exception is caught and discarded, such as one from Currency.getInstance for an
        // unknown currency code, so no purchase event is sent in that case.
        kotlin.runCatching {
            // Building from the string keeps 9.99 as 9.99 rather than the exact binary value of
            // the double.
            logger.logPurchase(
                BigDecimal(totalPrice.toString()), Currency.getInstance(currency),
                Bundle().also { b ->
                    b.putString("fb_content", contentData)
                    b.putString("fb_content_id", contentId)
                    b.putString("fb_content_type", contentType)
                    b.putInt("fb_num_items", numItems)
                    b.putString("fb_currency", currency)
                }
            )
        }
    }

    override fun invite(code: String) {
    }

    override fun trueperson() {
    }

    override fun retention(isFemale: Boolean) {
        logger.logEvent("Retention")
        if (isFemale) {
            logger.logEvent("retention_female")
        }
    }

    override fun firstDoing(input: Int, extraMap: Map<String, Any>) {
        // The bits are stored before the name lookup, so a value with no name, such as 3, still
        // marks bits 1 and 2 as done without logging anything.
        if (hasFlags(doneFlag, input)) return
        doneFlag = combineFlags(doneFlag, input)

        val event = eventName(input) ?: return
        val bundle = bundleOf()
        extraMap.forEach { (t, u) ->
            bundle.putString(t, u.toString())
        }
        logger.logEvent(event, bundle)
    }

    override fun firstDoing(input: Int) {
        firstDoing(input, emptyMap())
    }


}
