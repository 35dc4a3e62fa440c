package com.netease.cloudmusic.thumbnail

/**
 * Preloads the thumbnail of one model class. Thumbnail finds an implementation by the name
 * "<package>.<SimpleName>$$ThumbnailLoader" or through Thumbnail.register.
 */
interface ThumbnailLoader {
    /**
     * A key for the object's thumbnail, "" when it has none.
     */
    fun getId(obj: Any?): String

    /**
     * Starts loading the thumbnail at the view's size; a size of 0 or less leaves it to the loader.
     */
    fun load(obj: Any?, viewWidth: Int, viewHeight: Int)
}
