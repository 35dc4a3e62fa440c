package com.netease.core.zxing.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import camera.ABTestNames
import res.ViewIds
import java.io.File
import kotlin.math.abs

/**
 * Base of a camera capture page. The subclass layout (getLayoutResId) holds a TextureView
 * (ViewIds.cameraPreview) for the live preview, an ImageView (ViewIds.picturePreview) for the
 * taken picture, and the take, retake, confirm and close buttons. Confirm returns the picture's
 * file path and size to the host activity as its RESULT_OK extras; close cancels.
 *
 * States: STATE_OPENING until the preview runs, STATE_PREVIEW while it runs, STATE_CAPTURING
 * during a shot, STATE_TAKEN while the picture waits for confirm or retake, STATE_CONFIRMED once
 * confirmed. Every change is reported to onStateChanged.
 */
abstract class TakePictureFragment : Fragment() {

    /**
     * Sizes asked of the camera; the nearest size the camera supports is used. Zero means the
     * camera's default.
     */
    class CaptureConfig {
        var previewWidth = 0
            private set
        var previewHeight = 0
            private set
        var pictureWidth = 0
            private set
        var pictureHeight = 0
            private set

        fun setPreviewSize(width: Int, height: Int) {
            previewWidth = width
            previewHeight = height
        }

        fun setPictureSize(width: Int, height: Int) {
            pictureWidth = width
            pictureHeight = height
        }
    }

    private var camera: Camera? = null
    private var previewView: TextureView? = null
    private var pictureView: ImageView? = null
    private var takeButton: View? = null
    private var retakeButton: View? = null
    private var confirmButton: View? = null
    private var pictureFile: File? = null
    private var pictureWidth = 0
    private var pictureHeight = 0

    var state = STATE_OPENING
        private set

    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutResId(), container, false)
        previewView = view.findViewById(ViewIds.cameraPreview)
        pictureView = view.findViewById(ViewIds.picturePreview)
        takeButton = view.findViewById<View>(ViewIds.takePicture)?.also { it.setOnClickListener(::onTakePictureClick) }
        retakeButton = view.findViewById<View>(ViewIds.retake)?.also { it.setOnClickListener(::onRetakeClick) }
        confirmButton = view.findViewById<View>(ViewIds.confirm)?.also { it.setOnClickListener(::onConfirmClick) }
        view.findViewById<View>(ViewIds.close)?.setOnClickListener(::onCloseClick)
        previewView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                if (state == STATE_OPENING) startPreview()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                releaseCamera()
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        updateViews()
        return view
    }

    override fun onResume() {
        super.onResume()
        // The camera is released while paused; a page that was previewing opens it again.
        if ((state == STATE_OPENING || state == STATE_PREVIEW) && previewView?.isAvailable == true) {
            startPreview()
        }
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
        if (state == STATE_PREVIEW || state == STATE_CAPTURING) {
            changeState(STATE_OPENING)
        }
    }

    open fun onTakePictureClick(view: View) {
        val cam = camera ?: return
        if (state != STATE_PREVIEW) return
        changeState(STATE_CAPTURING)
        try {
            cam.takePicture(null, null) { data, _ -> onPictureTaken(data) }
        } catch (e: RuntimeException) {
            Log.w(TAG, "takePicture failed", e)
            changeState(STATE_PREVIEW)
        }
    }

    open fun onRetakeClick(view: View) {
        if (state != STATE_TAKEN) return
        pictureFile?.delete()
        pictureFile = null
        pictureView?.setImageDrawable(null)
        startPreview()
    }

    open fun onConfirmClick(view: View) {
        val file = pictureFile ?: return
        if (state != STATE_TAKEN) return
        changeState(STATE_CONFIRMED)
        activity?.apply {
            setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra(EXTRA_PICTURE, file.absolutePath)
                    .putExtra(EXTRA_PICTURE_WIDTH, pictureWidth)
                    .putExtra(EXTRA_PICTURE_HEIGHT, pictureHeight)
            )
            finish()
        }
    }

    open fun onCloseClick(view: View) {
        pictureFile?.delete()
        activity?.apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Called after every state change, with the new and the previous state.
     */
    open fun onStateChanged(currState: Int, lastState: Int) {
        updateViews()
    }

    private fun changeState(newState: Int) {
        val last = state
        if (last == newState) return
        state = newState
        onStateChanged(newState, last)
    }

    private fun updateViews() {
        val taken = state == STATE_TAKEN || state == STATE_CONFIRMED
        takeButton?.visibility = if (taken) View.GONE else View.VISIBLE
        takeButton?.isEnabled = state == STATE_PREVIEW
        retakeButton?.visibility = if (taken) View.VISIBLE else View.GONE
        confirmButton?.visibility = if (taken) View.VISIBLE else View.GONE
        pictureView?.visibility = if (taken) View.VISIBLE else View.GONE
    }

    private fun startPreview() {
        val texture = previewView?.surfaceTexture ?: return
        try {
            val cam = camera ?: openCamera() ?: return
            camera = cam
            val config = ABTestNames.getInstance().config as? CaptureConfig
            cam.parameters = cam.parameters.apply {
                if (config != null && config.previewWidth > 0 && config.previewHeight > 0) {
                    nearest(supportedPreviewSizes, config.previewWidth, config.previewHeight)?.let { setPreviewSize(it.width, it.height) }
                }
                if (config != null && config.pictureWidth > 0 && config.pictureHeight > 0) {
                    nearest(supportedPictureSizes, config.pictureWidth, config.pictureHeight)?.let { setPictureSize(it.width, it.height) }
                }
            }
            cam.setDisplayOrientation(90)
            cam.setPreviewTexture(texture)
            cam.startPreview()
            changeState(STATE_PREVIEW)
        } catch (e: Exception) {
            Log.w(TAG, "camera preview failed", e)
            releaseCamera()
        }
    }

    /** The front camera (the page photographs the user), else the first camera; null if none opens. */
    private fun openCamera(): Camera? {
        val info = Camera.CameraInfo()
        var id = 0
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i
                break
            }
        }
        return try {
            if (Camera.getNumberOfCameras() > 0) Camera.open(id) else null
        } catch (e: RuntimeException) {
            Log.w(TAG, "camera open failed", e)
            null
        }
    }

    private fun onPictureTaken(data: ByteArray?) {
        val context = context
        if (data == null || context == null) {
            startPreview()
            return
        }
        val file = File(context.cacheDir, "take_picture_${System.currentTimeMillis()}.jpg")
        try {
            file.writeBytes(data)
        } catch (e: Exception) {
            Log.w(TAG, "saving picture failed", e)
            startPreview()
            return
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        pictureWidth = bounds.outWidth
        pictureHeight = bounds.outHeight
        pictureFile = file
        camera?.stopPreview()
        pictureView?.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        changeState(STATE_TAKEN)
    }

    private fun releaseCamera() {
        camera?.let {
            try {
                it.stopPreview()
            } catch (e: RuntimeException) {
                Log.w(TAG, "stopPreview failed", e)
            }
            it.release()
        }
        camera = null
    }

    private fun nearest(sizes: List<Camera.Size>?, width: Int, height: Int): Camera.Size? {
        // The camera reports landscape sizes, so the portrait request is compared turned.
        val w = maxOf(width, height)
        val h = minOf(width, height)
        return sizes?.minByOrNull { abs(it.width - w) + abs(it.height - h) }
    }

    companion object {
        private const val TAG = "TakePictureFragment"

        const val STATE_OPENING = 1
        const val STATE_PREVIEW = 2
        const val STATE_CAPTURING = 3
        const val STATE_TAKEN = 4
        const val STATE_CONFIRMED = 5

        /** Result extras, read by the bridge that started the page (ActivityResultMapper). */
        const val EXTRA_PICTURE = "PICTURE"
        const val EXTRA_PICTURE_WIDTH = "PICTURE_WIDTH"
        const val EXTRA_PICTURE_HEIGHT = "PICTURE_HEIGHT"
    }
}
