/*
 * Final stage: it derives a color string from the request's bitmap with Palette. The result goes
 * through a callback that stores it in the memory cache and forwards it to the caller on the
 * request's executor. Work started on the main thread moves to the color cache's executor;
 * otherwise it runs on the calling thread. Extraction builds two 16-color palettes on a mutable
 * copy of the bitmap, one unfiltered and one with a filter that ignores black and white. It
 * formats each dominant color as six hex digits and packs both into one string through
 * ImageMainColorInfo.
 */
package app.maincolor

import android.graphics.Bitmap
import android.os.Looper
import androidx.palette.graphics.Palette
import app.imagecolor.IgnoreBlackWhiteFilter
import app.imagecolor.ImageMainColorManager
import com.facebook.cache.common.CacheKey
import image.cache.ImageMainColorInfo
import zenletec.MainColorCallback
import zenletec.MainColorUtil

class MainColorLoader : ColorFetchStage(){
    
    /**
     * cacheKey may be null, in which case success is still reported but nothing is cached.
     */
    class ColorFetchCallback(private val request: ColorRequest, private val cacheKey: CacheKey?): MainColorCallback{
        override fun onSuccess(color: String) {
            ImageMainColorManager.logDebug("主色信息 通过bitmap做取色: $color")
            request.executor?.execute {

                // 更新内存缓存
                if (cacheKey != null) {
                    ImageMainColorManager.cacheMainColor(cacheKey, color)
                }

                // 返回主色
                request.callback?.onSuccess(color)
            }
        }

        override fun onFailure() {
            request.executor?.execute {
                request.callback?.onFailure()
            }
        }

    }

    internal fun loadColor(cacheKey: CacheKey?, bitmap: Bitmap, request: ColorRequest){
        extractColorOnExecutor(bitmap, ColorFetchCallback(request, cacheKey))
    }
    private fun extractColorOnExecutor(bitmap: Bitmap, callback: MainColorCallback){
        // Keeps Palette generation off the main thread.
        if(Looper.myLooper() == Looper.getMainLooper()){
            ImageMainColorManager.getColorCache().executor?.execute {
                extractMainColor(bitmap, callback)
            }
        }else{
            extractMainColor(bitmap, callback)
        }
    }

    override fun fetchColor(cacheKey: CacheKey, request: ColorRequest) {

        // Callers must set a bitmap; DiskColorStage checks for it before it delegates here.
        val bitmap: Bitmap = request.bitmap?: throw NullPointerException()

        loadColor(cacheKey, bitmap, request)
    }

    // 萃取图片主色核心功能
    private fun extractMainColor(
        bitmap: Bitmap,
        iMainColorFetchCallBack: MainColorCallback
    ) {
        try {
            // 深拷贝bitmap，在拷贝上取色
            val finalBitmap = bitmap.copy(bitmap.config!!, true)

            if (finalBitmap.isRecycled) {
                iMainColorFetchCallBack.onFailure()
                return
            }
            // 未做大图缩小
            val palette =
                Palette.from(finalBitmap).clearFilters().maximumColorCount(16).generate()
            val paletteCoke =
                Palette.from(finalBitmap).maximumColorCount(16).clearFilters().addFilter(
                    IgnoreBlackWhiteFilter()
                ).generate()
            // 取色完成后释放拷贝
            finalBitmap.recycle()
            val dominantColor: Int = MainColorUtil.getDominantColor(palette)
            val dominantColorCoke: Int = MainColorUtil.getDominantColor(paletteCoke)
            // The mask drops the alpha byte, so 0xFF3366CC formats as "3366CC", and small values
            // keep their leading zeros.
            val mainColor = String.format("%06X", 0xFFFFFF and dominantColor)
            val mainColorCoke = String.format("%06X", 0xFFFFFF and dominantColorCoke)

            val mainColorInfo = ImageMainColorInfo(0, mainColor, mainColorCoke)

            ImageMainColorManager.logDebug("getImageMainColorFromBitMap: ${mainColorInfo.toString()}")

            iMainColorFetchCallBack.onSuccess(ImageMainColorInfo.toColorInfo(mainColorInfo))
        } catch (e: Exception) {
            // Any exception from copying, palette generation or formatting is turned into
            // onFailure.
            iMainColorFetchCallBack.onFailure()
        }
    }
}
