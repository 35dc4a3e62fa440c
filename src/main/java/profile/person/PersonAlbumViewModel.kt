/*
 * Pages album records through AlbumListSource and keeps its own copy of the records the caller
 * sets. From that copy it builds image-browser entries, for normal records only.
 */
package profile.person

import androidx.lifecycle.viewModelScope
import app.profile3.AlbumListSource
import app.util4.ImageUrlUtils
import app.viewmodel3.ListingViewModel
import base.scope.ListingLoader
import com.netease.appcommon.ui.avatar.AvatarImage
import com.netease.cheers.profile.person.meta.AlbumRecord
import imagebrowser.ImageBrowserItem

class PersonAlbumViewModel: ListingViewModel<String, AlbumRecord>() {

    private val albums: MutableList<AlbumRecord> = mutableListOf()

    override fun createDataSource(): ListingLoader<String, AlbumRecord> {
        return AlbumListSource(viewModelScope,)
    }

    /**
     * 获取图片浏览 items
     */
    fun buildItems(): List<ImageBrowserItem> {
        return albums.filter {
            it.viewType == AlbumRecord.AlbumViewType.Normal
        }.map {
            // Each entry pairs the full picture URL with a square thumbnail URL resized to
            // AvatarImage.PRIMARY_SIZE.
            ImageBrowserItem(it.picUrl, ImageUrlUtils.resizeThumbnail(it.picUrl,
                AvatarImage.PRIMARY_SIZE, AvatarImage.PRIMARY_SIZE))
        }
    }

    fun setAlbums(albums: List<AlbumRecord>) {
        this.albums.clear()
        // Copies the elements into the owned list, so later changes to the caller's list do not
        // reach buildItems.
        this.albums.addAll(albums)
        dropEmptyPlaceholder()
    }

    private fun dropEmptyPlaceholder() {
        // Only a list of exactly 10 whose first record is Empty loses that record. For example, 10
        // records with Empty first become 9, while 9 records stay as they are.
        if (albums.size == 10 && this.albums[0].viewType == AlbumRecord.AlbumViewType.Empty) {
            albums.removeAt(0)
        }
    }

}
