/*
 * Routes a click to the message detail page for the profile being viewed, passing its IM account
 * id and user base data as extras.
 */
package app.profile.bottom

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.sankuai.waimai.router.core.UriRequest
import profile.person.PersonProfileViewModel

fun handleClick(view: View) {
    // Does nothing if the view's context is not a FragmentActivity or profileCenter is null.
    val owner = view.context as? FragmentActivity
    val viewModel = owner?.let {
        ViewModelProvider(owner).get(PersonProfileViewModel::class.java)
    }
    viewModel?.run {
        profileCenter?.run {
            KRouter.route(UriRequest(view.context, RouterLinks.getUri(listOf("message/detail")))
                .putExtra("imAccId", accId).putExtra("user_base", userBase))
        }
    }
}
