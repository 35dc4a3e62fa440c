package com.netease.cheers.user.realidentity

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.databinding.ActivityRealIdentityBinding
import app.util4.ToastUtils
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.appservice.router.KRouter
import com.netease.cloudmusic.ifaceVerify.IFaceVerify
import kotlinx.coroutines.launch
import resources.LayoutIds

/**
 * Real-person verification (laike://nlk/account/faceAuth): hands the user to the face
 * verification service. A passed face's token goes to the backend, which certifies the account;
 * the outcome is then broadcast as ns_rn_event_income_faceAuth to the pages that wait for it. A
 * face that does not pass, or a cancel, closes the page.
 */
class RealIdentityActivity : BaseActivity() {

    private val api by lazy { RetrofitFactory.getRetrofit().create(RealIdentityApi::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.inflate<ActivityRealIdentityBinding>(layoutInflater, LayoutIds.activity_real_identity, null, false)
        setContentView(binding.root)
        KRouter.getService<IFaceVerify, IFaceVerify>(IFaceVerify::class.java)
            .launchFaceVerify("faceAuth", "", "", this) { passed, token ->
                if (!passed) {
                    finish()
                    return@launchFaceVerify
                }
                lifecycleScope.launch {
                    val result = api.faceAuth(token, "", "")
                    if (result.isSuccess) {
                        sendBroadcast(Intent("ns_rn_event_income_faceAuth"))
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                    finish()
                }
            }
    }
}
