package config

/**
 * Invite code format check used by InviteCodeDialog: five characters, each an ASCII letter or
 * digit, the length InviteCodeActivity asks for.
 */
object AutoLogConfig {

    private const val CODE_LENGTH = 5

    fun isValid(code: String?): Boolean {
        return code != null && code.length == CODE_LENGTH &&
                code.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }
    }
}
