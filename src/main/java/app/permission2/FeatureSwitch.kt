package app.permission2

import app.prefs3.LaikePrefs

/**
 * The launch gate: whether the user has agreed to the privacy prompt. Until then the application
 * defers its full start-up, device data is not read, and the main screen sends the user through
 * the launch screen.
 */
object FeatureSwitch {

    private const val KEY_PRIVACY_AGREED = "privacy_agreed"

    @JvmStatic
    fun isPrivacyAgreed(): Boolean = LaikePrefs.get(KEY_PRIVACY_AGREED, false)

    @JvmStatic
    fun setPrivacyAgreed(agreed: Boolean) {
        LaikePrefs.put(KEY_PRIVACY_AGREED, agreed)
    }

    @JvmStatic
    fun isPrivacyAccepted(): Boolean = isPrivacyAgreed()

    @JvmStatic
    fun isEnabled(): Boolean = isPrivacyAgreed()

    @JvmStatic
    fun isOn(): Boolean = isPrivacyAgreed()
}
