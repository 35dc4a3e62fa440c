/*
 * Shows the person detail UI through a PersonDetailDelegate registered as a helper in onCreate.
 * The delegate gets a status-bar styler bound to the hosting activity, with light status bar
 * disabled. Toolbar click callbacks are accepted but do nothing.
 */
package com.netease.cheers.profile.person

import android.os.Bundle
import android.view.View
import com.netease.appcommon.base.FragmentBase
import profile.person.detail.PersonDetailDelegate
import app.systembar.FragmentStatusBarStyler
import app.systembar.ToolbarActionListener
import app.systembar.ToolbarBuilder

class PersonDetailFragment : FragmentBase(), ToolbarActionListener {
    override val newBi: Boolean get() = true

    /**
     * Stays null until onCreate runs, and only this class can assign it.
     */
    var helper: PersonDetailDelegate? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val styler = FragmentStatusBarStyler<PersonDetailFragment, ToolbarBuilder<PersonDetailFragment>>(requireActivity())
        styler.setLightStatusBar(false)
        val delegate = PersonDetailDelegate(styler)
        helper = delegate
        addHelper(delegate)
    }

    override fun onIconLongClick(view: View) {

    }

    override fun onToolbarClick(view: View) {

    }
}
