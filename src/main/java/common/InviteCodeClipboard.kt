package common

import android.content.ClipboardManager
import android.content.Context

/**
 * Invite codes shared as "Laike邀请码：CODE" text and picked up from the clipboard.
 */
object InviteCodeClipboard {

    private const val PREFIX = "Laike邀请码："

    /**
     * The text of the clipboard's first item, or null when the clipboard is empty or cannot be
     * read (Android 10 and later only let the focused app read it).
     */
    fun readText(context: Context): String? {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return null
        return try {
            val clip = clipboard.primaryClip
            if (clip == null || clip.itemCount == 0) {
                null
            } else {
                clip.getItemAt(0).coerceToText(context)?.toString()
            }
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * True for the shared form: the prefix followed by a code.
     */
    fun isInviteCode(text: String?): Boolean {
        return text != null && text.startsWith(PREFIX) && text.length > PREFIX.length
    }
}
