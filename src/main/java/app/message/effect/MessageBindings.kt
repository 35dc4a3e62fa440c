/*
 * Holds data-binding adapters and helpers for chat message rows: image size and URL, audio
 * duration, text, bubble background, time label, playing animation and the credit tip line. Both
 * bindMsgImage and getImageUrl run the image dimensions through scaleToMax and then fitSize, so
 * the view size and the requested thumbnail size match. When a message has no dimensions, the
 * decoded image's size is written back into the raw attachment and handed to the session's p2p
 * operator. The remaining functions format text (time, seconds, labels, errors) or handle
 * clipboard and rule-page routing.
 */
@file:JvmName("MessageBindings")

package app.message.effect

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.facebook.imagepipeline.image.ImageInfo
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.message.AudioMessage
import com.netease.cheers.message.impl.message.ImageMessage
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.ui.CommonSimpleDraweeView
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment

import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import config.ConfigStore
import app.drawable.BubbleDrawable
import app.emoji.EmojiHelper
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener
import app.login4.LoginManager
import app.res.R
import app.span.MarginDrawableSpan
import app.util4.DisplayUtils
import app.util4.ImageUrlUtils
import app.util4.ToastUtils

import webshare.UrlResolver

import java.io.File
import java.math.BigDecimal
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@BindingAdapter("msgImage")
fun bindMsgImage(view: CommonSimpleDraweeView, message: ImageMessage?) {
    if (message == null || message.attachment == null) return
    val originalWidth = message.attachment.width
    val originalHeight = message.attachment.height
    // Sizing before the load uses the same scaleToMax/fitSize chain as the thumbnail URL. Missing
    // dimensions leave the layout params unchanged until the image decodes.
    if (originalWidth > 0 && originalHeight > 0) {
        applyViewSize(originalWidth, originalHeight, view)
    }
    ServiceFacade.getService(IImage::class.java)
        .loadImage(view, getImageUrl(view.context, message, true), object : ImageLoadCallback() {
            override fun onFailure(id: String, throwable: Throwable) {
                super.onFailure(id, throwable)
            }

            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                // 如果消息中没有图片尺寸，则调整 View 尺寸
                if ((message.attachment.width <= 0 || message.attachment.height <= 0) && imageInfo != null) {
                    applyViewSize(imageInfo.width, imageInfo.height, view)
                    saveImageSize(message, imageInfo.width, imageInfo.height)
                }
            }
        })
}

@BindingAdapter("audioDuration")
fun bindAudioDuration(tv: TextView, seconds: Long) {
    tv.text = tv.context.getString(R.string.message_audio_duration, seconds.toString())
}

@BindingAdapter("showOriginText")
fun bindOriginText(tv: TextView, msg: TextMessage?) {
    // When hasTranslate is true the translated content is shown. Otherwise the original content is
    // shown. A null message, or null text, gives an empty string run through EmojiHelper.
    val text: CharSequence = if (msg != null && msg.hasTranslate) {
        EmojiHelper.process(msg.translateContent ?: "")
    } else {
        EmojiHelper.process(msg?.content ?: "")
    }
    tv.text = text
}

@BindingAdapter("msgBackground", "msg")
fun bindMsgBackground(view: View, user: Profile?, msg: SingleMessage?) {
    // A message that needs no bubble has both its tag and its background cleared. A null message
    // falls through and still gets a bubble.
    if (msg != null && !msg.needBubble()) {
        view.tag = null
        view.background = null
        return
    }
    // No custom bubble url is configured, so the default background resources are used
    val url = ""
    if (!TextUtils.isEmpty(url)) {
        view.tag = url
        ImageLoader.getInstance().load(
            ImageRequest2.create(4).setUrl(url)
                .setListener(object : ImageRequestListener(view.context) {
                    override fun onLoadSuccess(imageRequest2: ImageRequest2?, drawable: Drawable?) {
                        // The tag holds the URL last requested for this view. If a newer bind has
                        // replaced it, the stale result is dropped.
                        if (view.tag != imageRequest2?.url) return
                        if (drawable == null) return
                        if (msg?.isReceivedMsg() == true) {
                            view.background = drawable
                        } else {
                            view.background = BubbleDrawable(drawable)
                        }
                    }
                })
        )
    } else {
        view.tag = null
        // Received messages get the f background. Sent messages, and a null msg, get the r
        // background.
        val backgroundResId = if (msg?.isReceivedMsg() == true)
            R.drawable.session_private_msg_f_bg
        else
            R.drawable.session_private_msg_r_bg
        view.setBackgroundResource(backgroundResId)
    }
}

@BindingAdapter("msgBubble", "msg")
fun bindMsgBubble(view: CommonSimpleDraweeView, user: Profile?, msg: SingleMessage?) {
    if (msg != null && !msg.needBubble()) {
        view.visibility = View.GONE
        return
    }
    // Bubble decorations are currently never shown
    view.visibility = View.GONE
}

@BindingAdapter("showTime")
fun bindTime(tv: TextView, msg: SingleMessage?) {
    if (msg == null || !msg.showTime) {
        tv.visibility = View.GONE
    } else {
        tv.visibility = View.VISIBLE
        tv.text = formatMessageTime(msg.time)
    }
}

@BindingAdapter("showPlaying")
fun updatePlayingAnimation(iv: ImageView, msg: AudioMessage?) {
    // Works only when the view's background is an AnimationDrawable. Any other background makes
    // start and stop no-ops.
    val drawable = iv.background as? AnimationDrawable
    val isPlaying = msg?.playing?.get() == true
    if (isPlaying) {
        drawable?.start()
    } else {
        drawable?.stop()
    }
}

@BindingAdapter("showPrice")
fun bindPrice(tv: TextView, msg: SingleMessage?) {
    if (msg == null) {
        tv.visibility = View.GONE
        return
    }
    // Only received text, audio or image messages can show a tip. Any other message gives null, so
    // the view is hidden at the end.
    val showText: SpannableStringBuilder? = if (!msg.isReceivedMsg() || !msg.isMediaMessage()) {
        null
    } else {
        val translationLayoutParams = tv.layoutParams as? ConstraintLayout.LayoutParams
        // Pins the view to the parent's start and releases its end constraint before any content
        // is chosen.
        translationLayoutParams?.let {
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.endToEnd = ConstraintLayout.LayoutParams.UNSET
        }

        // For an unmarked chat-up message viewed by a female profile, the earn tip with a coin
        // icon replaces all credit tips and returns at once.
        if (msg.isNotMarkedChatUpMsg()) {
            if (LoginManager.getProfile()?.isFemale == true) {
                var ssb = SpannableStringBuilder()
                ssb.append(" ").append(tv.context.getString(R.string.session_im_chatup_credit_earn_tip))
                ContextCompat.getDrawable(tv.context, R.drawable.message_chatup_credit_coins)?.let {
                    val wh = DisplayUtils.dpToPx(14f)
                    it.setBounds(0, 0, wh, wh)
                    val marginSpan = MarginDrawableSpan(it, 0, DisplayUtils.dpToPx(2f))
                    // The span covers the leading space at index 0 to 1, so the icon draws in
                    // place of that space.
                    ssb.setSpan(marginSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                tv.visibility = View.VISIBLE
                tv.text = ssb
                return
            }
        }

        tv.text = ""
        tv.visibility = View.GONE

        val tips: String?
        val imageResId: Int

        val ssb = SpannableStringBuilder()
        ssb.append(" ")

        // Tip text comes from the first source that is present: getCreditMsg, then rewardContent,
        // then credit formatted into session_private_msg_credit_tips. Every branch uses the same
        // caution icon.
        when {
            !msg.getCreditMsg().isNullOrEmpty() -> {
                imageResId = R.drawable.message_credit_caution
                tips = msg.getCreditMsg()
            }

            !msg.rewardContent.isNullOrEmpty() -> {
                imageResId = R.drawable.message_credit_caution
                tips = msg.rewardContent
            }

            !TextUtils.isEmpty(msg.credit) -> {
                imageResId = R.drawable.message_credit_caution
                tips = tv.context.getString(R.string.session_private_msg_credit_tips, msg.credit)
            }

            else -> {
                imageResId = R.drawable.message_credit_caution
                tips = null
            }
        }
        if (tips != null) {
            ssb.append(tips)
        }
        // 检查是否有规则Url
        val ruleUrlFromLocal = msg.getRuleUrlFromLocal()
        // A non-null local rule URL takes priority even when empty. An empty value clears the
        // click listener instead of falling back to msg.ruleUrl.
        if (ruleUrlFromLocal != null) {
            if (ruleUrlFromLocal.isNotEmpty()) {
                tv.setOnClickListener {
                    val uri = Uri.parse(ruleUrlFromLocal)
                    val targetUserId = uri.getQueryParameter("targetUserId")
                    routeToChatRule(tv.context, targetUserId)
                }
            } else {
                tv.setOnClickListener(null)
            }
        } else {
            if (!msg.ruleUrl.isNullOrEmpty()) {
                tv.setOnClickListener {
                    val uri = Uri.parse(msg.ruleUrl)
                    val targetUserId = uri.getQueryParameter("targetUserId")
                    routeToChatRule(tv.context, targetUserId)
                }
            } else {
                tv.setOnClickListener(null)
            }
        }

        ContextCompat.getDrawable(tv.context, imageResId)?.let {
            val wh = DisplayUtils.dpToPx(14f)
            it.setBounds(0, 0, wh, wh)
            val marginSpan = MarginDrawableSpan(it, 0, DisplayUtils.dpToPx(2f))
            ssb.setSpan(marginSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // Without tips, the builder holds only the placeholder space, so null is returned and the
        // view is hidden.
        if (tips != null) ssb else null
    }

    if (showText.isNullOrEmpty()) {
        tv.visibility = View.GONE
    } else {
        tv.visibility = View.VISIBLE
        tv.text = showText
    }
}

@BindingAdapter("showTemplate")
fun bindTemplate(tv: TextView, template: SpannableStringBuilder?) {
    tv.text = template
    // LinkMovementMethod lets clickable spans in the template receive taps.
    tv.movementMethod = LinkMovementMethod.getInstance()
}

fun msToSeconds(ms: Long): Long {
    // Rounds half up to whole seconds. For example, 1500 ms becomes 1.5 and then 2, while 1499 ms
    // becomes 1.
    return BigDecimal(ms / 1000.0).setScale(0, BigDecimal.ROUND_HALF_UP).toLong()
}

fun getErrorMessage(replyCode: Int?): String {
    // Reply code 508 selects message_bill_send_fail. Any other code, including null, selects
    // message_send_fail.
    val errorRes = when (replyCode) {
        508 -> R.string.message_bill_send_fail
        else -> R.string.message_send_fail
    }
    return AppContext.getInstance().getString(errorRes)
}

/**
 * Same URL derivation as getImageUrl, but never swaps in the local file path, so it always returns
 * the remote URL.
 */
fun getRemoteImageUrl(context: Context?, message: ImageMessage?, isThumb: Boolean): String? {
    if (message == null || message.attachment == null) {
        return null
    }
    var url = message.attachment.url
    // A thumb request without known dimensions returns the attachment URL unresized.
    if (isThumb) {
        if (message.attachment.width > 0 && message.attachment.height > 0) {
            val (maxWidth, maxHeight) = scaleToMax(message.attachment.width, message.attachment.height)
            val (width, height) = fitSize(maxWidth, maxHeight)
            url = ImageUrlUtils.resizeThumbnail(url, width, height)
        }
    } else {
        // Full-size requests are resized to the screen width and context height.
        url = ImageUrlUtils.resizeThumbnail(url, DisplayUtils.getScreenWidthFor(context), DisplayUtils.getContextHeight(context))
    }
    return url
}

/**
 * Caps the longer side with scaleToMax, then clamps with fitSize, and writes the result into the
 * existing layout params.
 */
private fun applyViewSize(width: Int, height: Int, view: CommonSimpleDraweeView) {
    val (maxWidth, maxHeight) = scaleToMax(width, height)
    val (finalWidth, finalHeight) = fitSize(maxWidth, maxHeight)
    view.layoutParams.width = finalWidth
    view.layoutParams.height = finalHeight
    view.requestLayout()
}

/**
 * 计算最大宽高限制
 */
fun getThumbMaxWidth(): Int {
    // Thumb height cap passed to fitSize as maxWidth. For example, on a 1080 px wide screen it is
    // 556 px.
    return (DisplayUtils.getScreenWidthFor(AppContext.getInstance()) * 0.515625).toInt()
}

/**
 * 计算最小宽高限制
 */
fun getThumbMinWidth(): Int {
    // Thumb short-side floor passed to fitSize. For example, on a 1080 px wide screen it is 256
    // px.
    return (DisplayUtils.getScreenWidthFor(AppContext.getInstance()) * 0.2375).toInt()
}

/**
 * 保存消息宽、高
 */
private fun saveImageSize(msg: ImageMessage?, widthLimit: Int, heightLimit: Int) {
    // Sets the raw ImageAttachment's width and height in place. The raw message is then passed to
    // prepareMessage on the session's p2p operator.
    if (msg == null) return
    val attachment = msg.raw.attachment
    if (attachment is ImageAttachment) {
        attachment.width = widthLimit
        attachment.height = heightLimit
    }
    val sessionService = ServiceLocator.getService(ISessionService::class.java)
    val sessionId = msg.raw.sessionId

    val p2p = sessionService.getP2p(sessionId)
    p2p.operator.prepareMessage(msg.raw)
}

fun formatMessageTime(timestamp: Long): String {
    val messageDate = Date(timestamp)
    val calendar = Calendar.getInstance()
    // Today's start is local midnight. Yesterday's start is exactly 24 hours earlier.
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    val todayStart = calendar.timeInMillis
    val yesterdayStart = todayStart - 24 * 60 * 60 * 1000
    // Timestamps after today's start, including future ones, read as today. Older dates use the
    // locale's medium date format, and every result ends with a 24-hour HH:mm.
    val datePart = when {
        timestamp >= todayStart -> AppContext.getInstance().getString(R.string.common_today)
        timestamp >= yesterdayStart -> AppContext.getInstance().getString(R.string.common_yesterday)
        else ->
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(messageDate)
    }

    val timePart = SimpleDateFormat("HH:mm", Locale.getDefault()).format(messageDate)
    return "$datePart $timePart"
}

/**
 * Clamps a size so its short side is at least minWidth and its long side at most maxWidth, keeping
 * the aspect ratio where possible. Non-positive input returns a minWidth square.
 */
fun fitSize(
    width: Int,
    height: Int,
    maxWidth: Int = getThumbMaxWidth(),
    minWidth: Int = getThumbMinWidth()
): Pair<Int, Int> {
    if (width <= 0 || height <= 0) {
        return minWidth to minWidth
    }

    // Landscape input is swapped to portrait so one set of rules handles both. The swap is undone
    // on return.
    val shouldRotate = height < width
    var imageW = width
    var imageH = height
    val outputW: Int
    val outputH: Int
    if (shouldRotate) {
        val temp = imageW
        imageW = imageH
        imageH = temp
    }
    // A short side below the floor is scaled up to minWidth. If that pushes the long side past
    // maxWidth, it is cut to maxWidth. For example, with a floor of 256 and a cap of 556, 100x400
    // scales to 1024 tall and ends at 256x556.
    if (imageW < minWidth) {
        val flex = imageH * (minWidth.toFloat() / imageW)
        if (flex > maxWidth) {
            outputW = minWidth
            outputH = maxWidth
        } else {
            outputW = minWidth
            outputH = flex.toInt()
        }
    } else if (imageH > maxWidth) {
        val flex = imageW * (maxWidth.toFloat() / imageH)
        if (flex < minWidth) {
            outputW = minWidth
            outputH = maxWidth
        } else {
            outputW = flex.toInt()
            outputH = maxWidth
        }
    } else {
        outputW = imageW
        outputH = imageH
    }
    // The swap is undone here. For example, 800x200 is handled as 200x800, becomes 256x556, and is
    // returned as 556x256.
    return (if (shouldRotate) outputH else outputW) to (if (shouldRotate) outputW else outputH)
}

/**
 * Uses the same size chain as bindMsgImage for thumbs. For sent messages that have a local path,
 * that path replaces the remote URL.
 */
fun getImageUrl(context: Context?, message: ImageMessage?, isThumb: Boolean): String? {
    if (message == null || message.attachment == null) {
        return null
    }
    var url = message.attachment.url
    if (isThumb) {
        if (message.attachment.width > 0 && message.attachment.height > 0) {
            val (maxWidth, maxHeight) = scaleToMax(message.attachment.width, message.attachment.height)
            val (width, height) = fitSize(maxWidth, maxHeight)
            url = ImageUrlUtils.resizeThumbnail(url, width, height)
        }
    } else {
        url = ImageUrlUtils.resizeThumbnail(url, DisplayUtils.getScreenWidthFor(context), DisplayUtils.getContextHeight(context))
    }
    // 如果是发送的图片，且本地有路径，优先使用本地路径
    if (!message.isReceivedMsg()) {
        val actualPath = message.attachment.path
        if (!TextUtils.isEmpty(actualPath)) {
            // Overrides any resized remote URL computed above, whether or not isThumb is set.
            url = toFileUri(actualPath)
        }
    }
    return url
}

fun toFileUri(path: String): String? {
    // An empty path gives null rather than a file URI.
    return if (!TextUtils.isEmpty(path)) Uri.fromFile(File(path)).toString() else null
}

fun copyToClipboard(context: Context?, text: String?) {
    // Any exception from the clipboard or toast is caught and printed. A null context skips
    // setting the clip, but the toast still runs.
    kotlin.runCatching {
        val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("msg", text)
        cm?.setPrimaryClip(clip)
        ToastUtils.show(R.string.message_copy_clipboard)
    }.onFailure { it.printStackTrace() }
}

/**
 * Scales so the longer side equals maxW, where maxW defaults to 166 dp in px, and never enlarges.
 * For example, with maxW 498, 1000x500 becomes 498x249, while 300x200 is returned as is.
 */
fun scaleToMax(width: Int, height: Int, maxW: Int = DisplayUtils.dpToPx(166f.toFloat())): Pair<Int, Int> {
    return if (width <= 0 || height <= 0) {
        // Non-positive input falls back to a maxW square.
        maxW to maxW
    } else {
        when {
            width <= maxW && height <= maxW -> {
                width to height
            }

            // Square images larger than maxW take the else branch and become maxW on both sides.
            width > height -> {
                (maxW to (height * (maxW.toFloat() / width)).toInt())
            }

            else -> {
                ((width * (maxW.toFloat() / height)).toInt() to maxW)
            }
        }
    }
}

fun formatLabel(key: String, res: Int): String? {
    // Missing config yields the empty default, and the label is then just the res string.
    var content: String? = ConfigStore[key, ""]
    if (!TextUtils.isEmpty(content)) {
        // A non-empty config value is first wrapped in message_priv_release_ and then appended to
        // the res string.
        content = AppContext.getInstance().getString(R.string.message_priv_release_, content)
    }

    return if (!TextUtils.isEmpty(content)) {
        AppContext.getInstance().getString(res) + content
    } else {
        AppContext.getInstance().getString(res)
    }
}

private fun routeToChatRule(context: Context, targetUserId: String?) {
    // Resolves the h5_chatrule page and adds targetUserId as a query parameter before routing
    // inside the app.
    val originUri = UrlResolver.resolveUrl("h5_chatrule")
    val uri = Uri.parse(originUri)
        .buildUpon()
        .appendQueryParameter("targetUserId", targetUserId)
        .build()
    KRouter.routeInternal(context, uri)
}

/**
 * A null receiver is none of these types, so it returns false.
 */
private fun SingleMessage?.isMediaMessage(): Boolean =
    this is TextMessage || this is AudioMessage || this is ImageMessage
