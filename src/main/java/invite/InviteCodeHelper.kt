package invite

import android.content.ClipboardManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import config.AutoLogConfig

/**
 * Reads an invite code the user copied (the clipboard's first item) for the bind-code dialog.
 */
object InviteCodeHelper {

    /**
     * The clipboard text, trimmed; null when the clipboard holds no text.
     */
    fun readInviteCode(activity: FragmentActivity): String? {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return null
        val clip = clipboard.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(activity)?.toString()?.trim()
    }

    /**
     * The same format check the invite code dialog applies to what is typed.
     */
    fun isValidInviteCode(code: String?): Boolean = AutoLogConfig.isValid(code)
}
