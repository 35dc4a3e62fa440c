/*
 * Builds a SimpleDialog. addButton and addIconButton hand their button to the superclass setters.
 * configure then appends the text button first and the icon button second, each only when set, and
 * gives that list to DialogConfig.
 */
package dialog

import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.SimpleDialog

/**
 * 简单Dialog
 */
class SimpleDialogBuilder(context: FragmentActivity) :
    DialogBuilder<SimpleDialogBuilder>(context, SimpleDialog::class.java) {

    private var closeConfig: CloseConfig? = null

    override fun configure(input: DialogConfig): DialogConfig {
        textButton?.let {
            buttons.add(it)
        }
        button?.let {
            buttons.add(it)
        }
        input.buttons = buttons
        return input
    }

    /**
     * Nothing in this class assigns closeConfig, so this returns null.
     */
    override val config: CloseConfig?
        get() = closeConfig

    fun addButton(button: TextButton): SimpleDialogBuilder {
        return super.setTextButton(button)
    }

    fun addIconButton(button: ActionButton): SimpleDialogBuilder {
        return super.setButton(button)
    }

}
