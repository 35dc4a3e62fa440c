package com.netease.core.zxing.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import res.ViewIds

/**
 * Host of a camera capture page: a full-screen container the subclass fills with its
 * TakePictureFragment. The fragment sets this activity's result (the picture path and size under
 * TakePictureFragment.EXTRA_*) and finishes it.
 */
abstract class TakePictureActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = ViewIds.container })
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            showCertificationFragment()
        }
    }

    /**
     * Puts the capture fragment into the container (ViewIds.container).
     */
    abstract fun showCertificationFragment()
}
