/*
 * Handles every routed URI. It reports success at once, then, for a FragmentActivity context, gets
 * that activity's UserViewModel and forwards the "userId" query parameter to it.
 */
package route.user

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.livedata.ResultObserver as BaseResultObserver
import app.paging.PageResult2
import resources.StringRes2
import app.util4.ToastUtils
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import java.util.WeakHashMap

class UserRouteHandler : UriHandler() {

    private val observedActivities = WeakHashMap<FragmentActivity, Boolean>()

    class ResultObserver : BaseResultObserver<String, Any?>() {
        override fun onSuccess(t: PageResult2<String, Any?>?) {
            ToastUtils.showToast(StringRes2.successToast)
        }
    }

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        // Completion is reported before any work is done, whatever the context type.
        callback.onComplete(200)

        val activity = request.context as? FragmentActivity
        if (activity != null) {
            val viewModel = ViewModelProvider(activity).get(UserViewModel::class.java)
            // put returns null only on the first call for an activity, so the toast observer is
            // attached once per activity. The weak keys do not keep a finished activity in memory.
            if (observedActivities.put(activity, true) == null) {
                viewModel.scopeHelper.observe(activity, ResultObserver())
            }
            // A missing parameter still triggers a request, with an empty id.
            val userId = request.uri.getQueryParameter("userId") ?: ""
            viewModel.setUserId(userId)
        }
    }

    override fun shouldHandle(request: UriRequest) = true
}
