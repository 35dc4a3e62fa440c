/*
 * Builds an EditorDialog with a text input. The setters store the input field settings, hint and
 * confirm callback, and configure copies them into the DialogConfig along with the buttons. It
 * also sets window style 2 and clears the marker.
 */
package dialog

import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.EditorDialog

class EditorDialogBuilder(context: FragmentActivity) :
    DialogBuilder<EditorDialogBuilder>(context, EditorDialog::class.java) {
    private var input: InputConfig? = null
    private var hint: HintConfig? = null

    private var confirmAction: ((CharSequence) -> Unit)? = null

    fun addButton(button: TextButton) = super.setButton(button)

    fun addTextButton(button: ActionButton) = super.setTextButton(button)

    override fun configure(input: DialogConfig): DialogConfig {
        // The text button is appended before the plain button, which fixes their order in the
        // list.
        textButton?.let(buttons::add)
        button?.let(buttons::add)
        input.buttons = buttons
        // The input settings travel as customView and the hint as contentView.
        input.customView = this.input
        input.contentView = hint
        input.inputCallback = confirmAction
        extra
        input.setMarker(null)
        input.windowStyle = 2
        return input
    }

    override val config: CloseConfig? = null

    fun setConfirmAction(confirm: ((CharSequence) -> Unit)?) = apply {
        confirmAction = confirm
    }

    fun setInput(input: InputConfig) = apply {
        this.input = input
    }

    fun setHint(input: HintConfig) = apply {
        this.hint = input
    }
}
