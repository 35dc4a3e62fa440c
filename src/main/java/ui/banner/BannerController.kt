/*
 * Wires a banner adapter and a dot indicator into the binding's pager and turns on auto loop at
 * construction; banner data and margins are pushed in later.
 */
package ui.banner

import android.view.ViewGroup.MarginLayoutParams
import app.binding4.PagerIndicatorBinding
import app.dialog.component.Margin
import app.util4.dpToPxInt
import app.util4.setTopMargin
import biz.jalbeno.BannerInfo
import resources.DrawableIds

class BannerController(
    private val binding: PagerIndicatorBinding,
    private val marginStart: Int = 20.dpToPxInt(),
    private val marginEnd: Int = 20.dpToPxInt(),
) {
    /**
     * Margins default to 20dp converted to pixels and are applied to every item view.
     */
    private val adapter = BannerAdapter(marginStart, marginEnd)

    init {
        setupView()
    }

    private fun setupView() {
        binding.indicator.setDotBg(DrawableIds.dotBackground)
        binding.pager.setIndicator(binding.indicator, false)
        binding.pager.setAdapter(adapter)
        binding.pager.setAutoLoop(true)
    }

    fun setBanners(infoList: List<BannerInfo>) {
        adapter.setBanners(infoList)
    }

    fun setMargin(margin: Margin){
        (binding.pager.layoutParams as MarginLayoutParams).apply{
            // A null margin sets that side to 0; reassigning layoutParams below makes the pager
            // lay out again.
            bottomMargin = margin.marginBottom ?: 0
            topMargin = margin.marginTop ?: 0
        }.also {
            binding.pager.layoutParams = it
        }
    }

    fun setViewPagerMargin(margin:Int){
        binding.pager.setTopMargin(margin)
    }
}
