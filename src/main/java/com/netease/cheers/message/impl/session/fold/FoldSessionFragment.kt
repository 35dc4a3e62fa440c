/*
 * Fragment for the folded session list. instance() stores the page source in the arguments, and
 * onCreate reads it back to build the list binding helper. The shared "main" SessionListViewModel
 * is reloaded when data loads and is marked active only between resume and pause.
 */
package com.netease.cheers.message.impl.session.fold

import android.os.Bundle
import app.util4.observeLifecycle
import com.netease.appcommon.base.FragmentBase
import session.list.SessionListViewModel

class FoldSessionFragment: FragmentBase() {

    companion object {

        fun instance(source : Int) : FoldSessionFragment {
            val fragment = FoldSessionFragment()
            fragment.arguments = Bundle().apply {
                // The source is stored with putSerializable and read back with get(), so it is
                // boxed here and cast back to Int in onCreate.
                putSerializable("page_source",  source)
            }
            return fragment
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        (getViewModel("main") as SessionListViewModel)
            .reload("")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the fragment was built without arguments, for example not through instance(), the
        // source defaults to 1.
        val pageSource = arguments?.get("page_source") ?: 1
        addHelper(FoldSessionListBindingHelper(pageSource = pageSource as Int))
        observeLifecycle(
            onResume = {
                (getViewModel("main") as SessionListViewModel)
                    .setActive(true)
            },
            onPause = {
                (getViewModel("main") as SessionListViewModel)
                    .setActive(false)
            }
        )
    }
}
