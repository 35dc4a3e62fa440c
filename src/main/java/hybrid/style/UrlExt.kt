/*
 * Adds display and version query parameters to popup urls, only for popups whose style is a
 * JallaLio; the source url and the target's secondaryText are rewritten in place, and a null
 * holder does nothing.
 */
package hybrid.style

import android.net.Uri
import app.util4.StatusBarUtil
import app.util4.VersionInfo
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import app.popup.WebPageParams
import popup.style.PopupState
import app.AppContext

// Appends system display info as query parameters; falls back to the original url on any failure
internal fun String.appendSystemParams(): String = try {
    // Existing query parameters are kept; appending a name already present adds a second value
    // rather than replacing it.
    val builder = Uri.parse(this).buildUpon()
    builder.appendQueryParameter("sys_sbh", StatusBarUtil.getStatusBarHeight(AppContext.getContext()).toString())
    builder.appendQueryParameter("sys_nbh", NeteaseMusicUtils.getNavigationBarHeight(AppContext.getContext()).toString())
    builder.appendQueryParameter("sys_version", VersionInfo.getVersionName(AppContext.getContext()))
    // Density is the display scale factor, written as a float string.
    builder.appendQueryParameter("sys_dpr", AppContext.getContext().resources.displayMetrics.density.toString())
    builder.build().toString()
} catch (t: Throwable) {
    this
}

internal fun WebPageParams?.applyUrlToSource() {
    val style = this ?: return
    if (style.style is JallaLio) {
        style.url = style.url.appendSystemParams()
    }
}

internal fun PopupState?.applyUrlToTarget() {
    val style = this ?: return
    if (style.style is JallaLio) {
        style.secondaryText = style.secondaryText.appendSystemParams()
    }
}
