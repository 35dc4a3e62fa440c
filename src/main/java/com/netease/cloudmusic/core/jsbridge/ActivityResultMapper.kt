/*
 * Turns Activity results for four request codes into a JS event name and a JSON payload, then
 * hands both to WebViewJSBridge.dispatchEvent. parseResult chooses the branch by requestCode and
 * then by resultCode. Each payload is built with JsonUtils.jsonStr from alternating key and value
 * arguments. Unknown request codes produce no event, and so do codes 0 to 2 when the result is
 * neither OK nor CANCELED.
 */
package com.netease.cloudmusic.core.jsbridge

import android.app.Activity
import android.content.Intent
import com.yalantis.ucrop.UCrop
import app.jsbridge.result.JsonUtils

class ActivityResultMapper {
    companion object {
        /**
         * Returns a pair only when both event and result were set. The cancel branches still emit
         * an event, with an empty path or zero sizes, so the page always hears back.
         */
        private fun parseResult(requestCode: Int, resultCode: Int, data: Intent?): Pair<String, String>? {
            var event: String? = null
            var result: String? = null
            when (requestCode) {
                // file image result
                1 -> {
                    // The tag is read before checking resultCode so that both the OK and cancel
                    // payloads echo it as "seq"; if data is null, seq is "".
                    val requestTag = data?.getStringExtra("request_tag")
                    if (resultCode == Activity.RESULT_OK) {
                        event = "onFileImageResult"
                        result = JsonUtils.jsonStr(
                            "requestCode",
                            requestCode,
                            "imagePath",
                            data?.getStringExtra("picture") ?: "",
                            "seq",
                            requestTag ?: ""
                        )
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        event = "onFileImageResult"
                        result = JsonUtils.jsonStr(
                            "requestCode",
                            requestCode,
                            "imagePath",
                            "",
                            "seq",
                            requestTag ?: ""
                        )
                    }
                }

                // cropped image result
                0 -> {
                    val requestTag = data?.getStringExtra("request_tag")
                    if (resultCode == Activity.RESULT_OK) {
                        // Crop results reuse the file image event, and the payload's requestCode,
                        // 0 instead of 1, tells the two apart.
                        event = "onFileImageResult"
                        val resultUri = data?.let { UCrop.getOutput(it) }
                        // The UCrop output URI takes precedence, and the "picture" extra is the
                        // fallback. If both are missing, or the URI has a null path, imagePath
                        // becomes "".
                        val imagePath = if (resultUri != null) resultUri.path else data?.getStringExtra("picture")
                        result = JsonUtils.jsonStr(
                            "requestCode",
                            requestCode,
                            "imagePath",
                            imagePath ?: "",
                            "seq",
                            requestTag ?: ""
                        )
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        event = "onFileImageResult"
                        result = JsonUtils.jsonStr(
                            "requestCode",
                            requestCode,
                            "imagePath",
                            "",
                            "seq",
                            requestTag ?: ""
                        )
                    }
                }
                // take picture result
                2 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        event = "onTakePictureResult"
                        result = JsonUtils.jsonStr(
                            "requestCode",
                            requestCode,
                            "picturePath",
                            data?.getStringExtra("PICTURE") ?: "",
                            "pictureWidth",
                            data?.getIntExtra("PICTURE_WIDTH", 0) ?: 0,
                            "pictureHeight",
                            data?.getIntExtra("PICTURE_HEIGHT", 0) ?: 0
                        )
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        event = "onTakePictureResult"
                        result = JsonUtils.jsonStr(
                            "requestCode",
                            requestCode,
                            "picturePath",
                            "",
                            "pictureWidth",
                            0,
                            "pictureHeight",
                            0
                        )
                    }
                }

                // pay result
                3 -> {
                    // The pay event fires for any resultCode, not just OK or CANCELED. Its code is
                    // -20 when data is null or lacks "result".
                    event = "onPayFinish"
                    result = JsonUtils.jsonStr("code", data?.getIntExtra("result", -20) ?: -20)
                }
            }
            // The nested lets return from parseResult as soon as both values are present;
            // otherwise execution falls through to null.
            event?.let { ev ->
                result?.let { res ->
                    return Pair(ev, res)
                }
            }
            return null
        }

        fun dispatch(requestCode: Int, resultCode: Int, data: Intent?, dispatcher: WebViewJSBridge) {
            val pair = parseResult(requestCode, resultCode, data)
            // When parseResult returns null, nothing is dispatched.
            if (pair?.first == null || pair.second == null) return
            dispatcher.dispatchEvent(pair.first, pair.second)
        }
    }
}
