/*
 * Resolves the chat peer for a message detail page and publishes it to the activity's
 * MessageListViewModel. A subclass sets accId, profile and the gift flag before calling
 * enterDetail. enterDetail rejects an empty accId, shows the passed profile at once as a
 * ProfileCenter and then fetches the full one by user id. Without a passed profile it looks the
 * account up among contacts and uses the matching contact's user id. Both paths dispatch a session
 * id and may open the couple challenge page.
 */
package com.netease.cheers.message.impl.detail

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.livedata.ResultObserver
import app.livedata.observeResult
import app.message.effect.MessageListViewModel
import app.paging.PageResult2
import app.session.message.dispatchSessionId
import app.util4.CrashLogUtils
import app.util4.ToastUtils
import res.StringRes
import com.netease.appcommon.base.FragmentBase
import com.netease.appservice.router.KRouter
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cheers.user.i.profile.UserBizApi
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.SessionLog
import com.netease.live.im.manager.ISessionService
import app.ServiceLocator
import webshare.UrlResolver

open class MsgDetailBaseFragment : FragmentBase() {

    var accId: String? = null
    protected var profile: Profile? = null
    private var openGift = false
    /**
     * sharedViewModel and activityViewModel come from the same activity provider and class, so
     * they are one instance under two names.
     */
    protected val sharedViewModel: MessageListViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MessageListViewModel::class.java)
    }

    protected fun setOpenGift(openGift: Boolean) {
        this.openGift = openGift
    }

    /**
     * TextUtils.isEmpty is true for null, so uid!! only runs with a non-empty id. nicknameLive
     * holds the uid itself until a successful fetch replaces profileCenterLive with the full
     * profile; a failure is only logged.
     */
    private fun loadUserDetail(uid: String?) {
        SessionLog.log("enterDetail, loadUserDetail=$uid")
        if (!TextUtils.isEmpty(uid)) {
            sharedViewModel.nicknameLive.value = uid
            val observer = object : ResultObserver<String, ProfileCenter>() {
                override fun onError(t: PageResult2<String, ProfileCenter>?) {
                    super.onError(t)
                    SessionLog.log(
                        "enterDetail, loadUserDetailFailed=$uid, " +
                            " code=${t?.code ?: 0}, exception=${CrashLogUtils.buildErrorReport(t?.error)}"
                    )
                }

                override fun onData(param: String, data: ProfileCenter) {
                    super.onData(param, data)
                    sharedViewModel.profileCenterLive.value = data
                }
            }
            ServiceLocator.getService(UserBizApi::class.java)
                .fetchUser(activityViewModel.viewModelScope, viewLifecycleOwner,
                    uid!!, observer
                )
        }
    }

    /**
     * Runs only when the openCouplePage argument is true. For a uid of 42, the resolved page URL
     * gets targetUserId=42 appended before it is routed.
     */
    private fun openCouplePage(uid: String?) {
        arguments?.let {
            if (it.getBoolean("openCouplePage", false)) {
                val uri = Uri.parse(UrlResolver.resolveUrl("mp_couplechallengetask"))
                    .buildUpon().appendQueryParameter("targetUserId", uid).build()
                KRouter.routeInternal(requireContext(), uri)
            }
        }
    }

    protected val activityViewModel: MessageListViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MessageListViewModel::class.java)
    }

    open fun enterDetail() {
        if (TextUtils.isEmpty(accId)) {
            ToastUtils.show(StringRes.invalid_account)
            activity?.finish()
            return
        }
        SessionLog.log(
            "enterDetail, accid=$accId, uid=" + (
                profile?.userId
                    ?: "0"
                )
        )
        sharedViewModel.setCachedProfile(profile)

        // The placeholder ProfileCenter is set before loadUserDetail, so the page has data while
        // the fetch runs. The session id comes from the profile's imAccId, or an empty string.
        profile?.let {
            sharedViewModel.profileCenterLive.value = ProfileCenter(it)
            loadUserDetail(it.userId)
            dispatchSessionId(it.imAccId ?: "")
            openCouplePage(it.userId)
        } ?: run {
            accId?.let {
                ServiceLocator.getService(ISessionService::class.java).contactLoader
                    .observeContacts(listOf(QueryRequest(it)), false).observeResult(
                        viewLifecycleOwner,
                        true,
                        onError = { result ->
                            SessionLog.log(
                                "enterDetailFailed, accid=$accId, code=${result?.code ?: 0}, " +
                                    "exception=${CrashLogUtils.buildErrorReport(result?.error)}"
                            )
                        },
                        onData = { _, result ->
                            SessionLog.log(
                                "enterDetailSucess, accid=$accId, size=${result.size}"
                            )
                            result.find { contact ->
                                contact.contactId == it
                            }?.let {
                                it.userInfo?.userId?.let { uid ->
                                    openCouplePage(uid)
                                    loadUserDetail(uid)
                                }
                            }
                        }
                    )
                // Dispatched at once with accId, without waiting for the contact lookup.
                this@MsgDetailBaseFragment.dispatchSessionId(it)
            }
        }
    }

    companion object {
    }
}
