/*
 * Checks whether a Uri uses the content scheme.
 */
package app.media

import android.content.ContentResolver
import android.net.Uri

object ContentUriHelper {
    fun isContentUri(uri: Uri): Boolean = ContentResolver.SCHEME_CONTENT == uri.scheme
}
