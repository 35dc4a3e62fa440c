package com.netease.cloudmusic.ifaceVerify

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.INoProguard
import verify.BundleChain

/**
 * launchFaceVerify returns nothing; the outcome reaches the caller only through the BundleChain
 * listener.
 */
interface IFaceVerify : INoProguard {
    /**
     * 初始化
     *
     * @param application app的Application
     */
    fun initContext(application: Application)

    /**
     * 认证接口
     *
     * @param name 身份证姓名
     * @param idCard 身份证号码
     * @param activity aty
     * @param listener 结果监听回调
     */
    fun launchFaceVerify(scene: String, name: String, idCard: String, activity: FragmentActivity, listener: BundleChain)
}
