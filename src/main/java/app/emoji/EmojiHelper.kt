/*
 * Sets up EmojiCompat with a downloadable emoji font and runs text through it once that font has
 * loaded.
 */
package app.emoji

import android.app.Application
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import fontres.ArrayRes

object EmojiHelper {

    /**
     * Call this once before process, because EmojiCompat.get throws if init never ran.
     */
    fun init(application: Application) {
        val fontRequest = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            ArrayRes.fontCerts
        )
        val config = FontRequestEmojiCompatConfig(application, fontRequest)
        // Replace every emoji EmojiCompat can render, not only the ones the system font lacks.
        config.setReplaceAll(true)
        EmojiCompat.init(config)
    }

    fun process(input: CharSequence): CharSequence {
        // Loading runs asynchronously, so while it is pending or after it fails the input comes
        // back unchanged.
        if (EmojiCompat.get().loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return input
        }
        return EmojiCompat.get().process(input) ?: input
    }
}
