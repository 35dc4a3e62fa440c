/*
 * Reports the same logger contract to the analytics instance returned by AppHost.getAnalytics,
 * with every call routed through loginEventSafe so failures never reach the caller. Checkout and
 * purchase parameters are placed in Bundles with bundleOf, which keeps the price as a double and
 * the item count as an int. firstDoing uses its own doneFlag mask, created with the name
 * "firebase", so each event bit is sent once per mask.
 */
package com.netease.cheers.logger

import android.os.Bundle
import androidx.core.os.bundleOf
import app.prefs3.AppPrefs
import app.ext2.AppHost
import app.analytics.getAnalytics

class FirebaseLogger : IAdLogger {
    private var doneFlag by AppPrefs.PrefDelegate("firebase", 0)

    override fun customLog(input: LogPayload) {
        throw NullPointerException()
    }

    private fun loginEventSafe(name: String, bundle: Bundle) {
        // Exceptions from fetching analytics or from logging are swallowed, so a failed event is
        // lost and not retried.
        kotlin.runCatching {
            AppHost.getAnalytics().logEvent(name, bundle)
        }
    }

    override fun completeRegistration(method: String, gender: Int) {
        // Only gender 2 produces an event here, Registration_female; any other value logs nothing.
        if (gender == 2) {
            loginEventSafe("Registration_female", bundleOf())
        }
    }

    override fun login(type: String) {
        loginEventSafe("login", bundleOf().also { b ->
            b.putString("af_login_type", type)
        })
    }

    override fun receiveGift() {
        loginEventSafe("Receive_present", bundleOf())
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
        loginEventSafe(
            "begin_checkout", bundleOf(
                "price" to totalPrice,
                "content_type" to contentType,
                "transaction_id" to contentId,
                "content" to contentData,
                "currency" to currency,
                "payment_info_available" to if (paymentInfoAvailable) 1 else 0,
                "items" to numItems,
            )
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
        loginEventSafe(
            "purchase", bundleOf(
                "price" to totalPrice,
                "content_type" to contentType,
                "transaction_id" to contentId,
                "content" to contentData,
                "currency" to currency,
                "items" to numItems,
            )
        )
    }

    override fun invite(code: String) {
        loginEventSafe("share", bundleOf("method" to code))
    }

    override fun trueperson() {
    }

    override fun retention(isFemale: Boolean) {
        loginEventSafe("Retention", bundleOf())
        if (isFemale) {
            loginEventSafe("retention_female", bundleOf())
        }
    }

    override fun firstDoing(input: Int, extraMap: Map<String, Any>) {
        // Worked case: with doneFlag 1 and input 64, 1 and 64 is 0, so the mask becomes 65 and
        // af_send_message is logged; a second call finds bit 64 set and returns.
        if (hasFlags(doneFlag, input)) return
        doneFlag = combineFlags(doneFlag, input)

        val event = eventName(input) ?: return
        val bundle = bundleOf()
        // Every extra value is converted with toString, so numbers arrive as strings.
        extraMap.forEach { (t, u) ->
            bundle.putString(t, u.toString())
        }
        loginEventSafe(event, bundle)
    }

    override fun firstDoing(input: Int) {
        firstDoing(input, emptyMap())
    }
}
