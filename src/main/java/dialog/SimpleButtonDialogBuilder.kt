/*
 * Builds a SimpleButtonDialog: addButton appends to the inherited buttons list, and configure puts
 * that list, in the order the buttons were added, on the dialog config.
 */
package dialog

import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.SimpleButtonDialog

class SimpleButtonDialogBuilder(
    context: FragmentActivity
) : DialogBuilder<SimpleButtonDialogBuilder>(
    context,
    SimpleButtonDialog::class.java
) {

    override fun configure(input: DialogConfig): DialogConfig {
        input.buttons = buttons
        return input
    }


    fun addButton(button: ClickableButton): SimpleButtonDialogBuilder {
        buttons.add(button)
        return this
    }
}
