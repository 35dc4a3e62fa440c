/*
 * Route interceptor that copies a non-empty id query parameter into the userId extra. It also
 * starts an off-main-thread load of the avatar found in the intent extras. It always passes the
 * request on.
 */
package profile.person.detail

import android.os.Bundle
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.live.im.session.runOffMainThread
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import app.ServiceFacade
import app.util4.ImageUrlUtils

class AvatarUriHandler : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        request.uri.getQueryParameter("id")
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                request.putExtra("userId", it)
            }

        // The extras bundle comes from the router's activity intent-extra field and is null when
        // the request has none.
        val extras = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra", null)

        if (extras != null) {
            var avatarUrl: String = extras.getString("avatar", "")

            // If no avatar string is present, the avatar url falls back to a serialized Profile's
            // avatar url, or to an empty string.
            if (avatarUrl.isNullOrEmpty()) {
                avatarUrl = (extras.getSerializable("profile") as? Profile)?.avatarImgUrl.orEmpty()
            }
            if (avatarUrl.isNotEmpty()) {
                runOffMainThread {
                    ServiceFacade.getService(IImage::class.java)
                        ?.loadImage(ImageUrlUtils.resizeThumbnail(avatarUrl, 1200, 1200), null)
                }
            }
        }

        // Called on every path, so routing continues even when no id or avatar was found.
        callback.onNext()
    }
}
