/*
 * A single step that inspects a Uri and reports a Boolean outcome.
 */
package app.uri.handler

import android.net.Uri

interface UriHandler {

    fun handle(uri: Uri): Boolean
}
