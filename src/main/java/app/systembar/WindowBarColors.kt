package app.systembar

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.graphics.ColorUtils
import kotlin.math.sqrt

/**
 * Applies a color to the navigation bar with automatic light/dark mode detection.
 * On API 27+, automatically sets navigation bar icons to dark when background is light.
 *
 * @param color The color to apply to the navigation bar
 * @param autoLight Whether to automatically adjust navigation bar icon colors based on brightness
 */
fun Window.applyNavBarColor(color: Int, autoLight: Boolean = true) {
    // 1. 计算感知亮度
    val r = Color.red(color)
    val g = Color.green(color)
    val b = Color.blue(color)
    // The weights add up to 1, so the result stays within 0..255 and alpha is ignored. White gives
    // 255, and pure red gives sqrt(255² × 0.241) ≈ 125.
    val luminance = sqrt(r * r * 0.241 + g * g * 0.691 + b * b * 0.068).toInt()
    // 2. 根据亮度处理导航栏图标
    val finalColor: Int = if (autoLight && luminance > 195) {
        // 背景较亮，使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setLightNavigationBar(true)
            color
        } else {
            // API 27 以下无法控制图标颜色，通过加深背景颜色来提升可见度
            ColorUtils.blendARGB(color, Color.BLACK, 0.2f)
        }
    } else {
        setLightNavigationBar(false)
        color
    }

    // 3. 应用颜色（仅在颜色变化时设置）
    val newNavColor = if (navigationBarColor == finalColor) null else finalColor
    if (newNavColor != null) navigationBarColor = newNavColor
}

/**
 * Sets the navigation bar icon color (Light/Dark).
 *
 * @param light true = dark icons (for light background), false = light icons (for dark background)
 */
fun Window.setLightNavigationBar(light: Boolean) {
    // Does nothing below API 27.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        if (light) {
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            // Clearing only this bit keeps every other system UI flag that is already set.
            decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
    }
}
