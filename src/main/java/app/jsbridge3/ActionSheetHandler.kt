/*
 * Lets a web page drive one native list dialog through bridge calls. "new" or "init" resets it,
 * "addButton" adds a titled item, "show" attaches it to the activity, and "destroy" dismisses it.
 * The lazily built dialog and pendingButtons are shared by all inner handlers. They must stay
 * index-aligned, because a click at position i answers the page with pendingButtons[i]. The
 * expected call order is init, then addButton one or more times, then show.
 */
package app.jsbridge3

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.bottom.CommonListDialog
import com.netease.cloudmusic.core.jsbridge.handler.BaseJsHandler
import com.netease.cloudmusic.core.jsbridge.handler.MultiInstanceHandler
import org.json.JSONObject

class ActionSheetHandler(dispatcher: WebViewJSBridge) : MultiInstanceHandler(dispatcher) {
    companion object {
        val ACTION_SHEET_INIT = "init"
        val ACTION_SHEET_ADD_BUTTON = "addButton"
        val ACTION_SHEET_SHOW = "show"
        val ACTION_SHEET_SET_CANCEL_BUTTON = "setCancelButton"
        val ACTION_SHEET_SET_DESTRUCTIVE_BUTTON = "setDestructiveButton"
    }

    /**
     * Each entry returns the callId and objectId of the addButton call that created the dialog
     * item at the same index.
     */
    private val pendingButtons = mutableListOf<() -> Pair<Long, String>>()
    private val dialogLazy: Lazy<CommonListDialog> = lazy {
        CommonListDialog().apply {
            setItemClickListener { v, index, item ->
                Log.e("ActionSheetHandler", item.content.toString())
                // The click index matches this list because AddButtonHandler grows both lists
                // together and InitHandler clears both together. An item added any other way would
                // throw IndexOutOfBounds here.
                val result = pendingButtons[index]()
                // The press is reported through callbackErrorWithId with code 200, keyed by the
                // stored call id and object id, so the page can tell which button was chosen.
                bridge.callbackErrorWithId(200, result.first, result.second)
                this.dismissAllowingStateLoss()
            }
        }
    }
    private val dialog: CommonListDialog
        get() = dialogLazy.value

    override fun registerHandlers() {
        // "new" and "init" map to the same handler, so either one resets the sheet.
        mHandlerClassMap.put("new", InitHandler::class.java);
        mHandlerClassMap.put(ACTION_SHEET_INIT, InitHandler::class.java)
        mHandlerClassMap.put(ACTION_SHEET_ADD_BUTTON, AddButtonHandler::class.java)
        mHandlerClassMap.put(ACTION_SHEET_SHOW, ShowHandler::class.java)

        mHandlerClassMap.put("destroy", DestroyHandler::class.java)
    }

    inner class InitHandler(dispatcher: WebViewJSBridge) :
        BaseJsHandler(dispatcher) {

        override fun handle(params: JSONObject?, callId: Long, objectId: String?) {
            Log.e("ActionSheetHandler", "$ACTION_SHEET_INIT($params, $callId, $objectId)")
            // Both lists are emptied together so that later click indexes start again from 0.
            pendingButtons.clear()
            dialog.clearItems()
            // Dismissal is attempted only while the dialog is attached and visible.
            if (dialog.isAdded && dialog.isVisible) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    inner class AddButtonHandler(dispatcher: WebViewJSBridge) :
        BaseJsHandler(dispatcher) {

        override fun handle(params: JSONObject?, callId: Long, objectId: String?) {
            Log.e("ActionSheetHandler", "$ACTION_SHEET_ADD_BUTTON($params, $callId, $objectId)")
            // Without params no item is added and no callback is sent.
            if (params == null) {
                return
            }
            val item = dialog
            val title = params.optString("title")
            // A null objectId skips both additions, so no dialog item exists without a matching
            // pendingButtons entry.
            if (objectId != null) {
                item.addItem(title)
                pendingButtons.add { Pair(callId, objectId) }
            }
        }
    }

    inner class ShowHandler(dispatcher: WebViewJSBridge) :
        BaseJsHandler(dispatcher) {

        override fun handle(params: JSONObject?, callId: Long, objectId: String?) {
            Log.e("ActionSheetHandler", "$ACTION_SHEET_SHOW($params, $callId, $objectId)")
            // This prevents the same fragment instance from being added twice when show is called
            // again while it is still attached.
            if (dialog.isAdded) {
                return
            }
            (bridge.activity as FragmentActivity).supportFragmentManager.beginTransaction()
                .add(dialog, null)
                .commitAllowingStateLoss()
        }
    }

    inner class DestroyHandler(dispatcher: WebViewJSBridge) :
        BaseJsHandler(dispatcher) {
        override fun handle(params: JSONObject?, callId: Long, objectId: String?) {
            Log.e("ActionSheetHandler", "destroy($params, $callId, $objectId)")
            dialog.dismissAllowingStateLoss()
        }
    }
}
