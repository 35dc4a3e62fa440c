/*
 * One-shot view effects for binding; only BindSuccessEffect carries data, the account type.
 */
package bind

import app.viewmodel.ViewEffect

sealed class BindEffect : ViewEffect {

    data class BindSuccessEffect(val accountType: Int) : BindEffect()

    object Dismiss : BindEffect()

    object Close : BindEffect()

    object Refresh : BindEffect()
}
