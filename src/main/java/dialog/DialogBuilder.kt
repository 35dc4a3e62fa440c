/*
 * Fluent builder for CheersDialog subclasses: setters store options and return the builder as its
 * concrete type T. show launches dialogClass through DialogLauncher. Once the dialog is available,
 * show copies the stored options into a new DialogConfig and lets the subclass's configure finish
 * it. Options are read inside the launch callback, so they should be set before show is called.
 */
package dialog

import android.content.DialogInterface
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import bottomsheet.DialogLauncher
import com.netease.appcommon.dialog.CheersDialog
import com.netease.cloudmusic.bottom.CommonDialogFragment

/**
 * T must be the subclass itself, as in SimpleButtonDialogBuilder extends
 * DialogBuilder<SimpleButtonDialogBuilder>; the this as T casts in the setters rely on that.
 */
sealed class DialogBuilder<T : DialogBuilder<T>> constructor(
    private val activity: FragmentActivity,
    private val dialogClass: Class<out CheersDialog>
) {

    private var autoDismiss: Boolean = true

    private var cancelable: Boolean = true

    private var canceledOnTouchOutside = false

    private var dismissListener: DialogInterface.OnDismissListener? = null


    /**
     * Created on first use and filled by subclasses, which hand it to the config in configure.
     */
    protected val buttons: ArrayList<TextButton> by lazy {
        ArrayList()
    }
    private var content: StyledButton? = null


    private var title: StyledButton? = null

    private var tag: String? = null

    // The close button dismisses the dialog by default
    protected open val config: CloseConfig? = CloseConfig(
        close = true,
        click = { _: View, dialog: CommonDialogFragment -> dialog.dismiss() }
    )
    /**
     * Written only through the protected open setters below, which subclasses may override.
     */
    protected var button: TextButton? = null
        private set

    protected var textButton: TextButton? = null
        private set

    fun setAutoDismiss(autoDismiss: Boolean): T {
        this.autoDismiss = autoDismiss
        return this as T
    }

    fun setCancelable(cancelable: Boolean): T {
        this.cancelable = cancelable
        return this as T
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): T {
        this.canceledOnTouchOutside = canceledOnTouchOutside
        return this as T
    }

    fun setContent(content: StyledButton): T {
        this.content = content
        return this as T
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener): T {
        dismissListener = listener
        return this as T
    }

    protected fun isAutoDismiss(): Boolean {
        return autoDismiss
    }

    /**
     * Has no backing field and is not open, so the marker passed to the config is always null.
     */
    protected val extra: DialogMarker?
        get() = null

    protected fun isCancelable(): Boolean {
        return cancelable
    }

    protected fun isCanceledOnTouchOutside(): Boolean {
        return canceledOnTouchOutside
    }

    protected fun getContent(): StyledButton? {
        return content
    }

    protected fun getDismissListener(): DialogInterface.OnDismissListener? {
        return dismissListener
    }


    protected fun getTitle(): StyledButton? {
        return title
    }

    protected fun getTag(): String? {
        return tag
    }

    @Suppress("UNCHECKED_CAST")
    open fun show(
        relaunch: Boolean = false,
        preempt: Boolean = false
    ): CheersDialog? {
        // The preempt flag travels in the dialog's arguments bundle, while relaunch goes to the
        // launcher.
        val dialog = DialogLauncher.launch<CheersDialog>(
            activity,
            dialogClass,
            bundleOf("preempt" to preempt),
            relaunch
        ) { launchedDialog: CheersDialog? ->
            val dialogConfig = DialogConfig().apply {
                cancelButton = this@DialogBuilder.getTitle()
                positiveButton = this@DialogBuilder.getContent()
                imageUri = this@DialogBuilder.getTag()
                closeConfig = this@DialogBuilder.config
                canceledOnTouchOutside = this@DialogBuilder.isAutoDismiss()
                fullScreen = this@DialogBuilder.isCancelable()
                cancelable = this@DialogBuilder.isCanceledOnTouchOutside()
                setMarker(this@DialogBuilder.extra)
                dismissListener = this@DialogBuilder.getDismissListener()
            }
            // configure runs after the base fields are filled, so a subclass can overwrite any of
            // them; if the launcher hands back no dialog, nothing is assigned.
            launchedDialog?.config = configure(dialogConfig)
        }
        return dialog
    }

    /**
     * Receives the config already filled from this builder and returns the one to apply.
     */
    abstract fun configure(input: DialogConfig): DialogConfig


    fun setTitle(title: BoldTextButton): T {
        this.title = title
        return this as T
    }

    protected open fun setButton(button: TextButton): T {
        this.button = button
        return this as T
    }

    protected open fun setTextButton(button: TextButton): T {
        this.textButton = button
        return this as T
    }


}
