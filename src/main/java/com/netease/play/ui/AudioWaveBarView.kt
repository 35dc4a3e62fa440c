/*
 * Draws a row of rounded bars that scrolls left over time, adding one bar per time slot and using
 * its own redraw loop as the clock. onSizeChanged sets how many bars fit and the vertical center.
 * onDraw turns elapsed milliseconds into a slot index and an offset within the slot, appends to
 * history when the slot changes, and draws the visible window of history.
 */
package com.netease.play.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.OvershootInterpolator
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import java.util.LinkedList

class AudioWaveBarView(context: Context) : View(context) {

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    var barGap = NeteaseMusicUtils.dpToPx(2f)
    var barWidth = NeteaseMusicUtils.dpToPx(2f)
    var barHeight = NeteaseMusicUtils.dpToPx(16f)
    var barSpeed = 2.5F//每秒几次
    var barMax = 10000//声音最大刻度
    var barAnim = 200
    var barColor = Color.WHITE
    private var centerY = 0

    private var paint = Paint()
    private val history = LinkedList<Int>()
    private var currentBarValue = 0
    private var visibleCount = 0
    private var lastBarIndex = 0
    private var startTime = 0L
    private var interpolator = OvershootInterpolator(0F)
    private var running = false
    private var currentTime = 0L

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = barColor
        // Slot length in ms: with barSpeed 2.5 it is 400.
        val barTime = (1000L / barSpeed).toInt()
        val drawTime = if (running) currentTime else System.currentTimeMillis()
        val drawPos = drawTime - startTime
        // E.g. drawPos 1000 with 400 ms slots gives index 2 and offset 200.
        val barIndex = (drawPos / barTime).toInt()
        val barOffset = (drawPos % barTime)
        val barVisuallyEnough = barIndex > visibleCount
        val visibleStart = (barIndex - visibleCount).coerceAtLeast(0)
        // Horizontal scrolling starts only after more slots than visible bars have passed; an
        // offset of 200 of 400 shifts by half a bar pitch.
        val visibleOffset = if (barVisuallyEnough) barOffset.toFloat() / barTime * (barWidth + barGap) else 0f
        if (lastBarIndex != barIndex) {
            history.add(currentBarValue)
        }
        canvas.save()
        canvas.translate(-visibleOffset, 0f)
        for (visibleIndex in visibleStart until visibleStart + visibleCount) {
            // Slots not yet recorded in history read as -1 and are skipped.
            val barValue = history.getOrNull(visibleIndex) ?: -1
            if (barValue < 0) {
                continue
            }
            // Height maps value/barMax onto barHeight, clamped to at least barWidth: value 5000 of
            // 10000 with a 16dp maximum gives 8dp.
            var barH = (barHeight * barValue / barMax).coerceAtLeast(barWidth).coerceAtMost(barHeight)
            val passed = drawPos - visibleIndex * barTime
            // During the first barAnim ms of a bar's slot, its height grows through the
            // interpolator.
            if (passed in 0 until barAnim) {
                val progress = interpolator.getInterpolation(passed.toFloat() / barAnim)
                barH = (barH * progress).toInt()
            }
            canvas.drawRoundRect(
                (barWidth + barGap) * (visibleIndex - visibleStart).toFloat(),
                centerY - barH.toFloat() / 2,
                (barWidth + barGap) * (visibleIndex - visibleStart) + barWidth.toFloat(),
                centerY + barH.toFloat() / 2,
                barWidth.toFloat() / 2,
                barWidth.toFloat() / 2,
                paint
            )
        }
        lastBarIndex = barIndex
        currentTime = drawTime
        canvas.restore()
        // Requesting another frame from inside onDraw keeps the bars advancing without outside
        // calls.
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        centerY = h / 2
        // Three spare bars beyond what fits: width 100 px with an 8 px pitch gives 12 + 3 = 15.
        visibleCount = w / (barWidth + barGap) + 3
    }
}
