/*
 * Answers two web-bridge calls for H5 and RN pages that turn an image URL into colors. Both load a
 * resized thumbnail through IImage and reply once on success with hex strings. getImageColor uses
 * a 50x50 thumbnail, getImageColorUsePalette a 112x112 one. On error they reply 400 for a missing
 * imageUrl, 500 for load, palette or activity problems, or 429 when asynchronous Palette
 * scheduling throws RejectedExecutionException. The palette call builds a swatch map on an IO
 * coroutine tied to the activity's lifecycle. With useWebColor it also merges cached region colors
 * from ImageMainColorInfo with top and bottom colors cut from the bitmap. ExcludeBlackWhiteFilter,
 * or the process-wide filter in the companion, narrows the palettes when excludeBlackWhiteColor is
 * true.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.appground.AppGroundUtils
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import image.cache.ImageMainColorInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import org.json.JSONArray
import org.json.JSONObject
import zenletec.MainColorUtil
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.ServiceFacade
import app.util4.ImageUrlUtils
import app.jsbridge.event.WebType
import java.util.concurrent.RejectedExecutionException

/**
 * Registers its JS methods by handler class rather than by instance, keyed by the method name the
 * page sends.
 */
class ImageColorHandlers(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

    /**
     * Limits the whole module to H5 and RN pages. Each inner handler repeats the same check in its
     * own supports.
     */
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun registerHandlers() {
        // JS method "getImageColor" returns a single dominant hex. "getImageColorUsePalette"
        // returns the full swatch set, optionally with region colors.
        mHandlerClassMap.put("getImageColor", PaletteDominantColorHandler::class.java)
        mHandlerClassMap.put("getImageColorUsePalette", ImageColorInfoHandler::class.java)
    }

    /**
     * Handles getImageColorUsePalette. The reply always carries the swatch map under "color". With
     * useWebColor it also carries region colors under "webColor".
     */
    inner class ImageColorInfoHandler(
        private val dispatcher: WebViewJSBridge
    ) : LegacyInnerHandler(dispatcher) {

        /**
         * 将色板颜色格式化为 #rrggbb 字符串
         */
        private fun formatSwatch(swatch: Palette.Swatch?): String? {
            // Each channel is printed as two lowercase hex digits, e.g. rgb 0xFF0A80FF gives
            // "#0a80ff". A null swatch yields null and that key is skipped.
            return swatch?.rgb?.let { color ->
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                "#%02x%02x%02x".format(red, green, blue)
            }
        }

        /**
         * 提取图片底部的颜色
         */
        private fun extractBottomColor(bitmap: Bitmap, excludeBlackWhiteColor: Boolean): String {
            // 检查 bitmap 是否有效
            if (bitmap.isRecycled || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.colorSpace == null)) {
                // 返回白色作为默认颜色
                return "#%06X".format(0xFFFFFF)
            }
            
            // 开始位置在图片的 80% 处
            val bottomStart = (bitmap.height * 0.8f).toInt()
            // 结束位置在图片的 98% 处
            val bottomEnd = (bitmap.height * 0.98f).toInt()
            
            // 创建底部区域的 bitmap
            val bottomBitmap = Bitmap.createBitmap(bitmap.width, bottomEnd - bottomStart, Bitmap.Config.ARGB_8888)
            // Copies source rows bottomStart until bottomEnd, stretched to fill the new bitmap.
            // For a 112-row thumbnail that is 112 × 0.8 = 89 and 112 × 0.98 = 109, so 20 rows, 89
            // to 108. A bitmap of 5 rows or fewer gives a zero height, and createBitmap throws.
            // The runCatching in fillRequestedColors absorbs that throw.
            val canvas = Canvas(bottomBitmap)
            canvas.drawBitmap(
                bitmap,
                Rect(0, bottomStart, bitmap.width, bottomEnd),
                Rect(0, 0, bottomBitmap.width, bottomBitmap.height),
                Paint()
            )
            
            // 提取颜色
            val bottomPaletteFilter =
                if (excludeBlackWhiteColor)
                    (sCustomPaletteFilter ?: ExcludeBlackWhiteFilter())
                else null
            // clearFilters removes Palette's default filter, so near-black and near-white colors
            // are only excluded when excludeBlackWhiteColor supplies a filter.
            val paletteBuilder = Palette.from(bottomBitmap)
                .clearFilters()
                .maximumColorCount(16) // 使用相同的最大颜色数量
                .addFilter( bottomPaletteFilter)

            // Uses the synchronous generate, so the palette work happens on the calling thread.
            // Here that is the IO coroutine started in onColorBitmapLoaded.
            val palette = paletteBuilder.generate()

            val color = MainColorUtil.getDominantColor(palette)
            // Masking with 0xFFFFFF drops alpha, so the value is never negative and prints as six
            // uppercase digits, e.g. 0xFF336699 gives "#336699". formatSwatch yields lowercase for
            // the same color.
            return "#%06X".format(color and 0xFFFFFF)
        }

        /**
         * 提取图片顶部的颜色
         */
        private fun extractTopColor(bitmap: Bitmap, excludeBlackWhiteColor: Boolean): String {
            // 检查 bitmap 是否有效
            if (bitmap.isRecycled || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.colorSpace == null)) {
                // 返回白色作为默认颜色
                return "#%06X".format(0xFFFFFF)
            }
            
            // 结束位置在图片的20%处
            val topEnd = (bitmap.height * 0.2f).toInt()
            
            // 创建顶部区域的 bitmap
            val topBitmap = Bitmap.createBitmap(bitmap.width, topEnd, Bitmap.Config.ARGB_8888)
            // topEnd truncates toward zero. A 112-row thumbnail gives 22 (from 22.4), so rows 0 to
            // 21 are copied. A bitmap under 5 rows gives topEnd 0, so createBitmap throws, and
            // fillRequestedColors absorbs it.
            val canvas = Canvas(topBitmap)
            canvas.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, topEnd),
                Rect(0, 0, topBitmap.width, topBitmap.height),
                Paint()
            )
            
            // 提取颜色
            val topPaletteFilter =
                if (excludeBlackWhiteColor)
                    (sCustomPaletteFilter ?: ExcludeBlackWhiteFilter())
                else null
            // Uses the same filter choice as the bottom strip, so a custom sCustomPaletteFilter
            // applies to both regions alike.
            val paletteBuilder = Palette.from(topBitmap)
                .clearFilters()
                .maximumColorCount(16) // 使用相同的最大颜色数量
                .addFilter(topPaletteFilter)

            val palette = paletteBuilder.generate()

            // Formats as in extractBottomColor: alpha dropped, six uppercase digits.
            val color = MainColorUtil.getDominantColor(palette)
            return "#%06X".format(color and 0xFFFFFF)
        }

        /**
         * Fills only "top" and "bottom". Other position strings such as "left" or "right" are
         * ignored, so those keys come only from the cache. The function also sends the final
         * success reply itself, so its caller must not reply again.
         */
        private suspend fun fillRequestedColors(
            position: JSONArray,
            excludeBlackWhiteColor: Boolean,
            e: JSONObject,
            rpcMessage: NativeRpcMessage,
            value: JSONObject,
            bitmap: Bitmap
        ) {
            // 按 position 补齐缺失的顶部/底部颜色
            runCatching {
                val length = position.length()
                for (i in 0 until length) {
                    val positionValue = position.getString(i) ?: continue
                    // Position strings are compared exactly and case-sensitively, so "Top" or
                    // "middle" are skipped. For example, ["top","bottom"] with
                    // excludeBlackWhiteColor true can fill c_topColor and c_bottomColor but never
                    // touches topColor or bottomColor.
                    if (positionValue == "top") {
                        if (excludeBlackWhiteColor) {
                            // A region is only computed when the cached info left that key empty.
                            // The "c_" keys hold the filtered (no black/white) variant and the
                            // plain keys the unfiltered one, matching the keys written in
                            // processImageColors.
                            if (e.optString("c_topColor").isNullOrEmpty())
                                e.put("c_topColor", extractTopColor(bitmap, true))
                        } else if (e.optString("topColor").isNullOrEmpty())
                            e.put("topColor", extractTopColor(bitmap, false))
                    } else
                    if (positionValue == "bottom") {
                        if (excludeBlackWhiteColor) {
                            if (e.optString("c_bottomColor").isNullOrEmpty())
                                e.put("c_bottomColor", extractBottomColor(bitmap, true))
                        } else if (e.optString("bottomColor").isNullOrEmpty())
                            e.put("bottomColor", extractBottomColor(bitmap, false))
                    }
                }
            }

            // Any exception while extracting is swallowed here, so the response below is still
            // sent, carrying whatever colors were filled before the failure.
            withContext(Dispatchers.Main) {
                // 最终发送结果
                val callbackResult = NativeRpcResult.factory.configSuccessWithData(
                    rpcMessage,
                    "color",
                    value, "webColor", e
                )
                // Sends one reply holding both maps: value (the swatches) under "color" and e (the
                // region colors) under "webColor".
                bridge.callbackResponse(callbackResult)
            }
        }

        /**
         * Builds the webColor map from cached ImageMainColorInfo fields, then either tops it up
         * from the bitmap or replies with it as is. Both branches end in a single reply posted on
         * the main thread.
         */
        private suspend fun processImageColors(
            imageColorInfo: ImageMainColorInfo?,
            bitmap: Bitmap,
            position: JSONArray?,
            excludeBlackWhiteColor: Boolean,
            rpcMessage: NativeRpcMessage,
            value: JSONObject
        ) {
            // 创建最终的JSON对象
            val e = JSONObject()

            // Cached color values get a "#" prepended as they are copied into the result.
            imageColorInfo?.mainColor?.let { e.put("mainColor", "#$it") }
            // A cached topColor of "1A2B3C" becomes "#1A2B3C", with its case left as cached. A
            // null field leaves the key absent, and optString then reads it as "", which
            // fillRequestedColors treats as missing.
            imageColorInfo?.topColor?.let { e.put("topColor", "#$it") }
            imageColorInfo?.bottomColor?.let { e.put("bottomColor", "#$it") }
            imageColorInfo?.leftColor?.let { e.put("leftColor", "#$it") }
            imageColorInfo?.rightColor?.let { e.put("rightColor", "#$it") }

            // 添加自定义 palette 颜色数据
            imageColorInfo?.mainColorCustom?.let { e.put("c_mainColor", "#$it") }
            // A cached empty string is still written, as "#". That value is not empty, so
            // fillRequestedColors will not recompute that region.
            imageColorInfo?.topColorCustom?.let { e.put("c_topColor", "#$it") }
            imageColorInfo?.bottomColorCustom?.let { e.put("c_bottomColor", "#$it") }
            imageColorInfo?.leftColorCustom?.let { e.put("c_leftColor", "#$it") }
            imageColorInfo?.rightColorCustom?.let { e.put("c_rightColor", "#$it") }

            // 检查position参数
            if (position != null && position.length() > 0) {
                // A non-empty position array hands both the top-up and the reply to
                // fillRequestedColors.
                fillRequestedColors(position, excludeBlackWhiteColor, e, rpcMessage, value, bitmap)
            } else {
                    // With no positions the reply carries only cached colors. If imageColorInfo is
                    // null, that map is empty.
                    withContext(Dispatchers.Main) {
                // 如果没有position参数，直接返回当前结果
                val callbackResult = NativeRpcResult.factory.configSuccessWithData(
                    rpcMessage,
                    "color",
                    value, "webColor", e
                )
                bridge.callbackResponse(callbackResult)
            }
            }
        }

        override fun supports(webType: WebType): Boolean {
            return webType === WebType.H5 || webType === WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // 检查是否有图片URL参数
            if (rpcMessage.params.isNull("imageUrl") || rpcMessage.params.optString("imageUrl").isEmpty()) {
                // isNull catches both a missing key and JSON null, and the isEmpty check catches
                // "". All three reply 400 before any image is loaded.
                bridge.callbackResponse(
                    NativeRpcResult.factory.configError(rpcMessage, 400)
                )
                return
            }

            // The options below fall back to false, false and null when absent, so imageUrl is the
            // only required parameter.
            val imageUrl = rpcMessage.params.optString("imageUrl")
            
            // 处理excludeBlackWhiteColor参数
            val excludeBlackWhiteColor = rpcMessage.params.optBoolean("excludeBlackWhiteColor", false)

            // 处理useWebColor参数
            val useWebColor = rpcMessage.params.optBoolean("useWebColor", false)

            // 处理position参数
            val position = rpcMessage.params.optJSONArray("position")

            // Falls back to the current foreground activity when the bridge has none.
            val context = bridge.activity ?: AppGroundUtils.getCurrentActivity()
            // The callback owner is the bridge fragment, else the resolved context, else a
            // placeholder Any(), so the callback constructor is never given null.
            ServiceFacade.getService(IImage::class.java)
                .loadImage(
                    ImageUrlUtils.resizeThumbnail(imageUrl, 112, 112),
                    object : IImage.ImageColorLoadCallback(
                        (bridge.fragment ?: context) ?: Any()
                    ) {
                        // A load failure replies 500 "load image error" after the base handling
                        // runs.
                        override fun onColorImageLoadFailed(
                            id: String?,
                            throwable: Throwable?
                        ) {
                            super.onColorImageLoadFailed(id, throwable)
                            bridge.callbackResponse(
                                NativeRpcResult.factory.configError(rpcMessage, 500, "load image error")
                            )
                        }

                        // imageColorInfo may be null. It matters only on the useWebColor path,
                        // where processImageColors copies cached colors from it.
                        override fun onColorBitmapLoaded(
                            bitmap: Bitmap?,
                            platformBitmapFactory: PlatformBitmapFactory?,
                            executorSupplier: ExecutorSupplier?,
                            imageColorInfo: ImageMainColorInfo?
                        ) {
                            super.onColorBitmapLoaded(bitmap, platformBitmapFactory, executorSupplier, imageColorInfo)
                            if (bitmap != null) {
                                // A context that is null or not a ComponentActivity leaves the
                                // safe call chain null. The elvis branch then replies 500 "no
                                // activity" instead of generating a palette.
                                val componentActivity = context as? ComponentActivity
                                // Palette generation runs on IO, off the main thread, and only
                                // when the context is a ComponentActivity. The coroutine is bound
                                // to that activity's lifecycle.
                                componentActivity?.lifecycleScope?.launch(Dispatchers.IO) {
                                    val paletteFilter =
                                        if (excludeBlackWhiteColor)
                                            (sCustomPaletteFilter ?: ExcludeBlackWhiteFilter())
                                        else null
                                    // Applies the same 16-color cap and filter choice as the
                                    // region extractors, but to the whole thumbnail.
                                    val paletteBuilder = Palette.from(bitmap)
                                        .maximumColorCount(16)
                                        .clearFilters()
                                        .addFilter(paletteFilter)
                                    val palette = paletteBuilder.generate()

                                    // Each swatch Palette could not find yields null from
                                    // formatSwatch, so its key is left out rather than sent as
                                    // null.
                                    val colorData = JSONObject()

                                    formatSwatch(palette.vibrantSwatch)?.let { colorData.put("vibrant", it) }
                                    formatSwatch(palette.lightVibrantSwatch)?.let { colorData.put("lightVibrant", it) }
                                    formatSwatch(palette.darkVibrantSwatch)?.let { colorData.put("darkVibrant", it) }
                                    formatSwatch(palette.mutedSwatch)?.let { colorData.put("muted", it) }
                                    formatSwatch(palette.lightMutedSwatch)?.let { colorData.put("lightMuted", it) }
                                    formatSwatch(palette.darkMutedSwatch)?.let { colorData.put("darkMuted", it) }
                                    // The dominant swatch is the one covering the most pixels
                                    // among the generated colors.
                                    formatSwatch(palette.dominantSwatch)?.let { colorData.put("dominant", it) }


                                    // 需要网页取色时附加图片各区域颜色
                                    if (useWebColor) {
                                        // 在协程中处理并发送结果
                                        processImageColors(imageColorInfo, bitmap, position, excludeBlackWhiteColor, rpcMessage, colorData)
                                    } else {
                                        // callbackResponse is always invoked on the main thread in
                                        // this coroutine path.
                                        withContext(Dispatchers.Main) {
                                            // 直接返回颜色结果
                                            bridge.callbackResponse(
                                                NativeRpcResult.factory.configSuccessWithData(
                                                    rpcMessage, "color", colorData
                                                )
                                            )
                                        }
                                    }
                                } ?: bridge.callbackResponse(
                                    NativeRpcResult.factory.configError(rpcMessage, 500, "no activity")
                                )
                            } else {
                                // A callback with a null bitmap replies 500 "load image is null".
                                bridge.callbackResponse(
                                    NativeRpcResult.factory.configError(rpcMessage, 500, "load image is null")
                                )
                            }
                        }
                    })
        }
    }

    /**
     * Uses the HSL array Palette passes in: index 1 is saturation and index 2 is lightness, both
     * in 0..1.
     */
    class ExcludeBlackWhiteFilter : Palette.Filter {
        /**
         * Palette keeps a color only when this returns true. With hsl = [h, 0.2, 0.9] the color is
         * near white and dropped. [h, 0.8, 0.9] is kept. [h, s, 0.05] is dropped as near black for
         * any s.
         */
        override fun isAllowed(rgb: Int, hsl: FloatArray): Boolean {
            return !isNearWhite(hsl) && !isNearBlack(hsl)
        }

        private fun isNearWhite(hsl: FloatArray): Boolean {
            // Near white means low saturation (< 0.3) and high lightness (> 0.85). Saturated light
            // colors are kept.
            return hsl[1] < 0.3 && hsl[2] > 0.85
        }

        private fun isNearBlack(hsl: FloatArray): Boolean {
            // Near black depends on lightness alone, whatever the saturation.
            return hsl[2] < 0.1
        }
    }

    /**
     * Handles getImageColor. It uses a 50x50 thumbnail and an asynchronous Palette with default
     * filters cleared, and replies with a single "#rrggbb" string under "color".
     */
    inner class PaletteDominantColorHandler(dispatcher: WebViewJSBridge) :
        LegacyInnerHandler(dispatcher) {

        override fun supports(webType: WebType): Boolean {
            return webType === WebType.H5 || webType === WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            super.handleRequest(rpcMessage)
            if (rpcMessage.params.isNull("imageUrl") || rpcMessage.params.optString("imageUrl").isEmpty()) {
                bridge.callbackResponse(
                    NativeRpcResult.factory.configError(rpcMessage, 400)
                )
                return
            }
            // The owner here falls back only to bridge.activity. Unlike the palette handler, it
            // does not fall back to the current foreground activity.
            val iImage = ServiceFacade.getService(IImage::class.java)
            iImage.loadImage(
                ImageUrlUtils.resizeThumbnail(
                    rpcMessage.params.optString("imageUrl"),
                    50,
                    50
                ),
                object : IImage.ImageLoadCallback(
                    (bridge.fragment ?: bridge.activity) ?: Any()
                ) {
                    // A load failure replies 500 "load image error".
                    override fun onFailure(
                        id: String?,
                        throwable: Throwable?
                    ) {
                        super.onFailure(id, throwable)
                        bridge.callbackResponse(
                            NativeRpcResult.factory.configError(rpcMessage, 500, "load image error")
                        )
                    }

                    override fun onBitmapLoaded(
                        bitmap: Bitmap?,
                        platformBitmapFactory: PlatformBitmapFactory?,
                        executorSupplier: ExecutorSupplier?
                    ) {

                        super.onBitmapLoaded(bitmap, platformBitmapFactory, executorSupplier)
                        if (bitmap != null) {
                            try {
                                // The try covers only building and scheduling the palette. The
                                // listener runs later, outside this catch.
                                val paletteBuilder = Palette.from(bitmap)
                                // The listener form of generate runs the work in the background
                                // and delivers the Palette to the listener on the main thread.
                                paletteBuilder.clearFilters()
                                    .generate { palette: Palette? ->
                                        val dominantColor =
                                            palette?.dominantSwatch?.rgb ?: palette?.vibrantSwatch?.rgb ?: palette?.mutedSwatch?.rgb
                                        // Falls back from dominant to vibrant to muted. It is null
                                        // only when all three are missing, which replies 500
                                        // "palette error".
                                        if (dominantColor != null) {
                                            var hex =
                                                Integer.toHexString(dominantColor)
                                            // Integer.toHexString of an opaque color gives eight
                                            // digits including alpha, e.g. 0xFF336699 becomes
                                            // "ff336699", so the last six digits "336699" are
                                            // kept.
                                            if (hex.length > 6) hex =
                                                hex.substring(hex.length - 6)
                                            bridge.callbackResponse(
                                                NativeRpcResult.factory.configSuccessWithData(
                                                    rpcMessage,
                                                    "color", "#$hex"
                                                )
                                            )
                                        } else {
                                            bridge.callbackResponse(
                                                NativeRpcResult.factory.configError(rpcMessage, 500, "palette error")
                                            )
                                        }
                                    }
                            } catch (t: RejectedExecutionException) {
                                // Replies 429 when Palette's background executor refuses the task.
                                bridge.callbackResponse(
                                    NativeRpcResult.factory.configError(rpcMessage, 429)
                                )
                            }
                        } else {
                            // A null bitmap replies 500 "load image is null".
                            bridge.callbackResponse(
                                NativeRpcResult.factory.configError(rpcMessage, 500, "load image is null")
                            )
                        }
                    }
                })
        }
    }

    /**
     * The filter is read each time a filter is chosen, so a change takes effect for the next
     * palette built. Palettes already running keep the filter they started with.
     */
    companion object {
        /**
         * When set, this replaces ExcludeBlackWhiteFilter for every request that asks to exclude
         * black and white, across all handler instances.
         */
        var sCustomPaletteFilter: Palette.Filter? = null
    }
}
