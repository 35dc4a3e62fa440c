/*
 * Builds and handles the overflow menu on a person's profile page. showPopupMenu reads the viewed
 * user's relation from the PersonProfileViewModel and lists an unfollow entry only when the user
 * is followed, plus exactly one blacklist entry. It shows these entries in a CommonListPopWindow.
 * Taps go to MenuItemClickListener, which dispatches on the item's code and calls UserBizApi with
 * the view model's scope and the host fragment. On success the listeners update the cached
 * relation in profileCenter, show a toast, and notify other code through broadcasts, the event
 * center or a view-model state change.
 */
package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.profile.bottom.PersonBottomAdapter
import com.netease.appcommon.ui.popup.CommonListPopWindow
import com.netease.appcommon.ui.popup.PopupWindowListItem
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.i.profile.FollowRequest
import com.netease.cheers.user.i.profile.UserBizApi
import com.netease.cloudmusic.eventcenter.IEventCenter
import dialog.ActionButton
import dialog.BoldTextButton
import dialog.SimpleDialogBuilder
import dialog.StyledButton
import event.AddBlockEvent
import event.AddBlockEventSource
import app.livedata.ResultObserver
import org.json.JSONObject
import app.paging.PageResult2 as PageResult
import profile.person.PersonProfileViewModel
import profileres.StringRes
import app.AppContext
import app.ServiceLocator
import app.util4.ToastUtils
import webshare.UrlResolver

/**
 * host supplies the strings, the context for the popup, the activity for dialogs and routing, and
 * the owner passed to every UserBizApi call.
 */
class ProfileMenuHelper(val host: Fragment) {

    /**
     * value is the code stored in each PopupWindowListItem and matched again in onItemClick;
     * showPopupMenu never adds a Report entry.
     */
    enum class MenuAction(val value: Int) {
        UnFollow(1),//取消关注
        Remove_Blaklist(2), //取消拉黑
        Blacklist(3),//拉黑
        Report(4),//举报
    }

    /**
     * Carries everything a menu tap needs, since the popup hands back only the tapped item.
     */
    class MenuItemClickListener(
        private val userBizApi: UserBizApi,
        private val personViewModel: PersonProfileViewModel,
        private val helper: ProfileMenuHelper
    ) : CommonListPopWindow.OnItemClickListener {

        /**
         * A null item gives a null code, which matches no branch, so the tap is ignored; for
         * example, an item with code 3 opens the blacklist confirmation dialog.
         */
        override fun onItemClick(item: PopupWindowListItem?) {
            val code = item?.code
            when {
                // FollowRequest is built with false for this user; this observer overrides only
                // onSuccess, so all toasts, broadcasts and state changes happen after the server
                // accepts the request.
                code == MenuAction.UnFollow.value -> {
                    userBizApi.unFollow(personViewModel.viewModelScope,
                        helper.host,
                        FollowRequest(personViewModel.userId, false),
                        object : ResultObserver<FollowRequest, Any>() {
                            override fun onSuccess(result: PageResult<FollowRequest, Any>?) {
                                ToastUtils.show(StringRes.user_cancel_follow_success)

                                // The params extra carries JSON text with the userId and the
                                // action CANCEL_FOLLOW, so receivers of the contacts broadcast can
                                // tell which user was unfollowed.
                                var jsonObject = JSONObject()
                                jsonObject.put("userId", personViewModel.userId)
                                jsonObject.put("action", "CANCEL_FOLLOW")
                                var intent = Intent("ns_rn_event_contacts_action")
                                intent.putExtra("params", jsonObject.toString())
                                //广播通知关注状态
                                AppContext.getContext().sendBroadcast(intent)


                                // A second broadcast with no extras signals only that the profile
                                // changed.
                                var profileUpdateIntent = Intent("ns_rn_event_profile_update")
                                AppContext.getContext().sendBroadcast(profileUpdateIntent)


                                // Setting follow to false makes the next showPopupMenu omit the
                                // unfollow entry, and the state becomes
                                // PersonBottomStatus.No_Focused.
                                personViewModel?.profileCenter?.userRelation?.follow = false
                                personViewModel?.setState(PersonBottomAdapter.PersonBottomStatus.No_Focused)

                            }
                        })
                }
                // Returns without routing when the fragment is not attached to an activity.
                code == MenuAction.Report.value -> {
                    val activity = helper.host.activity?:return
                    val uriBuilder =
                        Uri.parse(UrlResolver.resolveUrl("h5_reportuser"))
                            .buildUpon()
                    // The report page URL comes from UrlResolver under the h5_reportuser key; the
                    // query adds source type 1, the reported user's id, the current time in
                    // milliseconds and the contents 101,102.
                    uriBuilder.appendQueryParameter("reportSourceType", "1")
                    uriBuilder.appendQueryParameter("reportedUserId", personViewModel.userId)
                    // A fresh timestamp is taken on every tap, so each opened URL differs.
                    uriBuilder.appendQueryParameter("timestamp", System.currentTimeMillis().toString())
                    uriBuilder.appendQueryParameter("contents","101,102")
                    KRouter.routeInternal(activity, uriBuilder.build())
                }
                // Blacklisting asks for confirmation first, and nothing is shown when the host has
                // no activity.
                code == MenuAction.Blacklist.value -> {
                    val activity = helper.host.activity
                    if (activity != null) {
                        // The request is sent only from the add-to-blacklist button, which
                        // dismisses the dialog right away without waiting for the result; the
                        // cancel button has no onClick of its own.
                        SimpleDialogBuilder(activity)
                            .setTitle(BoldTextButton(activity.getString(StringRes.to_black_list_title)))
                            .setContent(StyledButton(activity.getString(StringRes.to_black_list_content)))
                            .addIconButton(
                                ActionButton(
                                    activity.getString(StringRes.profile_addblacklist),
                                    onClick = {

                                        userBizApi.toBlackList(personViewModel.viewModelScope,
                                            helper.host,
                                            personViewModel.userId,
                                            object : ResultObserver<String, Any>() {

                                                // The cached relation is marked as blacklisted, so
                                                // the next menu offers removal instead. An
                                                // AddBlockEvent with true is posted for observers of
                                                // AddBlockEventSource.
                                                override fun onSuccess(result: PageResult<String, Any>?) {
                                                    ToastUtils.show(StringRes.icon_to_black_list)
                                                    // doLog gets the outcome as a boolean: true here and
                                                    // false in onError.
                                                    ServiceLocator.getService(UserBizApi::class.java)
                                                        .doLog(personViewModel.userId, true)
                                                    personViewModel?.profileCenter?.userRelation?.inBlackList =
                                                        true
                                                    //[黑名单] 是否需要处理关系，如直接取消关注？
                                                    personViewModel?.profileCenter?.userId?.let { userId ->
                                                        ServiceLocator.getService(IEventCenter::class.java)
                                                            .of(AddBlockEventSource::class.java)
                                                            .observeAddBlock()
                                                            .post(AddBlockEvent(userId, true))
                                                    }
                                                }

                                                // Failure only logs; no toast is shown and the
                                                // cached relation stays unchanged.
                                                override fun onError(result: PageResult<String, Any>?) {
                                                    ServiceLocator.getService(UserBizApi::class.java)
                                                        .doLog(personViewModel.userId, false)

                                                }
                                            })
                                        dialog.dismiss()
                                    })
                            )
                            .addButton(ActionButton(activity.getString(StringRes.cancel)))
                            .show()
                    }
                }
                // Removal needs no confirmation and mirrors the blacklist success path, with false
                // in both the cached flag and the posted AddBlockEvent.
                code == MenuAction.Remove_Blaklist.value -> {
                    userBizApi.removeBlackList(personViewModel.viewModelScope,
                        helper.host,
                        personViewModel.userId,
                        object : ResultObserver<String, Any>() {
                            override fun onSuccess(result: PageResult<String, Any>?) {
                                // Only this observer in the class calls super.onSuccess before its
                                // own handling.
                                super.onSuccess(result)
                                ToastUtils.show(StringRes.remove_from_black_list)
                                personViewModel?.profileCenter?.userRelation?.inBlackList = false

                                //[黑名单] 是否需要处理关系，如直接取消关注？
                                personViewModel?.profileCenter?.userId?.let { userId ->
                                    ServiceLocator.getService(IEventCenter::class.java)
                                        .of(AddBlockEventSource::class.java)
                                        .observeAddBlock()
                                        .post(AddBlockEvent(userId, false))
                                }
                            }
                        })

                }
            }
        }
    }

    class ProfileReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val status = PersonBottomAdapter.PersonBottomStatus.No_Focused
        }
    }


    private val receiver = ProfileReceiver()
    /**
     * Does nothing while profileCenter or its userRelation is null, so the menu cannot open
     * without relation data.
     */
    fun showPopupMenu(personViewModel: PersonProfileViewModel, anchor: View) {
        personViewModel?.profileCenter?.userRelation?.let { userRelation ->
            var inBlackList = userRelation.inBlackList
            var isLike = userRelation.follow
            var items = ArrayList<PopupWindowListItem>()
            // For example, a followed user who is not blacklisted gets two items, unfollow and add
            // to blacklist, while an unfollowed, blacklisted user gets only the remove entry.
            if (isLike) {
                items.add(
                    PopupWindowListItem(
                        host.getString(StringRes.profile_unfollow),
                        MenuAction.UnFollow.value
                    )
                )
            }
            items.add(
                if (inBlackList) PopupWindowListItem(
                    host.getString(StringRes.profile_removeblacklist),
                    MenuAction.Remove_Blaklist.value
                ) else PopupWindowListItem(
                    host.getString(StringRes.profile_addblacklist),
                    MenuAction.Blacklist.value
                )
            )
            // The listener uses this UserBizApi instance for its requests.
            var userBizApi = ServiceLocator.getService(UserBizApi::class.java)

            // Skipped when the fragment has no context; each call creates a new popup and a new
            // listener.
            host.context?.let { it ->
                CommonListPopWindow(it, items).apply {
                    val itemListener =
                        MenuItemClickListener(userBizApi, personViewModel, this@ProfileMenuHelper)
                    this.setOnItemClickListener(itemListener)
                    this.show(anchor, -10)
                }

            }

        }

    }
}
