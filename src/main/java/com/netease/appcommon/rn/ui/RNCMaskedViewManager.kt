package com.netease.appcommon.rn.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.ThemedReactContext

/**
 * RNCMaskedView (@react-native-masked-view/masked-view): the first child is the mask, the other
 * children show only where the mask is opaque.
 */
class RNCMaskedViewManager : ViewGroupManager<RNCMaskedViewManager.MaskedView>() {

    override fun getName(): String = "RNCMaskedView"

    override fun createViewInstance(reactContext: ThemedReactContext): MaskedView = MaskedView(reactContext)

    class MaskedView(context: Context) : FrameLayout(context) {
        private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }

        init {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            setWillNotDraw(false)
        }

        override fun dispatchDraw(canvas: Canvas) {
            if (childCount == 0 || width == 0 || height == 0) {
                super.dispatchDraw(canvas)
                return
            }
            val time = drawingTime
            for (i in 1 until childCount) {
                drawChild(canvas, getChildAt(i), time)
            }
            // The mask child is drawn into its own bitmap and keeps only the content under it.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            drawChild(Canvas(bitmap), getChildAt(0), time)
            canvas.drawBitmap(bitmap, 0f, 0f, maskPaint)
            bitmap.recycle()
        }
    }
}
