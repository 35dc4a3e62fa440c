/*
 * Keeps weak references to an activity and a ViewTransition, a barrier flag, a depth counter and a
 * list of FragmentRequest entries created on first push. Both pushes insert at the front, and
 * pushAllFront keeps the given order ahead of earlier entries.
 */
package bottomsheet

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

class BottomSheetStack(private val activityRef: WeakReference<FragmentActivity>,
        private val controllerRef: WeakReference<ViewTransition>,
        private val barrier: Boolean) {

    private var stackDepth = 0
    private var pendingTasks: ArrayList<FragmentRequest>? = null

    fun pushFront(later: FragmentRequest) {
        if (pendingTasks == null) {
            pendingTasks = ArrayList()
        }
        // Each push goes to index 0, so pushing A and then B yields [B, A].
        pendingTasks?.add(0, later)
    }

    fun pushAllFront(input: List<FragmentRequest>) {
        if (pendingTasks == null) {
            pendingTasks = ArrayList()
        }
        pendingTasks?.addAll(0, input)
    }

    fun getController(): ViewTransition? {
        return controllerRef.get()
    }

    fun isBarrier(): Boolean {
        return barrier
    }

    fun getPendingTasks(): ArrayList<FragmentRequest>? {
        return pendingTasks
    }

    fun getActivity(): FragmentActivity? {
        return activityRef.get()
    }

    fun getStackDepth(): Int {
        return stackDepth
    }
}
