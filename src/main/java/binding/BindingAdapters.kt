/*
 * Data-binding adapters for profile views: login status text with an indicator drawable, signature
 * text that the profile's owner can tap to edit, and the visibility of the signature's container.
 * Each adapter returns at once on a null model and leaves the view untouched. For another user, an
 * empty signature hides both views; on one's own profile they stay visible, and the text shows a
 * hint in place of an empty signature. Offline text is bucketed into minutes, hours or days.
 */
@file:JvmName("BindingAdapters")

package binding

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import app.ext.formatStringSafe
import app.ext.getStringSafe
import app.util4.setLeftDrawableRes
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.i.meta.LoginStatus
import com.netease.cheers.user.i.meta.Profile
import com.sankuai.waimai.router.core.UriRequest
import dx.DrawableIds
import dx.StringRes2
import webshare.UrlResolver

private const val minute = 60 * 1000L
private const val sixMinutes = 6 * minute
private const val twentyMinutes = 20 * minute
/**
 * Ten six-minute spans, so one hour in milliseconds.
 */
private const val hour = 10 * sixMinutes
private const val day = 24 * hour
private const val eightDays = 8 * day
private const val week = 7 * day
private const val month = 30 * day

/**
 * Takes an elapsed duration in ms, not a clock time; counts are truncated by integer division, so
 * 9,000,000 ms gives 2 hours ago.
 */
private fun formatOfflineTime(timestamp: Long): String {
    val offlineTimeMills = timestamp
    return when {

        0 <= offlineTimeMills && offlineTimeMills < minute -> {
            getStringSafe(StringRes2.offlineJustNow)
        }
        offlineTimeMills in minute until hour -> {
            formatStringSafe(StringRes2.offlineMinutesAgo, (offlineTimeMills / minute).toString())
        }
        offlineTimeMills in hour until day -> {
            formatStringSafe(StringRes2.offlineHoursAgo, (offlineTimeMills / hour).toString())
        }
        day <= offlineTimeMills && offlineTimeMills < week -> {
            getStringSafe(StringRes2.offlineDaysAgo).format((offlineTimeMills / day).toString())
        }
        else -> {
            formatStringSafe(StringRes2.offlineDaysAgo, "7")
        }
    }
}

@BindingAdapter("loginStatus")
fun bindLoginStatus(textView: TextView, loginStatus: LoginStatus?) {
    if (loginStatus == null) return
    val online = loginStatus.online
    if (online) {
        textView.text = getStringSafe(StringRes2.onlineStatus)
        textView.setLeftDrawableRes(DrawableIds.onlineIndicator)
    } else {
        // Subtracting from the current time gives the ms elapsed since the user went offline.
        textView.text = formatOfflineTime(System.currentTimeMillis() - loginStatus.lastOfflineTime)
        textView.setLeftDrawableRes(DrawableIds.offlineIndicator)
    }
}

@BindingAdapter("signature")
fun bindSignature(textView: TextView, profile: Profile?) {
    if (profile == null) return
    if (profile.isMe) {
        textView.visibility = View.VISIBLE
        val signature = profile.signature
        textView.text = if (signature.isEmpty()) getStringSafe(StringRes2.signatureHint) else signature
        // The listener is attached only on one's own profile and routes to the signature editor
        // page.
        textView.setOnClickListener {
            openSignatureEditor(textView, it)
        }
    } else {
        textView.visibility = if (profile.signature.isNotEmpty()) View.VISIBLE else View.GONE
        textView.text = profile.signature
    }
}

private fun openSignatureEditor(textView: TextView, view: View) {
    KRouter.route(UriRequest(textView.context, UrlResolver.resolveUrl("h5_editsignature")))
}

@BindingAdapter("signatureContainer")
fun bindSignatureContainer(view: View, profile: Profile?) {
    if (profile == null) return
    if (profile.isMe) {
        view.visibility = View.VISIBLE
    } else {
        view.visibility = if (profile.signature.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
