/*
 * Data-binding adapters that map a PhoneLoginStatus to the screen title and to which of two
 * containers shows; every status shows exactly one container, phone or SMS.
 */
package app.login.phone

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.BindingAdapter
import res.StringRes2

object PhoneLoginBindings {

    @JvmStatic
    @BindingAdapter("phoneLoginTitle")
    fun bindPhoneLoginTitle(textView: TextView, uiStatus: PhoneLoginStatus) {
        // Init falls into else, so it gets the code title even though the phone container is
        // visible for it.
        val actualRes = when (uiStatus) {
            PhoneLoginStatus.WaitInputPhone,
            PhoneLoginStatus.AlreadyInputPhone,
            PhoneLoginStatus.SendingSms,
            ->
                StringRes2.titleInputPhone

            else -> StringRes2.titleInputCode
        }
        textView.text = textView.resources.getString(actualRes)
    }

    @JvmStatic
    @BindingAdapter("phoneVisible")
    fun bindPhoneVisible(container: ViewGroup, uiStatus: PhoneLoginStatus) {
        // A status not listed here ends up GONE in both containers.
        val actualVisible = when (uiStatus) {
            PhoneLoginStatus.WaitInputPhone,
            PhoneLoginStatus.AlreadyInputPhone,
            PhoneLoginStatus.SendingSms,
            PhoneLoginStatus.Init -> View.VISIBLE

            else -> View.GONE
        }
        container.visibility = actualVisible
    }

    @JvmStatic
    @BindingAdapter("smsVisible")
    fun bindSmsVisible(container: ViewGroup, uiStatus: PhoneLoginStatus) {
        // These four states and the four phone-side ones cover all eight statuses without overlap.
        val actualVisible = when (uiStatus) {
            PhoneLoginStatus.WaitInputCode,
            PhoneLoginStatus.AlreadyInputCode,
            PhoneLoginStatus.CodeYes,
            PhoneLoginStatus.CodeError -> View.VISIBLE

            else -> View.GONE
        }
        container.visibility = actualVisible
    }
}
