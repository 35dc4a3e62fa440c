package com.netease.cloudmusic.core.upload

/**
 * Supplies the upload service with what it can't work out itself: a fresh upload slot for the
 * file (given the file's md5) and, when a token runs out mid-upload, a refreshed token.
 */
interface UploadCallback {

    fun createUploadObject(md5: String?): UploadObject

    /**
     * A null result means no token could be had; an empty string is a valid answer from the server.
     */
    fun resolveToken(uploadObject: UploadObject?): String?
}
