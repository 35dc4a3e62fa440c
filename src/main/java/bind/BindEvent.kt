/*
 * View events for the binding screen: fetching bind info by media source and region, binding an
 * account type from an activity, and updating the texts, gift id or error.
 */
package bind

import androidx.fragment.app.FragmentActivity
import app.viewmodel.ViewEvent

sealed class BindEvent : ViewEvent {

    data class FetchBindInfoEvent(val mediaSource: String, val region: String) : BindEvent()

    data class BindThirdEvent(val activity: FragmentActivity, val accountType: Int) : BindEvent()

    data class UpdateBaseInfoEvent(
        val title: String,
        val message: String,
        val canSkip: Boolean,
        val giftsId: String
    ) : BindEvent()

    data class UpdateBindErrorEvent(val bindError: BindStability?) : BindEvent()
}
