/*
 * Handles bind-screen events by either updating BindState or starting a third-party account bind
 * through the ILiveLogin service, then turns that service's results into screen effects. State
 * changes go through updateState on copies of the current state. BindThirdEvent passes the
 * activity and a callback for the chosen account type to liveLogin. That callback later sends
 * effects and, on success, feeds an UpdateBindErrorEvent back through handleEvent.
 */
package bind

import app.ext.getStringSafe
import app.paging.ListState
import app.paging.PageResult2
import app.prefs3.LaikePrefs
import app.util4.ToastUtils
import app.viewmodel.MviViewModel
import com.netease.cheers.user.i.meta.SimpleLoginBindInfo
import com.netease.live.login.interfaces.ILiveLogin
import res.StringRes2
import app.ServiceLocator

class LoginBindViewModel : MviViewModel<BindState, BindEvent, BindEffect>() {

    /**
     * Looked up on first use, so the service is fetched only when a bind actually starts.
     */
    private val liveLogin: ILiveLogin by lazy { ServiceLocator.getService(ILiveLogin::class.java) }

    /**
     * Each callback keeps the account type it reports in BindSuccessEffect; both are built lazily
     * and reused across repeated binds.
     */
    private val googleCallback by lazy { LoginResultCallback(12) }
    private val facebookCallback by lazy { LoginResultCallback(11) }


    override fun handleEvent(event: BindEvent) {
        when (event) {
            is BindEvent.FetchBindInfoEvent -> {
                // Replaces data with a fixed two-entry list instead of fetching it; the other
                // state fields carry over through copy.
                updateState {
                    copy(
                        data = listOf(
                            SimpleLoginBindInfo(
                                accountType = 11
                            ),
                            SimpleLoginBindInfo(
                                accountType = 1
                            )
                        )
                    )
                }
            }

            is BindEvent.UpdateBindErrorEvent -> {
                updateState {
                    copy(
                        bindError = event.bindError
                    )
                }
            }

            is BindEvent.UpdateBaseInfoEvent -> {
                // Overwrites all four fields together, so a null giftsId in the event clears any
                // earlier value.
                updateState {
                    copy(
                        msg = event.message,
                        title = event.title,
                        canSkip = event.canSkip,
                        giftsId = event.giftsId
                    )
                }
            }

            is BindEvent.BindThirdEvent -> {
                // Any account type other than 11 or 12 is ignored, with no state change or effect.
                when (event.accountType) {
                    11 -> {
                        liveLogin.overSeaBindFacebook(event.activity, facebookCallback)
                    }

                    12 -> {
                        liveLogin.overSeaBindGoogle(event.activity, googleCallback)
                    }
                }
            }
        }
    }

    override fun createInitialState(): BindState {
        // Starts with two empty strings, false, two nulls and an empty list, so nothing is listed
        // until FetchBindInfoEvent arrives.
        return BindState("", "", false, null, null, emptyList())
    }

    private inner class LoginResultCallback(private val accountType: Int) :
        Function1<PageResult2<String, Any>, Unit> {
        override fun invoke(result: PageResult2<String, Any>) {
            // LOADING only sends Refresh; any status other than LOADING, SUCCESS or ERROR is
            // ignored.
            when (result.status) {
                ListState.LOADING -> {
                    sendEffect(BindEffect.Refresh)
                }

                ListState.SUCCESS -> {
                    //隐藏一键登录的逻辑，如果是最后一次一键登录
                    val lastLoginMethod = LaikePrefs.get("current_login_method", "")
                    // hide_quick_login is written only when the stored method is "quick"; a
                    // missing value defaults to "" and skips it.
                    if (lastLoginMethod == "quick") {
                        LaikePrefs.put("hide_quick_login", true)
                    }
                    // Clears any earlier bind error before sending Close and then
                    // BindSuccessEffect, in that order.
                    sendEvent(BindEvent.UpdateBindErrorEvent(null))
                    sendEffect(BindEffect.Close)
                    sendEffect(BindEffect.BindSuccessEffect(accountType))
                }

                ListState.ERROR -> {
                    sendEffect(BindEffect.Close)
                    // Code 423 shows a fixed string resource; any other failure shows the message
                    // and code, e.g. message "fail" with code 500 gives "fail(500)".
                    if (result.code == 423) {
                        ToastUtils.show(getStringSafe(StringRes2.r))
                    } else {
                        ToastUtils.show(
                            String.format(
                                "%s(%s)",
                                result.message,
                                result.code.toString()
                            )
                        )
                    }
                }

                else -> {}
            }
        }
    }
}
