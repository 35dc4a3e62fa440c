package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Open base of the app's drawee views (avatars, animated images, list cells inflated from XML);
 * subclasses hook into DraweeView's onAttach/onDetach and drawing.
 */
open class CommonSimpleDraweeView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SimpleDraweeView(context, attrs, defStyleAttr, defStyleRes)
