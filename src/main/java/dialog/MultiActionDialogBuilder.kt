/*
 * Builds a MultiActionDialog whose configuration carries only the buttons list, with no close
 * config.
 */
package dialog

import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.MultiActionDialog

class MultiActionDialogBuilder(context: FragmentActivity) :
    DialogBuilder<MultiActionDialogBuilder>(context, MultiActionDialog::class.java) {

    override fun configure(input: DialogConfig): DialogConfig {
        input.buttons = buttons
        return input
    }

    /**
     * Buttons keep insertion order, and repeats are kept.
     */
    fun addButton(button: TextButton) = apply {
        buttons.add(button)
    }

    override val config: CloseConfig? = null

}
