/*
 * Draws progress as a ring arc. Each size change builds a new ring drawable sized to the view,
 * installs it as the progress drawable and reapplies the current progress. Each progress update
 * turns the value into a sweep angle on whichever ring is installed.
 */
package com.netease.cloudmusic.ui.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.Dimension
import app.progress.ArcProgressDrawable

open class LoadingProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): ProgressBar(context, attrs)  {
    private var drawable: LoadingRingDrawable? = null

    @Dimension
    private var ringWidth = 0

    @Dimension
    private var ringHeight = 0

    @Dimension
    private var ringStroke = 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.drawable = LoadingRingDrawable().also {
            it.intrinsicWidth = w
            it.intrinsicHeight = h
        }
        progressDrawable = this.drawable
        // Reapplies the stored progress so a freshly built ring shows the current sweep instead of
        // starting empty.
        setProgress(progress)
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Progress is scaled to degrees of a full circle: 25 of a max of 100 gives 90. The cap
        // keeps any value above max at a full ring.
        var sweepAngle = progress.toFloat() / max * 360f
        if (sweepAngle >= 360f) sweepAngle = 360f
        // Before the first size change there is no ring, so only the value is stored, and
        // onSizeChanged applies the angle later.
        drawable?.setSweepAngle(sweepAngle)
    }

    inner class LoadingRingDrawable: ArcProgressDrawable(ringWidth, ringHeight, ringStroke.toFloat())
}
