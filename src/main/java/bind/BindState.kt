/*
 * Immutable view state for the binding screen; bindError and data may be null, and giftsId
 * defaults to an empty string.
 */
package bind

import app.viewmodel.ViewState
import com.netease.cheers.user.i.meta.GiftInBind
import com.netease.cheers.user.i.meta.SimpleLoginBindInfo

data class BindState constructor(
    val msg: String,
    val title: String,
    val canSkip: Boolean,
    val bindError: BindStability?,
    val data: List<SimpleLoginBindInfo>?,
    val gifts: List<GiftInBind>,
    val giftsId: String = "",
) : ViewState
