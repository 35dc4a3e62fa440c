package view

import android.view.View

/** Told when a slot's view is there. */
fun interface ViewListener {
    fun onViewReady(view: View)
}
