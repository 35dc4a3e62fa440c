package config

/**
 * Invite code format check used by InviteCodeDialog: six characters, each an ASCII letter or
 * digit, the same set and length the invite code editor lets through.
 */
object AutoLogConfig {

    private const val CODE_LENGTH = 6

    fun isValid(code: String?): Boolean {
        return code != null && code.length == CODE_LENGTH &&
                code.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }
    }
}
