/*
 * Opens the image browser over a person's avatar followed by their album photos. It reads both
 * from activity-scoped view models, packs them into ImageBrowserParams and routes through KRouter.
 */
package profile.person.detail

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.appcommon.ui.avatar.AvatarImage
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.core.router.RouterRequest
import imagebrowser.ImageBrowserItem
import imagebrowser.ImageBrowserParams
import profile.person.PersonAlbumViewModel
import profile.person.PersonProfileViewModel
import app.util4.ImageUrlUtils

class AvatarRouter {
    companion object {
        @JvmStatic
        fun route(owner: FragmentActivity, index: Int) {
            // Scoping to the activity gives the same view model instances the profile screen
            // already filled.
            val albumViewModel = ViewModelProvider(owner).get(PersonAlbumViewModel::class.java)
            val profileViewModel = ViewModelProvider(owner).get(PersonProfileViewModel::class.java)
            val items = mutableListOf<ImageBrowserItem>()

            val profileCenter: ProfileCenter? = profileViewModel.profileCenter
            val avatarImgUrl = profileCenter?.avatarImgUrl
            // Without an avatar url the list starts with the album, so index 0 then means the
            // first album photo.
            if (avatarImgUrl != null) {
                // The thumbnail is scaled to the primary avatar size on both sides, and an empty
                // string is used when resizing yields null.
                val thumbnail = ImageUrlUtils.resizeThumbnail(
                    avatarImgUrl,
                    AvatarImage.PRIMARY_SIZE,
                    AvatarImage.PRIMARY_SIZE
                ) ?: ""
                items += ImageBrowserItem(avatarImgUrl, thumbnail)
            }

            items += albumViewModel.buildItems()
            val builder = RouterRequest(owner, RouterLinks.getUri(listOf("commonindex/browser")))
            val extraShowImage = ImageBrowserParams(1)
            extraShowImage.items = items
            // With a single item the index is forced to 0. For example, an avatar and no photos
            // with index 3 still opens at 0. Otherwise the caller's index is used as given.
            extraShowImage.currentIndex = (if (extraShowImage.items.size == 1) 0 else index)
            builder.putExtra("title_type", "type_title_index")
            builder.putExtra("extra_show_image", extraShowImage)
            builder.putExtra("show", true)
            KRouter.route(builder)
        }
    }
}
