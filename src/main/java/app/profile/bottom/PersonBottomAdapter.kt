/*
 * Switches the bottom area of a person detail screen between a follow view and a focused view,
 * choosing the holder from an integer type. Both holders share one layout host wrapping
 * binding.bottomLayout, which adds each holder's view stretched over that area. getStatusData
 * returns null for every status.
 */
package app.profile.bottom

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.databinding.FragmentPersonDetailBinding
import com.netease.cheers.profile.person.meta.PersonBottomUI
import ui.binding.HolderSwitcher
import ui.binding.ToggleTarget
import ui.binding.ViewGroupHost
import view.order.addViewOrdered

class PersonBottomAdapter(
    private val host: FragmentActivity,
    private val binding: FragmentPersonDetailBinding,
) : HolderSwitcher<PersonBottomUI, ToggleTarget<PersonBottomUI>>() {

    /**
     * createHolder compares value with holderType: 0 selects the unfocused holder, and any other
     * value selects the focused one.
     */
    enum class PersonBottomStatus(val value: Int) {
        No_Focused(0),
        Focused(1)
    }

    class BottomLayoutHolder(layout: ConstraintLayout) : ViewGroupHost<ConstraintLayout>(
        layout
    ) {
        override fun addView(view: View) {
            // fill the whole bottom area
            val params = ConstraintLayout.LayoutParams(0, 0).apply {
                // Zero width and height with all four edges tied to the parent id 0 make the view
                // match its constraints on both axes.
                topToTop = 0
                bottomToBottom = 0
                startToStart = 0
                endToEnd = 0
            }
            p.addViewOrdered(view, params)
        }
    }

    private val layoutHolder = BottomLayoutHolder(binding.bottomLayout)

    override fun createHolder(holderType: Int): ToggleTarget<PersonBottomUI> {
        return if (holderType == PersonBottomStatus.No_Focused.value) {
            PersonBottomUnfocusedHolder(
                layoutHolder, host
            )
        } else {
            PersonBottomFocusedHolder(
                layoutHolder
                , host
            )
        }
    }

    override fun getStatusData(status: Int): PersonBottomUI? {
        return null
    }
}
