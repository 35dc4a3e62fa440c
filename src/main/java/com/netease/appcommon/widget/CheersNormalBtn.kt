package com.netease.appcommon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.netease.cloudmusic.ui.button.CustomLoadingButton
import res.ColorRes2

/**
 * A loading button preset at construction with centered text, a separate pressed text color, and
 * normal, disabled and pressed background colors taken from resources. canClick starts as true and
 * is exposed as a public mutable flag.
 */
class CheersNormalBtn(context: Context?, attrs: AttributeSet?) :
    CustomLoadingButton(context, attrs) {
    var canClick = true

    init {
        setStates(0xffffff)
        setTextColor(-0x1)
        setGravity(Gravity.CENTER)
        setPressTextColor(-0x32000001)

        setNormalBackgroundColor(resources.getColor(ColorRes2.btn_normal_bg))
        setDisableBackgroundColor(resources.getColor(ColorRes2.btn_disable_bg))
        setPressBackgroundColor(resources.getColor(ColorRes2.btn_press_bg))
    }
}
