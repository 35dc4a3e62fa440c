/*
 * Singleton that collects image detection results, keeps the latest one per URL and flags those
 * out of limits. init must run first: it sets the lateinit application, persists changes to the
 * toast toggle, swaps in a non-null config and registers a callback that routes each detection
 * into onImageDetected. Out-of-limit images are logged and, in debuggable builds with toasts
 * switched on, shown in a toast posted to the main thread.
 */
package live.velvorix

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.log2.DebugLog
import app.util.PreferenceDelegate
import app.util.toMegabytes
import app.util4.AppUtils
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixConfig
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo
import com.netease.live.image.opt.detect.meta.isOutOfLimits
import image2.VelvoRixStrings
import image2.ImageSizeRepository
import velvorix.extras.VelvoRixCallback
import image.detect.VelvoRixManager as ImageInspector
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 图片检查管理类
 */
object VelvoRixManager {

    // 是否开启toast
    private val toastConfigDelegate = PreferenceDelegate("toastConfigKey", false)
    /**
     * Backed by a stored preference, so the toast toggle survives restarts; the observer
     * registered in init writes every change back here.
     */
    private var toastConfigPre by toastConfigDelegate

    /**
     * Toasts are posted through this handler so they are shown on the main thread whatever thread
     * reports the detection.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 默认检测配置
    private var config = VelvoRixConfig().apply {
        setDetectEnable(true)
        setFileSizeThreshold(1024 * 200) // 200kb
        setMemorySizeThreshold(1024 * 1024) // 1M
        // Stack traces are collected only in debuggable builds.
        setStackTraceEnable(AppUtils.isDebuggable())
        setViewInfoEnable(true)
    }

    /**
     * Keyed by image URL, so a later detection for the same URL replaces the earlier entry; a
     * concurrent map lets largeImageInfos read while detections are stored.
     */
    private val infoMap = ConcurrentHashMap<String, VelvoRixInfo>()

    val memoryThreshold
        get() = config.getMemorySizeThreshold()

    val sizeThreshold
        get() = config.getFileSizeThreshold()

    private val privateToastLiveData by lazy {
        MutableLiveData<Boolean>(toastConfigPre)
    }

    /**
     * Returns the same instance as privateToastLiveData, which starts from the persisted
     * preference value.
     */
    val toastLiveData by lazy {
        privateToastLiveData
    }

    lateinit var application: Application
        private set

    // 获取超过限制的图片
    val largeImageInfos: List<VelvoRixInfo>
        get() {
            // Builds a fresh list from the map's values on each access, so callers get a snapshot
            // they can iterate while new detections arrive.
            return Collections.list(infoMap.elements()).filter { it.isOutOfLimits() }
        }

    fun init(application: Application, config: VelvoRixConfig?) {
        VelvoRixManager.application = application
        toastLiveData.observeForever {
            // 设置持久化
            toastConfigPre = it
        }
        // A null config keeps the defaults set above.
        if (config != null) {
            VelvoRixManager.config = config
        }
        // 初始化
        ImageInspector.init(VelvoRixManager.config, object : VelvoRixCallback {
            override fun onImageDetected(info: VelvoRixInfo?) {
                this@VelvoRixManager.onImageDetected(info)
            }
        })
        // 初始化图片尺寸管理器
        ImageSizeRepository.refresh()
    }

    // 回调监测到的图片
    fun onImageDetected(info: VelvoRixInfo?) {
        // Null detections are ignored and not stored.
        if (info == null) return
        infoMap[info.url] = info
        DebugLog.logDebug("imageimage", info.toString())
        // 判断是否是大图
        if (info.isOutOfLimits()) {
            DebugLog.logDebug("ImageManager", application.getString(VelvoRixStrings.largeImageLog, info.toString()))
            // Toasts need both a debuggable build and the user's toggle.
            if (AppUtils.isDebuggable() && toastLiveData.value == true) {
                mainHandler.post {
                    Toast.makeText(
                        application,
                        application.getString(
                            VelvoRixStrings.largeImageToast,
                            info.width,
                            info.height,
                            info.memorySize.toMegabytes()
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    fun updateToastLiveData(open: Boolean) {
        // Setting value must happen on the main thread; the observer from init then persists it.
        privateToastLiveData.value = open
    }
}
