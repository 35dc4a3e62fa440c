/*
 * Backs the profile page. Each menu section (invite code, VIP info, show-pic flags, earnings
 * count) has a lazily created repository whose mediatorLive is observed forever. Its results are
 * copied into a private MutableLiveData and exposed as a deduplicated LiveData. The first refresh
 * call on a section creates its repository and registers that observer. The init block registers a
 * system IM message factory and listens for notification 7001, while profile and banner loading go
 * to MineProfileRepository.
 */
package com.netease.cheers.profile.profileindex.vm

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.viewmodel3.LiveDataViewModel
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.i.meta.InviteCodeInfo
import com.netease.cheers.user.i.meta.VipInfoVo
import com.netease.cheers.user.meta.ShowPic
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.user.EntranceConfigRepository
import app.livedata.ResultObserver
import app.login4.LoginManager
import profile.person.MessageFactory
import org.json.JSONObject
import app.paging.PageResult2
import app.datasource.RequestFactory
import com.netease.cheers.profile.profileindex.datasource.CreateData
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import userinfo.InviteCodeRepository
import userinfo.MineProfileRepository
import userinfo.RoomApi
import userinfo.ShowPicRepository
import userinfo.VipInfoRepository

/**
 * 我的页面
 */
class ProfileIndexViewModel : LiveDataViewModel() {

    /**
     * 获取邀请信息
     */
    private val inviteCodeData = MutableLiveData<InviteCodeInfo>()
    val inviteCode = inviteCodeData.distinctUntilChanged()

    /**
     * 会员信息
     */
    private val vipInfoData = MutableLiveData<VipInfoVo>()
    val vipInfo = vipInfoData.distinctUntilChanged()

    /**
     * 用户封面
     */
    private val userCoverData = MutableLiveData<Boolean>(false)
    val userCover = userCoverData.distinctUntilChanged()

    /**
     * 收益数据
     */
    private val countData = MutableLiveData<Long>(0)
    val count = countData.distinctUntilChanged()

    /**
     * 用户邀请
     */
    val userInviteData = MutableLiveData<Boolean>(true)
    /**
     * Unlike the other sources, this one is public and mutable, so outside code can set the invite
     * toggle; it starts as true.
     */
    val userInvite = userInviteData.distinctUntilChanged()

    /**
     * This stream of IM notifications with code 7001 is observed forever from init and released in
     * onCleared.
     */
    private val ntfLive = ServiceFacade.getService(ISessionService::class.java).ntf.observeMessage(7001)
    private val ntfObserver: Observer<Any?>

    init {
        //IM-Factory消息注册
        ServiceLocator.getService(ISessionService::class.java).addFactory(
            SessionTypeEnum.System, MessageFactory()
        );

        // Each 7001 notification broadcasts "rpc_im_notification" carrying {"code":7001} as a JSON
        // string, then reloads the earnings count.
        ntfObserver = Observer {
            val params = JSONObject()
            params.put("code", 7001)
            AppContext.getContext()
                .sendBroadcast(Intent("rpc_im_notification").putExtra("params", params.toString()))
            refreshEntrance()
        }
        // observeForever has no lifecycle owner, so the removal in onCleared is what stops
        // callbacks after the ViewModel is cleared.
        ntfLive.observeForever(ntfObserver)
    }

    override fun onCleared() {
        ntfLive.removeObserver(ntfObserver)
        super.onCleared()
    }

    /**
     * 获取用户个人信息
     */
    val mineProfile by lazy { MineProfileRepository(viewModelScope) }

    /**
     * 获取邀请信息
     */
    private val inviteCodeRepo by lazy {
        // The observer is attached once, when this lazy block first runs; later requests reuse it.
        InviteCodeRepository(viewModelScope).apply {
            mediatorLive.observeForever(object :
                ResultObserver<String, InviteCodeInfo>(false) {
                override fun onSuccess(result: PageResult2<String, InviteCodeInfo>?) {
                    // A success with null data returns before writing, so the previous invite info
                    // stays visible.
                    inviteCodeData.value = result?.data ?: return
                }
            })
        }
    }

    /**
     * 会员信息
     */
    private val vipInfoRepo by lazy {
        VipInfoRepository(viewModelScope).apply {
            mediatorLive.observeForever(object :
                ResultObserver<String, VipInfoVo>(false) {
                override fun onSuccess(result: PageResult2<String, VipInfoVo>?) {
                    val vipInfo = result?.data ?: return
                    // The VIP info is also stored on the logged-in profile when one exists, then
                    // published.
                    LoginManager.getProfile()?.vipInfo = vipInfo
                    vipInfoData.value = vipInfo
                }
            })
        }
    }

    /**
     * 秀秀查询
     */
    private val showPicRepo by lazy {
        ShowPicRepository(viewModelScope).apply {
            mediatorLive.observeForever(object : ResultObserver<String, ShowPic>(false) {
                override fun onSuccess(result: PageResult2<String, ShowPic>?) {
                    // A missing result or field defaults each flag to true; for example, a success
                    // with null data turns userCover from its initial false to true.
                    userCoverData.value = result?.data?.userCover ?: true
                    userInviteData.value = result?.data?.userInvite ?: true
                }
            })
        }
    }

    /**
     * 商城数据
     */
    private val entranceRepo by lazy {
        EntranceConfigRepository(viewModelScope).apply {
            mediatorLive.observeForever {
                // Only successful loads write the count, so a failure keeps the last value, which
                // starts at 0.
                if (it.isSuccess()) {
                    countData.value = it.data
                }
            }
        }
    }

    /**
     * 创建数据请求
     */
    private val createRequest = RequestFactory.lazyRequest<Unit, CreateData>(viewModelScope) {
        val retrofit = RetrofitFactory.getRetrofit()
        // RoomApi is created through the quick Retrofit client when possible; if that throws, the
        // standard client is used instead.
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, RoomApi::class.java)
        }.getOrElse { retrofit.create(RoomApi::class.java) }.createRoom()
    }

    /**
     * 资料行的加载状态（资料与 banner）
     */
    fun listState(): MineProfileRepository = mineProfile

    fun inviteCodeLive(): LiveData<InviteCodeInfo> = inviteCode

    fun vipLive(): LiveData<VipInfoVo> = vipInfo

    fun showPicToggleLive(): LiveData<Boolean> = userInvite

    fun showPicLive(): LiveData<Boolean> = userCover

    fun longValueLive(): LiveData<Long> = count

    /**
     * 获取个人资料
     */
    fun fetchProfile() {
        mineProfile.fetchProfile()
    }

    /**
     * 获取 banner
     */
    fun fetchBanner() {
        mineProfile.fetchBanner()
    }

    /**
     * 菜单行的数据：邀请、会员、秀秀、收益
     */
    fun fetchMenu() {
        // Each call creates its repository on first use, so the first fetchMenu also wires all
        // four observers.
        refreshInviteCode()
        refreshVipInfo()
        refreshShowPic()
        refreshEntrance()
    }

    /**
     * 页面可见时刷新会员与邀请信息
     */
    fun onVisible() {
        // Only VIP and invite data reload on visibility; show-pic and earnings wait for fetchMenu
        // or a 7001 notification.
        refreshVipInfo()
        refreshInviteCode()
    }

    /**
     * 用户邀请信息
     */
    fun refreshInviteCode() {
        inviteCodeRepo.requestInviteCode()
    }

    /**
     * 刷新VIP信息
     */
    fun refreshVipInfo() {
        vipInfoRepo.requestVipInfo()
    }

    /**
     * 刷新秀秀信息
     */
    fun refreshShowPic() {
        showPicRepo.requestShowPic()
    }

    /**
     * 刷新收益
     */
    fun refreshEntrance() {
        entranceRepo.loadEntranceConfig()
    }

    private fun handleIntent() {
    }

    /**
     * 页面展示
     *
     * @param intent
     */
    fun onNewIntent(intent: Intent?) {
        handleIntent()
    }

    /**
     * receive message
     *
     * @param message
     */
    override fun onMessage(message: Any?) {
    }
}
