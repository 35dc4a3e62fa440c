package message

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.databinding.BindingAdapter
import app.ext.formatStringSafe
import app.ext.getStringSafe
import com.netease.cheers.message.impl.message.TextMessage
import messageres.StringRes2

object TranslatedTextBinding {
    /**
     * Shows the translation hint only for a message that has been translated.
     */
    @JvmStatic
    @BindingAdapter("showTranslatedText")
    fun bindTranslatedText(tv: TextView, msg: TextMessage?) {
        // A null message or hasTranslate other than true hides the view, but the text is still
        // built.
        tv.isVisible = msg?.hasTranslate == true
        val ssb = SpannableStringBuilder()
        val tip = getStringSafe(StringRes2.translatedHint)
        val showChat = formatStringSafe(StringRes2.translatedHintFormat, tip)
        val start = showChat.indexOf(tip)
        ssb.append(showChat)
        // The bold span is applied only when indexOf finds a match, and covers the hint text
        // within showChat.
        if (start != -1) {
            ssb.setSpan(StyleSpan(Typeface.BOLD), start, start + tip.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        tv.text = ssb
    }

}
