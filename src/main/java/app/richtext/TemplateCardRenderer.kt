/*
 * Builds styled text from a TemplateCard: each "{?}" in the template is replaced in order by the
 * next placeholder's text, which gets a color span, a LinkSpan or no span according to its type.
 * setSpannedText then shows the result and enables link clicks.
 */
package app.richtext

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.netease.cheers.message.impl.detail.meta.LinkConfig
import com.netease.cheers.message.impl.detail.meta.TemplateCard

object TemplateCardRenderer {

    @JvmStatic
    fun buildTemplateSpan(
        templateCard: TemplateCard?,
        config: LinkConfig = LinkConfig()
    ): SpannableStringBuilder? {

        // A null card or an empty template yields null rather than an empty builder.
        if (templateCard == null || TextUtils.isEmpty(templateCard.template)) {
            return null
        }

        val placeholderList = templateCard.placeholderList
        val count = placeholderList?.size ?: 0
        val ssb = SpannableStringBuilder(templateCard.template)

        // The search restarts from the beginning after each replacement, so a "{?}" inside
        // inserted text is matched next. Example: "Hi {?}, see {?}" with one placeholder "Bob"
        // gives "Hi Bob, see {?}".
        var idx = TextUtils.indexOf(ssb, "{?}")
        var i = 0
        while (idx > -1) {

            // 占位符不足时停止替换，剩余的 "{?}" 保持原样
            val placeholder =
                placeholderList?.takeIf { i < count }?.get(i) ?: break

            val start = idx
            ssb.replace(start, start + 3, placeholder.text ?: "")
            // A null text inserts nothing and leaves a zero-length range, with start equal to end.
            val end = start + (placeholder.text?.length ?: 0)

            when (placeholder.type) {
                "COLOR" -> {
                    ssb.setSpan(
                        ForegroundColorSpan(
                            parseColorOrDefault(placeholder.value)
                        ),
                        start,
                        end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                "URL" -> {
                    // A URL placeholder without a url is only tinted with the link color and is
                    // not clickable.
                    if (TextUtils.isEmpty(placeholder.url)) {
                        ssb.setSpan(
                            ForegroundColorSpan(config.linkColor),
                            start,
                            end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        ssb.setSpan(
                            LinkSpan(
                                placeholder.text,
                                placeholder.url,
                                placeholder.params,
                                placeholder.parameters,
                                config,
                                placeholder.isUnderLine
                            ),
                            start,
                            end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                else -> {}
            }

            i++
            idx = TextUtils.indexOf(ssb, "{?}")
        }

        return ssb
    }

    /**
     * Color.parseColor throws on null or unknown strings; these fall back to -0x1, an ARGB int
     * with every channel at 0xFF.
     */
    @JvmStatic
    fun parseColorOrDefault(colorStr: String?): Int {
        return try {
            Color.parseColor(colorStr)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            -0x1
        }
    }

    // 可选：直接设置给 TextView，顺便开启点击
    @JvmStatic
    fun setSpannedText(textView: TextView, span: SpannableStringBuilder?) {
        textView.text = span
        // LinkMovementMethod is what dispatches touches to ClickableSpan.onClick; without it
        // LinkSpan clicks do nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
