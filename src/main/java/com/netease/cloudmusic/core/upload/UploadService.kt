package com.netease.cloudmusic.core.upload

import android.util.Pair
import java.io.File

/**
 * Uploads a file to the object store (registered in ServiceFacade). Blocking.
 */
interface UploadService {

    /**
     * Returns the result code (positive on success) with the upload object the file went to, or
     * null when the upload could not start.
     */
    fun upload(file: File, callback: UploadCallback, config: UploadConfig?): Pair<Int, UploadObject>?
}
