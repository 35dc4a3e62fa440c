/*
 * Decides whether the file behind a Uri can be found. A content Uri is first opened as a read
 * descriptor and, if that fails, queried through the content resolver; any other Uri is checked as
 * a local file path. Failures on content Uris are sent as statistic events tagged with the
 * business type and task id.
 */
package app.upload

import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import app.AppContext
import publish4.PublishStatisticEvent
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

object UriFileChecker {
  /**
   * This public entry always asks for error reporting.
   */
  fun exists(sourceUri: Uri, bizType: String, taskId: String): Boolean = checkExists(sourceUri, bizType, taskId, true)

  private fun checkExists(sourceUri: Uri, bizType: String, taskId: String, needUploadError: Boolean): Boolean {
    var exists = false
    // The scheme match ignores case, and a null scheme falls through to the file path branch.
    if ("content".equals(sourceUri.scheme, true)) {
      val contentResolver = AppContext.getApplication().contentResolver
      var fis: ParcelFileDescriptor? = null
      try {
        fis = contentResolver.openFileDescriptor(sourceUri, "r")
        exists = fis != null
      } catch (e: FileNotFoundException) {
        // Only FileNotFoundException is caught here.
        if (needUploadError) {
          PublishStatisticEvent("PublishResBaseUploader")
            .addParam("bizType", bizType)
            .addParam("taskId", taskId)
            .addParam("sourceUri", sourceUri.toString())
            .addParam("msg", "isFileExit-openFileDescriptor-FileNotFoundException~ ")
            .send()
        }
      }
      // Close errors are ignored, because the descriptor served only as an existence probe.
      if (fis != null) {
        try {
          fis!!.close()
        } catch (e: IOException) {
        }
      }
      if (!exists) {
        var cursor: Cursor? = null
        try {
          cursor = contentResolver.query(sourceUri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
          // Any returned row counts as the file existing.
          if (cursor != null && cursor!!.count > 0) {
            exists = true
          }
        } catch (e: Exception) {
          if (needUploadError) {
            PublishStatisticEvent("PublishResBaseUploader")
              .addParam("bizType", bizType)
              .addParam("taskId", taskId)
              .addParam("sourceUri", sourceUri.toString())
              .addParam("msg", "isFileExit-query-FileNotFoundException~ ")
              .send()
          }
        } finally {
          cursor?.close()
        }
      }
    } else {
      // A null path leaves the result false.
      sourceUri.path?.let { exists = File(it).exists() }
    }
    return exists
  }
}
