/*
 * Collects bind effects and drives one loading dialog held in a shared ObjectRef. Refresh reuses
 * that dialog, and Close dismisses and clears it. Dismiss reports false to the caller.
 * BindSuccessEffect shows a toast on a FragmentActivity and then sends Dismiss back through the
 * view model.
 */
package app.login5

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.bind.ImageLoadingDialog
import bind.BindEffect
import bind.LoginBindViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class DialogStateCollector(
    private val dialogRef: Ref.ObjectRef<ImageLoadingDialog>,
    private val context: Context,
    private val onResult: (Boolean) -> Unit,
    private val viewModel: LoginBindViewModel
) : FlowCollector<BindEffect> {
    override suspend fun emit(value: BindEffect) {
        when (value) {
            is BindEffect.Close -> {
                dialogRef.element?.dismiss()
                // Clearing the ref makes the next Refresh build a new dialog.
                dialogRef.element = null
            }
            is BindEffect.Refresh -> {
                // 仅在尚未创建时创建加载弹窗
                if (dialogRef.element == null) {
                    dialogRef.element = ImageLoadingDialog(context).apply {
                        // The dialog cannot be cancelled by back press or outside touch, so only a
                        // Close effect removes it.
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                    }
                }
                dialogRef.element?.show()
            }
            is BindEffect.Dismiss -> {
                onResult(false)
            }
            is BindEffect.BindSuccessEffect -> {
                // 拦截绑定成功事件
                (context as? FragmentActivity)?.let { activity ->
                    activity.showBindSuccessToast()
                    // When this Dismiss is collected here, onResult receives false. If the context
                    // is not a FragmentActivity, nothing is shown or sent.
                    viewModel.sendEffect(BindEffect.Dismiss)
                }
            }
            else -> {}
        }
    }
}
