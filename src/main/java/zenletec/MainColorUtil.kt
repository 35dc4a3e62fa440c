/*
 * Picks one main color from an androidx Palette, and offers file helpers used by MainColorCache
 * plus a random sampling check. getDominantColor tries, in order, a strong vibrant swatch, an
 * overwhelming dominant swatch, then compares the three most populous swatches by grouped
 * population. A grouped population, from sumPopulation, adds every swatch whose rounded hue,
 * saturation and lightness lie within tolerance of the target via isSimilarSwatch and
 * isWithinRange. Candidates must also pass isValidSaturationLightness, which rejects very dark,
 * very light or near-grey colors.
 */
package zenletec

import android.annotation.SuppressLint
import androidx.palette.graphics.Palette
import com.facebook.common.file.FileUtils
import app.imagecolor.ImageMainColorManager
import java.io.File
import java.util.Random
import kotlin.math.roundToInt

object MainColorUtil {

    /**
     * Multiplied by typeRate in shouldSample, so a typeRate of 100 gives a rate of 1.
     */
    private var baseRate = 0.01

    @SuppressLint("MagicNumberError")
    private fun sumPopulation(
        swatchList: List<Palette.Swatch?>,
        targetSwatch: Palette.Swatch
    ): Int {
        var sum = 0
        swatchList.forEach { swatch ->
            // 范围内存在相同的颜色
            if (isSimilarSwatch(targetSwatch, swatch)) {
                // The target itself always matches, so its own population is part of the sum.
                sum += swatch?.population ?: 0
            }
        }
        return sum
    }

    private fun isSimilarSwatch(
        targetSwatch: Palette.Swatch,
        currentSwatch: Palette.Swatch?
    ): Boolean {
        if (currentSwatch == null) {
            return false
        }
        // Hue stays in degrees; saturation and lightness go from 0..1 to whole percent before
        // comparing.
        val targetHue = targetSwatch.hsl[0].roundToInt()
        val targetSaturation = (targetSwatch.hsl[1] * 100).roundToInt()
        val targetLightness = (targetSwatch.hsl[2] * 100).roundToInt()

        val compareHue = currentSwatch.hsl[0].roundToInt()
        val compareSaturation = (currentSwatch.hsl[1] * 100).roundToInt()
        val compareLightness = (currentSwatch.hsl[2] * 100).roundToInt()

        // All three must hold: hue within 10 degrees, saturation within 40 points, lightness
        // within 30. E.g. target (200, 50, 50) matches (205, 80, 30); hue 215 would not.
        val isHueSimilar =
            isWithinRange(targetHue, compareHue, 360, 10)

        val isSaturationSimilar =
            isWithinRange(targetSaturation, compareSaturation, 100, 40)

        val isLightSimilar =
            isWithinRange(targetLightness, compareLightness, 100, 30)

        return isHueSimilar && isSaturationSimilar && isLightSimilar
    }

    private fun isValidSaturationLightness(saturation: Float, lightness: Float): Boolean {
        // Lightness 0.1 to 0.85 needs saturation above 0.05, lightness 0.85 to 0.9 needs above
        // 0.15; e.g. lightness 0.88 with saturation 0.1 fails, as does anything below 0.1 or above
        // 0.9.
        if (lightness in 0.1f..0.85f && saturation > 0.05f) {
            return true
        } else if (lightness in 0.85f..0.9f && saturation > 0.15f) {
            return true
        }
        return false
    }


    @JvmStatic
    fun createTempFile(parent: File?, name: String): File {
        // File.createTempFile inserts random characters between name and .tmp, and throws for a
        // name shorter than three characters.
        return File.createTempFile(name, ".tmp", parent)
    }

    /**
     * 获取颜色统计
     */
    @JvmStatic
    fun getDominantColor(palette: Palette): Int {
        // Stays 0 only when the palette has no dominant swatch, since every path in the dominant
        // block returns.
        var defaultColor = 0
        val swatchList = mutableListOf<Palette.Swatch>()
        swatchList.addAll(palette.swatches)
        // Descending order makes indices 1 and 2 the second and third most populous swatches.
        swatchList.sortByDescending {
            it.population
        }
        var sumPopulationAll = 0
        for (i in swatchList) {
            i.apply {
                sumPopulationAll += this.population
            }
        }
        // vibrant模式识别感官强烈的颜色
        palette.vibrantSwatch?.let { vibrantSwatch ->
            // 如果该区域的颜色占比超过40%， 认为是主色
            if (vibrantSwatch.population / (sumPopulationAll.toFloat()) >= .4f) {
                return vibrantSwatch.rgb
            }
        }
        // 占比最多的色系
        palette.dominantSwatch?.let { dominantSwatch ->
            // 占比太多
            if (dominantSwatch.population / (sumPopulationAll.toFloat()) >= .9f) {
                return dominantSwatch.rgb
            }
            // With a single swatch there is nothing to compare, so the dominant swatch is
            // returned.
            if (swatchList.size > 1) {
                val secondSwatch = swatchList[1]
                val dominantSwatchHsl = dominantSwatch.hsl
                // 将满足范围内相同的颜色数据相加
                val dominantSwatchPopulationSum =
                    sumPopulation(swatchList, dominantSwatch);
                // Grouped sums can overlap: a swatch similar to two candidates counts toward both,
                // so second can reach or pass dominant.
                val secondSwatchPopulationSum = sumPopulation(swatchList, secondSwatch)
                // Three or more swatches: the rules below are tried in order and the first match
                // wins.
                if (swatchList.size > 2) {
                    val thirdSwatch = swatchList[2]
                    val thirdSwatchPopulationSum =
                        sumPopulation(swatchList, thirdSwatch)

                    // 如果主色识别符合范围限制
                    if (isValidSaturationLightness(
                            dominantSwatchHsl[1],
                            dominantSwatchHsl[2]
                        ) && secondSwatchPopulationSum <= dominantSwatchPopulationSum
                        && thirdSwatchPopulationSum <= dominantSwatchPopulationSum
                    ) {
                        // Dominant wins when its color is usable and neither other grouped sum
                        // exceeds its own.
                        return dominantSwatch.rgb
                    }

                    // если第二个颜色 点数超过 主色 40%
                    if (isValidSaturationLightness(
                            secondSwatch.hsl[1],
                            secondSwatch.hsl[2]
                        )
                        && secondSwatchPopulationSum >= dominantSwatchPopulationSum * .4f
                        && secondSwatchPopulationSum >= thirdSwatchPopulationSum
                    ) {
                        // E.g. dominant sum 1000, second 450, third 300: 450 reaches 400 and beats
                        // 300, so a usable second wins.
                        return secondSwatch.rgb
                    }

                    // 如果第三 点数超过主颜色40%
                    if (isValidSaturationLightness(
                            thirdSwatch.hsl[1],
                            thirdSwatch.hsl[2]
                        )
                        && thirdSwatchPopulationSum >= dominantSwatchPopulationSum * 0.4f
                    ) {
                        // Third needs only 40% of the dominant's grouped sum, with no comparison
                        // against second.
                        return thirdSwatch.rgb
                    }

                    // 综合识别
                    // 次要点数超过 40%
                    if (isValidSaturationLightness(
                            secondSwatch.hsl[1],
                            secondSwatch.hsl[2]
                        )
                        && secondSwatchPopulationSum >= dominantSwatchPopulationSum * 0.4f
                    ) {
                        // Reached when a usable second meets 40% of the dominant sum but trails an
                        // unusable third.
                        return secondSwatch.rgb
                    }

                    // Last resort: filter the top three and take the highest grouped sum; if none
                    // passes, the dominant swatch is returned.
                    val swatches = listOf(
                        dominantSwatch to dominantSwatchPopulationSum,
                        secondSwatch to secondSwatchPopulationSum,
                        thirdSwatch to thirdSwatchPopulationSum
                    ).filter {
                        val hsl = it.first.hsl
                        val saturation = hsl[1]
                        val lightness = hsl[2]
                        isValidSaturationLightness(
                            saturation,
                            lightness
                        ) && dominantSwatch.population >= 8;
                    }.sortedByDescending { (_, populationSum) ->
                        populationSum
                    }.getOrNull(0)
                    swatches?.first?.let { swatch ->
                        return swatch.rgb
                    }
                    return dominantSwatch.rgb
                } else {// 没有第三 只有次要颜色
                    // 主色识别符合范围
                    if (isValidSaturationLightness(
                            dominantSwatchHsl[1],
                            dominantSwatchHsl[2]
                        ) && secondSwatchPopulationSum <= dominantSwatchPopulationSum
                    ) {
                        // Two swatches: a usable dominant at least as large as the second's
                        // grouped sum wins; otherwise a usable second at 40% of it or more.
                        return dominantSwatch.rgb
                        // 大于次要颜色 主色40%
                    } else if (
                        isValidSaturationLightness(
                            secondSwatch.hsl[1],
                            secondSwatch.hsl[2]
                        )
                        && secondSwatchPopulationSum >= dominantSwatchPopulationSum * .4f
                    ) {
                        return secondSwatch.rgb
                    } else {
                        return dominantSwatch.rgb
                    }
                }
            } else {
                // 没有 二： 三
                return dominantSwatch.rgb
            }
        }

        // 单单占比最多颜色
        palette.dominantSwatch?.let { dominantSwatch ->

            dominantSwatch.rgb?.let {
                defaultColor = it
            }
        }
        return defaultColor
    }

    // 判断色度值是否在目标范围
    // 目标颜色为中心 对范围进行偏移
    private fun isWithinRange(
        targetColor: Int,
        compareColor: Int,
        cycle: Int,
        rate: Int
    ): Boolean {
        // Treats values as a circle of length cycle, so targets near either end also match values
        // just across the wrap. E.g. cycle 360, rate 10: target 5 matches 0..15 and 355..360,
        // target 355 matches 345..360 and 0..5, target 100 matches 90..110.
        if (targetColor in 0..<rate) {
            if ((compareColor in 0..targetColor + rate)
                || (compareColor in targetColor + cycle - rate..cycle)
            ) {
                return true
            }
        } else if (cycle - rate >= targetColor && targetColor >= rate) {
            if (compareColor in targetColor - rate..targetColor + rate) {
                return true
            }
        } else if (targetColor >= cycle - rate && cycle >= targetColor) {
            if (
                (compareColor in targetColor - rate..cycle)
                || (compareColor in 0..targetColor - cycle + rate)
            ) {
                return true
            }
        }
        return false
    }


    @JvmStatic
    fun ensureDirectory(directory: File) {
        try {
            // A failure is only logged; creating a temp file in a missing directory then throws.
            FileUtils.mkdirs(directory)
        } catch (e: FileUtils.CreateDirectoryException) {
            ImageMainColorManager.logDebug("创建临时文件 ${e.message} failed")
        }
    }

    /**
     * 从文件中读取主色信息
     */
    @JvmStatic
    fun readFromFile(file: File): String? {
        val begin = System.currentTimeMillis()
        // A missing file gives null, which the cache's callback path reports as failure.
        if (!file.exists()) {
            ImageMainColorManager.logDebug("readFromFile ${file.absolutePath} is not exist")
            return null
        }
        val readText = file.readText()
        ImageMainColorManager.logDebug(
            "readFromFile ${file.absolutePath} $readText " +
                    "const: ${System.currentTimeMillis() - begin}"
        )
        return readText
    }

    /**
     * 将主色信息写入文件
     */
    @JvmStatic
    fun writeToFile(data: String, tempFile: File) {
        val begin = System.currentTimeMillis()
        tempFile.writeText(data)
        ImageMainColorManager.logDebug(
            "主色信息写入磁盘：${tempFile.absolutePath} $data " +
                    "const: ${System.currentTimeMillis() - begin}"
        )
    }


    // 采样规则
    private val random = Random()

    fun shouldSample(typeRate: Int): Boolean {
        // E.g. typeRate 25 gives 0.25, so about one call in four returns true; 0 or less never
        // samples, 100 or more always does.
        val sampleRate = typeRate.toDouble() * baseRate
        // 不采样
        if (sampleRate <= 0) {
            return false
        }
        // 全采
        if (sampleRate >= 1) {
            return true
        }
        return random.nextDouble() <= sampleRate

    }

}
