package com.netease.cloudmusic.thumbnail

/**
 * The loader for classes that have none: no id and nothing to load.
 */
class EmptyLoader : ThumbnailLoader {
    override fun getId(obj: Any?): String = ""

    override fun load(obj: Any?, viewWidth: Int, viewHeight: Int) {
    }
}
