/*
 * Gives AlbumRecord pictures a thumbnail id from their URL key and loads them through the IImage
 * service, resized to the requested size.
 */
package com.netease.cheers.profile.person.meta

import android.text.TextUtils
import app.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.thumbnail.ThumbnailLoader
import urlkey.UrlKeyUtils
import app.util4.ImageUrlUtils

class `AlbumRecord$$ThumbnailLoader` : ThumbnailLoader {

    override fun getId(obj: Any?): String {
        val record = obj as? AlbumRecord
        val targetUrl = record?.targetPicUrl ?: ""
        // No explicit key is set, so the id is derived from the picture URL.
        val exKey = ""
        return if (!TextUtils.isEmpty(exKey)) {
            exKey
        } else {
            // A null key from toKey becomes an empty id.
            UrlKeyUtils.toKey(targetUrl) ?: ""
        }
    }

    override fun load(t: Any?, width: Int, height: Int) {
        val record = t as? AlbumRecord
        val targetUrl = record?.targetPicUrl
        // Null or non-AlbumRecord input has no URL, so nothing is loaded.
        if (TextUtils.isEmpty(targetUrl)) {
            return
        }
        // Both sides must be positive; otherwise, as in load(r, 0, 300), the picture is resized to
        // 1200 by 1200.
        if (width > 0 && height > 0) {
            ServiceFacade.getService<IImage>(IImage::class.java)
                .loadImage(ImageUrlUtils.resizeThumbnail(targetUrl, width, height), null)
        } else {
            ServiceFacade.getService<IImage>(IImage::class.java)
                .loadImage(ImageUrlUtils.resizeThumbnail(targetUrl, 1200, 1200), null)
        }
    }
}
