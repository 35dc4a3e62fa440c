/*
 * Classifies the device as foldable, large-screen or neither, which feeds getFormFactor's "fold",
 * "pad" or "other". Foldability is an OR over several system and vendor probes, most of which
 * reach hidden classes through reflection and treat caught failures as "not supported".
 * Large-screen detection combines the configuration size bucket, the tablet probes and the
 * physical display size. Many probes keep their answer in paired checked/value fields on this
 * singleton, so later calls skip the lookup. The context comes from AppContext at call time.
 */
package app.util4

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import app.AppContext
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.jvm.JvmStatic
import kotlin.math.pow
import kotlin.math.sqrt

object DeviceFormFactor {
    /**
     * Each *Checked flag pairs with the value field of the same topic below; once a probe sets its
     * flag, later calls return that stored value instead of probing again.
     */
    private var largeScreenChecked = false
    private var foldChecked = false
    private var multiDisplayChecked = false
    private var foldableChecked = false
    private var oplusFoldChecked = false
    private var honorPostureChecked = false
    private var huaweiPostureChecked = false

    private var largeScreen = false
    private var foldSupported = false
    private var multiDisplayEnabled = false
    private var foldableDevice = false
    private var oplusFoldSupported = false
    private var honorPostureSupported = false
    private var huaweiPostureSupported = false

    private var largeScreenOverride = false

    /**
     * Whether the device has a large screen layout, reports itself as a tablet, or has a diagonal
     * of at least 7 inches with a smallest width of at least 600dp
     */
    @JvmStatic
    @SuppressLint("ForbidDeprecatedUsageError", "TryCatchExceptionError")
    fun isLargeScreen(): Boolean {
        // The cached answer is used only on devices that are not foldable; on foldables every call
        // recomputes, and it runs the whole isFoldable chain first.
        if (largeScreenChecked && !isFoldable()) {
            return largeScreen
        }
        val context = AppContext.getContext()

        try {

            // A configuration bucket of large or above returns true at once, before any display
            // metrics are read.
            if ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE
            ) {
                largeScreen = true
                largeScreenChecked = true
                return true
            }

            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            // Physical inches are pixels divided by dots per inch on each axis. For example, 1200
            // px at 200 xdpi is 6 in and 1920 px at 240 ydpi is 8 in, giving a 10 in diagonal.
            val widthInches = metrics.widthPixels / metrics.xdpi
            val heightInches = metrics.heightPixels / metrics.ydpi
            val diagonalInches = sqrt(
                widthInches.toDouble().pow(2.0)
                        + heightInches.toDouble()
                    .pow(2.0)
            )
            // isAnyTablet is tried first and short-circuits the rest. Otherwise even the 10 in
            // example still needs a smallestScreenWidthDp of at least 600 to count.
            largeScreen = isAnyTablet() || largeScreenOverride ||
                    (diagonalInches >= 7.0
                            && context.resources.configuration.smallestScreenWidthDp >= 600)

            largeScreenChecked = true
            return largeScreen
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Reflectively fetches a singleton through getInstance, then calls getString on it. Any
     * failure is printed and an empty string is returned, which isSamsungFold's exact comparison
     * treats as unsupported.
     */
    private fun getSemFeatureString(featureTagName: String?): String {
        try {
            val floatingFeatureClass =
                Class.forName("com.samsung.android.feature.SemFloatingFeature")
            val getInstanceMethod: Method =
                floatingFeatureClass.getMethod("getInstance")

            val instance = getInstanceMethod(null)
            val getStringMethod: Method =
                floatingFeatureClass.getDeclaredMethod(
                    "getString",
                    /* parameterTypes= */ String::class.java
                )

            return getStringMethod(instance, featureTagName) as String
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Not cached: each call repeats up to three lookups, stopping at the first that returns true.
     */
    private fun isAnyTablet(): Boolean = isFtTablet() || hasOplusTabletFeature() || isTabletSystemProperty()
    /**
     * Foldability is checked before size, so a large foldable reports "fold"; isLargeScreen is
     * reached only for devices that are not foldable.
     */
    fun getFormFactor(): String {
        return when {
            isFoldable() -> "fold"
            isLargeScreen() -> "pad"
            else -> "other"
        }
    }

    @SuppressLint("PrivateApi")
    fun isTabletSystemProperty(): Boolean {
        return try {
            val systemPropertiesClass =
                Class.forName("android.os.SystemProperties")
            val getStringMethod = systemPropertiesClass.getMethod("get",
                    /* parameterTypes= */ String::class.java
                )
            // The static get is invoked reflectively, so the receiver passed is ignored. Matching
            // is by substring, so any characteristics value containing "tablet" counts. Failures
            // return false, and nothing is cached.
            getStringMethod(systemPropertiesClass, "ro.build.characteristics").toString().contains("tablet")

        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Evaluated left to right with short-circuiting, so the first probe that reports true decides
     * and later probes don't run on that call.
     */
    fun isFoldable(): Boolean = hasOplusFoldFeature()
            || hasHonorPostureFeature()
            || hasHuaweiPostureFeature()
            || isFtFoldable()
            || isMultiDisplay()
            || isSamsungFold()

    /**
     * Whether the screen's height is at most 1.6 times its width
     */
    fun isTallScreen(): Boolean {
        // Use maximumWindowMetrics from API 30
        val height: Float
        val width: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wm = AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val rect = wm.maximumWindowMetrics.bounds
            // For a 1080 x 2400 window, 2400 / 1080 ≈ 2.22, which exceeds 1.6, so the method
            // returns false.
            height = rect.height().toFloat()
            width = rect.width()
        } else {
            height = DisplayUtils.getScreenHeight().toFloat()
            width = DisplayUtils.getScreenWidth()
        }
        // The width check guards the division; height is a Float and width an Int, so the ratio
        // is fractional, e.g. 1600 / 1000 = 1.6 passes.
        return (width > 0 && height / width <= 1.6)
    }

    /**
     * Whether this is an Honor device that reports the posture sensor feature
     */
    @SuppressLint("TryCatchExceptionError")
    fun hasHonorPostureFeature(): Boolean {
        if (honorPostureChecked) {
            return honorPostureSupported
        }
        try {
            // Both a case-insensitive manufacturer match and the system feature are required. A
            // null packageManager makes the feature check null, which the == true comparison
            // treats as false.
            val isHonor: Boolean = "HONOR".equals(Build.MANUFACTURER, ignoreCase = true)
            val hasHonorPostureHal =
                AppContext.getContext().packageManager?.hasSystemFeature(
                    "com.hihonor.hardware.sensor.posture"
                )
            if (isHonor && hasHonorPostureHal == true) {
                honorPostureSupported = true
            }
        } catch (e: java.lang.Exception) {
            // Do nothing
        }
        // Set even after a swallowed exception, so a failed probe is remembered as unsupported
        // from then on.
        honorPostureChecked = true
        return honorPostureSupported
    }

    /**
     * Whether this is a Huawei device that reports the posture sensor feature
     */
    @SuppressLint("TryCatchExceptionError")
    fun hasHuaweiPostureFeature(): Boolean {
        if (huaweiPostureChecked) {
            return huaweiPostureSupported
        }
        try {
            // Same two-condition rule as the previous posture check, with its own manufacturer
            // string and feature name.
            val isHuawei: Boolean = "HUAWEI".equals(Build.MANUFACTURER, ignoreCase = true)
            val hasHuaweiPostureSdk =
                AppContext.getContext().packageManager?.hasSystemFeature(
                    "com.huawei.hardware.sensor.posture"
                )
            if (isHuawei && hasHuaweiPostureSdk == true) {
                huaweiPostureSupported = true
            }
        } catch (e: java.lang.Exception) {
            // Do nothing
        }
        // As above, a failure is cached as unsupported.
        huaweiPostureChecked = true
        return huaweiPostureSupported
    }

    fun hasOplusFoldFeature(): Boolean {

        if (oplusFoldChecked) {
            return oplusFoldSupported
        }

        try {

            val className = "com.oplus.content.OplusFeatureConfigManager"
            // Fetches the singleton through getInstance, then calls hasFeature with a feature
            // name. Only a Boolean result is stored; anything else leaves the default false.
            val featureConfigManagerClass = Class.forName(className)

            val getInstanceMethod =
                featureConfigManagerClass.getMethod("getInstance")

            val instance = getInstanceMethod(null)

            val hasFeatureMethod =
                featureConfigManagerClass.getDeclaredMethod(
                    "hasFeature",
                    /* parameterTypes= */ String::class.java,
                )
            val isOplusFold =
                hasFeatureMethod(instance, "oplus.hardware.type.fold")
            if (isOplusFold is Boolean) {
                oplusFoldSupported = isOplusFold
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        oplusFoldChecked = true
        return oplusFoldSupported
    }

    /**
     * Same reflective hasFeature lookup as hasOplusFoldFeature with a tablet feature name, but
     * nothing is cached and each catch returns false directly.
     */
    fun hasOplusTabletFeature(): Boolean {
        return try {
            val className = "com.oplus.content.OplusFeatureConfigManager"

            val featureConfigManagerClass = Class.forName(className)

            val getInstanceMethod =
                featureConfigManagerClass.getMethod("getInstance")

            val instance = getInstanceMethod(null)

            val hasFeatureMethod =
                featureConfigManagerClass.getDeclaredMethod(
                    "hasFeature",
                    /* parameterTypes= */ String::class.java,
                )
            val isOplusFold =
                hasFeatureMethod(instance, "oplus.hardware.type.tablet")
            if (isOplusFold is Boolean) {
                isOplusFold
            } else {
                false
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            false
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            false
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * @return `true` if this is a Samsung device that reports the foldable floating feature.
     */
    fun isSamsungFold(): Boolean {
        if (foldChecked) {
            return foldSupported
        }

        // The DeviceUtils check runs first and short-circuits, so the reflective lookup happens
        // only when it passes. The feature string must equal "TRUE" exactly, case included.
        foldSupported =
            DeviceUtils.isSamsung() && getSemFeatureString(
                "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD",
            ) == "TRUE"
        // Cached whatever the outcome, so later calls never repeat the lookup.
        foldChecked = true

        return foldSupported
    }

    @SuppressLint("TryCatchExceptionError", "PrivateApi")
    fun isFtFoldable(): Boolean {
        if (foldableChecked) {
            return foldableDevice
        }
        return try {
            val className = "android.util.FtDeviceInfo"
            val deviceInfoClass = Class.forName(className)
            val getTypeMethod =
                deviceInfoClass.getMethod(
                    "getDeviceType"
                )
            // getDeviceType is static, so the class object passed as receiver is ignored. The
            // result is compared by equals, so a result that is not a matching String yields
            // false.
            val deviceType = getTypeMethod(deviceInfoClass)
            foldableDevice = "foldable" == deviceType
            foldableDevice
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            foldableChecked = true
            return foldableDevice
        }
    }

    @SuppressLint("PrivateApi")
    fun isFtTablet(): Boolean {
        return try {
            val deviceInfoClass = Class.forName("android.util.FtDeviceInfo")
            val getTypeMethod =
                deviceInfoClass.getMethod(
                    "getDeviceType"
                )
            // Same static getDeviceType call as isFtFoldable, compared with "tablet"; not cached,
            // and any exception returns false.
            val deviceType = getTypeMethod(deviceInfoClass)
            "tablet" == deviceType
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            false
        }
    }

    @SuppressLint("TryCatchExceptionError", "PrivateApi")
    fun isMultiDisplay(): Boolean {
        if (multiDisplayChecked) {
            return multiDisplayEnabled
        }
        try {
            val multiDisplayTypeClass = Class.forName("android.os.SystemProperties")
            val findFieldMethod =
                multiDisplayTypeClass.getMethod(
                    "getInt",
                    String::class.java,
                    Int::class.javaPrimitiveType,
                )
            // Calls the static getInt with default 0, so a missing property reads as 0 and leaves
            // the feature disabled; only a value of exactly 2 enables it.
            val returnValue = findFieldMethod(null, "persist.sys.muiltdisplay_type", 0)
            if (returnValue is Int) {
                multiDisplayEnabled = returnValue == 2
            }
        } catch (e: java.lang.Exception) {
            // Do nothing.
        }
        // Set even after a swallowed exception, so a failure is cached as false.
        multiDisplayChecked = true
        return multiDisplayEnabled
    }
}
