package androidx.recyclerview.widget

import android.content.Context

/**
 * A LinearLayoutManager that keeps the list at its bottom: when the bottom item was fully shown
 * before a relayout (the keyboard shrinking the list, a row added at the bottom), it is laid out
 * at the bottom edge again. A scroll asked for by the caller goes first.
 */
class FocusBottomLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // In a reversed layout the bottom item is position 0, otherwise the last one.
        val bottom = if (reverseLayout) 0 else itemCount - 1
        val visible = if (reverseLayout) findFirstCompletelyVisibleItemPosition() else findLastCompletelyVisibleItemPosition()
        if (!state.isPreLayout && childCount > 0 && bottom >= 0 && visible == bottom
            && mPendingScrollPosition == RecyclerView.NO_POSITION
        ) {
            mPendingScrollPosition = bottom
            mPendingScrollPositionOffset = 0
            mPendingSavedState?.invalidateAnchor()
        }
        super.onLayoutChildren(recycler, state)
    }
}
