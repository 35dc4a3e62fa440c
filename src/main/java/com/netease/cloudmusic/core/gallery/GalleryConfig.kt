package com.netease.cloudmusic.core.gallery

/**
 * Settings of the gallery: the FileProvider authority for sharing picked files, the directory
 * that receives cropped images and the album directory for saved ones. Built with
 * GalleryConfig.Builder.builder().
 */
class GalleryConfig private constructor(builder: Builder) {

    val authority: String = builder.authority
    val cropDir: String = builder.cropDir
    val albumDir: String = builder.albumDir

    class Builder private constructor() {
        internal var authority: String = ""
        internal var cropDir: String = ""
        internal var albumDir: String = ""

        fun withAuthority(authority: String): Builder {
            this.authority = authority
            return this
        }

        fun withCropDir(cropDir: String): Builder {
            this.cropDir = cropDir
            return this
        }

        fun withAlbumDir(albumDir: String): Builder {
            this.albumDir = albumDir
            return this
        }

        fun build(): GalleryConfig = GalleryConfig(this)

        companion object {
            @JvmStatic
            fun builder(): Builder = Builder()
        }
    }
}
