package com.netease.cloudmusic.bottom

import androidx.fragment.app.FragmentActivity
import bottomsheet.BottomSheetStack
import bottomsheet.ViewTransition
import bottomsheet.ViewTransition.TransitionType
import bottomsheet.ViewTransition.VisibilityOperation
import java.lang.ref.WeakReference

/**
 * Keeps the sheets that are open on each activity, newest last. A newly registered sheet asks
 * every sheet below it how to treat it (resolveTransition) and those sheets hide, fade or slide
 * away; when the top sheet leaves, the hidden ones below it are shown again.
 */
object BottomDialogs {

    private val sheets = ArrayList<BottomSheetStack>()

    private fun prune() {
        sheets.removeAll { it.getActivity() == null || it.getController() == null }
    }

    private fun sheetsOf(activity: FragmentActivity): List<BottomSheetStack> {
        return sheets.filter { it.getActivity() === activity }
    }

    @JvmStatic
    fun register(activity: FragmentActivity?, transition: ViewTransition, animated: Boolean) {
        activity ?: return
        prune()
        if (sheets.any { it.getController() === transition }) {
            return
        }
        for (below in sheetsOf(activity)) {
            val controller = below.getController() ?: continue
            when (controller.resolveTransition(transition)) {
                TransitionType.FADE -> controller.apply(VisibilityOperation.FADE)
                TransitionType.SLIDE -> controller.apply(VisibilityOperation.SLIDE)
                TransitionType.HIDE -> controller.apply(VisibilityOperation.HIDE)
                TransitionType.STAY -> Unit
            }
        }
        sheets.add(BottomSheetStack(WeakReference(activity), WeakReference(transition), animated))
    }

    @JvmStatic
    fun unregister(transition: ViewTransition) {
        val entry = sheets.firstOrNull { it.getController() === transition } ?: return
        val activity = entry.getActivity()
        val wasTop = activity != null && sheetsOf(activity).lastOrNull() === entry
        sheets.remove(entry)
        prune()
        if (activity != null && wasTop) {
            sheetsOf(activity).lastOrNull()?.getController()?.apply(VisibilityOperation.SHOW)
        }
    }

    /**
     * Shows the top sheet of the activity again after it was hidden.
     */
    @JvmStatic
    fun show(activity: FragmentActivity) {
        prune()
        sheetsOf(activity).lastOrNull()?.getController()?.apply(VisibilityOperation.SHOW)
    }

    @JvmStatic
    fun isShowing(identifier: String): Boolean {
        prune()
        return sheets.any { it.getController()?.getIdentifier() == identifier }
    }
}
