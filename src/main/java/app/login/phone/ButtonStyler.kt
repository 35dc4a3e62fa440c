/*
 * Toggles a CheersNormalBtn between enabled and disabled, setting isEnabled together with its
 * normal and pressed background colors so look and state always match.
 */
package app.login.phone

import com.netease.appcommon.widget.CheersNormalBtn
import res.ColorRes2

object ButtonStyler {

    @JvmStatic
    fun setButtonEnabled(btn: CheersNormalBtn, enable: Boolean) {
        applyButtonColors(btn, enable)
    }

    private fun applyButtonColors(btn: CheersNormalBtn, enable: Boolean) {
        // Enabled uses separate normal and pressed colors from ColorRes2.
        if (enable) {
            btn.isEnabled = true
            btn.setNormalBackgroundColor(
                btn.resources.getColor(
                    ColorRes2.enabledNormalBackground
                )
            )
            btn.setPressBackgroundColor(btn.resources.getColor(ColorRes2.enabledPressedBackground))
        } else {
            btn.isEnabled = false
            btn.setNormalBackgroundColor(
                btn.resources.getColor(
                    ColorRes2.disabledBackground
                )
            )
            // Disabled uses one color for both states, so pressing the button shows no visual
            // change.
            btn.setPressBackgroundColor(btn.resources.getColor(ColorRes2.disabledBackground))
        }
    }
}
