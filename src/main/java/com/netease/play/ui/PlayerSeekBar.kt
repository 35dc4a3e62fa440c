package com.netease.play.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The player's seek bar, a support SeekBar that PlayerSeekBarNew styles (progress layers, thumb,
 * touch switch).
 */
open class PlayerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs)
