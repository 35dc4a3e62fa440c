/*
 * Reads image sizes and decodes downscaled bitmaps from a plain path, a file URI or a content URI,
 * choosing the route by the form of the path. On API 24 and later, content URIs go through
 * decodeSampleBitmapFromContent. It decodes twice from the ContentResolver, first bounds only and
 * then sampled pixels, scales the result to a target size, and rotates it by the EXIF orientation
 * read from a third stream. Every other case passes the URI's path component to
 * BitmapUtils.compressImage. getFileName takes the base name from the path, or uses the current
 * time in milliseconds when scoped storage is on or the path is a content URI.
 */
package app.media

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.util.Pair
import androidx.annotation.RequiresApi
import androidx.core.net.toUri
import app.AppContext
import app.util4.BitmapUtils2 as BitmapUtils
import app.util4.FileUtils2 as FileUtils
import logging.Logger2 as Logger
import java.io.IOException

class BitmapDecoder {
    companion object {
        /**
         * A file URI is measured by its path component, with an empty string when that path is
         * missing; a plain path is measured as it stands.
         */
        fun decodeBitmapDimensions(path: String): Pair<Int, Int> =
            if (path.isContentUri()) BitmapUtils.getImageSize(AppContext.getInstance().getContentResolver(), path.toUri())
            else if (path.isFileUri()) BitmapUtils.getImageSizeFromFile(path.toUri().path ?: "")
            else BitmapUtils.getImageSizeFromFile(path)

        /**
         * Fits the image within maxImageSize on both sides. exactly only matters for content URIs
         * read through the ContentResolver (API 24 or later).
         */
        fun decodeSampleBitmap(path: String, maxImageSize: Int, exactly: Boolean = false): Bitmap? = if (path.isContentUri()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Content URIs are read through the ContentResolver with or without scoped storage.
                decodeSampleBitmapFromContent(
                    AppContext.getInstance().getContentResolver(),
                    path.toUri(),
                    maxImageSize,
                    maxImageSize,
                    exactly,
                )
            } else {
                BitmapUtils.compressImage(path.toUri().path, maxImageSize, maxImageSize, false, true)
            }
        } else if (path.isFileUri()) {
            BitmapUtils.compressImage(path.toUri().path, maxImageSize, maxImageSize, false, true)
        } else {
            // A plain path such as /sdcard/a.jpg parses as a URI whose path is that same string.
            BitmapUtils.compressImage(path.toUri().path, maxImageSize, maxImageSize, false, true)
        }

        @RequiresApi(api = 24)
        fun decodeSampleBitmapFromContent(resolver: ContentResolver, uri: Uri, reqWidth: Int, reqHeight: Int, exactly: Boolean): Bitmap? {
            val options = BitmapFactory.Options()
            // First pass: with inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight
            // without allocating pixels.
            options.inJustDecodeBounds = true

            var bitmap = try {
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            val rawHeight = options.outHeight
            val rawWidth = options.outWidth
            Logger.log("compress raw w = $rawWidth h = $rawHeight")
            val scale = rawWidth.toFloat() / rawHeight.toFloat()
            var scaleWidth = reqWidth
            var scaleHeight = reqHeight
            val requestScale = reqWidth.toFloat() / reqHeight.toFloat()
            // Unless exactly is set, the target keeps the source aspect ratio. For example, raw
            // 4000x3000 with a 1000x1000 request gives scale 1.33, above 1.0, so height becomes
            // 1000/4000*3000 = 750 and the target is 1000x750. A raw size that fits inside the
            // request is kept, and an equal aspect ratio keeps the request.
            if (exactly.not()) {
                when {
                    reqWidth >= rawWidth && reqHeight >= rawHeight -> {
                        scaleWidth = rawWidth
                        scaleHeight = rawHeight
                    }
                    scale < requestScale -> scaleWidth = (scaleHeight.toFloat() / rawHeight.toFloat() * rawWidth.toFloat()).toInt()
                    scale > requestScale -> scaleHeight = (scaleWidth.toFloat() / rawWidth.toFloat() * rawHeight.toFloat()).toInt()
                }
            }

            // The same options object drives the full decode below, so inJustDecodeBounds must be
            // cleared here; left set, that decode would again return no pixels.
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, scaleWidth, scaleHeight)
            options.inJustDecodeBounds = false
            options.inDither = false
            options.inTempStorage = ByteArray(16 * 1024)

            // If this decode throws, bitmap keeps its value from the bounds pass, so the null
            // check below returns null.
            try {
                bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val createBitmap = bitmap ?: return null
            val scaledBitmap = try {
                Bitmap.createScaledBitmap(createBitmap, scaleWidth, scaleHeight, true)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                null
            } ?: return null

            // createScaledBitmap can return its input when the size already matches, so the source
            // is recycled only when a new bitmap was made.
            if (scaledBitmap != createBitmap) {
                createBitmap.recycle()
            }

            try {
                // A new stream is needed because the earlier ones were closed by use. If it cannot
                // be opened the method returns null; an IOException while reading EXIF returns the
                // scaled bitmap unrotated.
                val openInputStream = AppContext.getInstance().getContentResolver().openInputStream(uri) ?: return null
                val exifInterface = openInputStream.use { ExifUtils.readExif(it) }
                val matrix = Matrix()
                // EXIF orientations 6, 3 and 8 rotate by 90, 180 and 270 degrees. Any other value,
                // including the default 0, leaves the matrix as identity.
                when (exifInterface.getAttributeInt("Orientation", 0)) {
                    8 -> matrix.postRotate(270.0f)
                    3 -> matrix.postRotate(180.0f)
                    6 -> matrix.postRotate(90.0f)
                }
                val outputBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
                Logger.log("compress w = ${outputBitmap.getWidth()} h = ${outputBitmap.getHeight()}")
                return outputBitmap
            } catch (e2: IOException) {
                e2.printStackTrace()
                return scaledBitmap
            }
        }

        /**
         * Otherwise, file URIs use the base name of their path component and plain paths use their
         * own base name.
         */
        fun getFileName(path: String): String = if (MediaStoreUtils.isScopedStorageEnabled()) {
            System.currentTimeMillis().toString()
        } else {
            if (path.isFileUri()) {
                FileUtils.getFileBaseName(path.toUri().path)
            } else if (path.isContentUri()) {
                System.currentTimeMillis().toString()
            } else {
                FileUtils.getFileBaseName(path)
            }
        }
    }
}
