/*
 * Lets the thumbnail framework handle a CommonUser: getId keys it by its avatar URL, and load asks
 * the image service for a resized copy of that URL.
 */
package com.netease.appcommon.user

import android.text.TextUtils
import app.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.thumbnail.ThumbnailLoader
import urlkey.UrlKeyUtils
import app.util4.ImageUrlUtils

class `CommonUser$$ThumbnailLoader` : ThumbnailLoader {
    override fun getId(obj: Any?): String {
        val user = obj as? CommonUser
        val currentAvatarImgUrl = user?.getCurrentAvatarImgUrl() ?: ""
        return if (!TextUtils.isEmpty("")) {
            ""
        } else {
            // The id is empty when the object is not a CommonUser or the key conversion yields
            // null.
            UrlKeyUtils.toKey(currentAvatarImgUrl) ?: ""
        }
    }

    override fun load(obj: Any?, viewWidth: Int, viewHeight: Int) {
        val user = obj as? CommonUser
        val currentAvatarImgUrl = user?.getCurrentAvatarImgUrl()
        // A missing user or empty URL requests nothing.
        if (!TextUtils.isEmpty(currentAvatarImgUrl)) {
            if (viewWidth > 0 && viewHeight > 0) {
                ServiceFacade.getService(IImage::class.java)
                    .loadImage(ImageUrlUtils.resizeThumbnail(currentAvatarImgUrl, viewWidth, viewHeight), null)
            } else {
                // A zero or negative size, such as width 0, falls back to a fixed 210 by 210
                // resize.
                ServiceFacade.getService(IImage::class.java)
                    .loadImage(ImageUrlUtils.resizeThumbnail(currentAvatarImgUrl, 210, 210), null)
            }
        }
    }
}
