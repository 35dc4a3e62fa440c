/*
 * Hosts the certification page on top of a picture-taking activity: the base class's hook swaps a
 * ProfileCertificationFragment into the container, and the resume and pause callbacks mark the
 * start and end of photo exposure on a view model.
 */
package com.netease.cheers.profile.profileindex.page

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.netease.cheers.profile.profileindex.fragment.ProfileCertificationFragment
import com.netease.cheers.profile.profileindex.vm.CertificationViewModel
import com.netease.core.zxing.activity.TakePictureActivity
import res.ViewIds

class ProfileCertificationActivity : TakePictureActivity() {

    /**
     * Built lazily, so it is first created in onResume; its page id is the view model's own class
     * name.
     */
    private val viewModel: CertificationViewModel by lazy {
        ViewModelProvider(this).get(CertificationViewModel::class.java)
            .also { it.pageId = it::class.java.simpleName }
    }

    override fun showCertificationFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.container,
                ProfileCertificationFragment().also {
                    val bundle: Bundle? = intent?.extras
                    if (bundle != null) {
                        // Gives the fragment a copy of the intent extras; with no extras the
                        // fragment gets no arguments.
                        it.arguments = Bundle(bundle)
                    }
                }
            )
            .commit()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPhotoExposureEndIfNeeded()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onPhotoExposureStart()
    }
}
