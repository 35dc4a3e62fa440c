package dialog

import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.SimpleDialog

/**
 * 简单Dialog
 */
class SimpleDialogBuilder(context: FragmentActivity) :
    DialogBuilder<SimpleDialogBuilder>(context, SimpleDialog::class.java) {

    private var closeConfig: CloseConfig? = null

    /**
     * The text button is appended before the action button, so it comes first in the list handed
     * to the dialog.
     */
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

    override fun getConfig(): CloseConfig? {
        return closeConfig
    }

    /**
     * Routed to setTextButton rather than appended; configure adds it to buttons later.
     */
    override fun addButton(button: TextButton): SimpleDialogBuilder {
        return super.setTextButton(button)
    }

    override fun addIconButton(button: ActionButton): SimpleDialogBuilder {
        return super.setActionButton(button)
    }

}
