/*
 * Binds the picker's tab title bar. The need_select_video extra decides between two PickerTabs
 * (album, video) and one image tab. These tabs are tied to a ColorTabLayout and the activity's
 * picker_pager through ColorTabLayoutMediator. Tab selection is written to the activity-scoped
 * PickerViewModel's selectedIndex, which the album tab's click action reads. Picking from the
 * album tab's PickerPopup writes the bucket back to the view model.
 */
package com.netease.appcommon.picker

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.netease.appcommon.picker.meta.Bucket
import com.netease.cloudmusic.ui.tab.ColorTabLayout
import com.netease.cloudmusic.ui.tab.ColorTabLayoutMediator
import databinding.TabBindingBase
import loading.RotatingDrawable
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import imagebrowser.ImageBrowserParams
import picker2.PickerPopup
import resources.R
import app.media.picker.PickerViewModel

class ImagePickerTabBinder(
    val host: FragmentActivity,
    locator: ViewContainer
) : ViewBindingHolder<TabBindingBase, Any>(locator, host) {

    /**
     * Scoped to the host activity, so this binder and the title binder share one PickerViewModel.
     */
    private val viewModel by lazy {
        ViewModelProvider(host).get(PickerViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_picker_tab_title
    }

    override fun bindView(binding: TabBindingBase) {
        super.bindView(binding)
        // The pager is looked up in the host activity, not in this binding. The !! throws if the
        // layout has no picker_pager.
        val pager = host.findViewById<ViewPager2>(R.id.picker_pager)!!

        // Back finishes the host. Confirm acts only when the host is an ImagePickerActivity.
        binding.setClickListener {
            when (it.id) {
                R.id.back -> {
                    host.finish()
                }
                R.id.confirm -> {
                    (host as? ImagePickerActivity)?.confirmSelection()
                }
            }
        }

        val tabLayout = binding.titleTab
        ColorTabIndicatorStyler(tabLayout, host)
        // With the extra there are two tabs, album at index 0 and video at index 1; otherwise
        // there is a single image tab.
        val tabs = if (host.intent.getBooleanExtra("need_select_video", false)) {
            listOf(
                PickerTab(host,
                    viewModel.albumName.value ?: "",
                    {
                        val buckets = viewModel.buckets.value as ArrayList<Bucket>?
                        if (buckets != null) {
                            // Tapping the album tab while the video tab is selected only switches
                            // back to page 0. The popup opens only when the album tab is already
                            // active, and only once buckets have loaded.
                            if (viewModel.selectedIndex == 1) {
                                pager.setCurrentItem(0)
                                return@PickerTab
                            }
                            val group = it as? ViewGroup
                            val tv = group?.children?.firstOrNull { it is TextView } as? TextView
                            // The arrow is the end-side compound drawable of the tab view's first
                            // TextView child. Without it, no popup is shown.
                            val arrow = tv?.compoundDrawables?.get(2) ?: return@PickerTab
                            val rotatingDrawable = RotatingDrawable(arrow)
                            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, rotatingDrawable, null)
                            // The arrow is swapped for a RotatingDrawable, which is handed to the
                            // popup. Picking a bucket sets the album name and current bucket in
                            // the view model.
                            PickerPopup(host, rotatingDrawable, it, buckets) { v, _, bucket ->
                                viewModel.setAlbumName(bucket.name)
                                viewModel.currentBucket.value = bucket
                            }.show()
                        }
                    },
                    R.drawable.ic_arrow_down
                ),
                PickerTab(host,
                    host.getString(R.string.image_videoPicker),
                    {
                        pager.setCurrentItem(1)
                    }
                )
            )
        } else {
            listOf(
                PickerTab(host, host.getString(R.string.image_imagePicker), {
                    pager.setCurrentItem(0)
                })
            )
        }
        tabLayout.addOnTabSelectedListener(object : ColorTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: ColorTabLayout.Tab?) {
                tab ?: return

                // Stored so the album tab's click action can tell which tab is active.
                viewModel.selectedIndex = tab.position
                // Each tab restyles its text as selected or not, and the pager moves to the chosen
                // tab's page.
                tabs.forEachIndexed { idx, item ->
                    item.updateTextStyle(idx == tab.position)
                    pager.setCurrentItem(tab.position)
                }
                // Only tab 0 gets an explicit selected state, true when position is 0.
                tabs[0].setSelected(tab.position == 0)
            }

            override fun onTabUnselected(tab: ColorTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: ColorTabLayout.Tab?) {
            }
        })
        // each tab shows the view of its PickerTab and runs its click action
        ColorTabLayoutMediator(tabLayout, pager, PickerTabBinder(tabs)).attach()
        ( host.intent.getSerializableExtra("extra_show_image") as? ImageBrowserParams)?.apply {
            toolbarStrategy.hasRightButton.let { enabled ->
                if (enabled) {
                    viewModel.selectedMedia.observe(host) { selected ->
                        val btnText = host.getString(toolbarStrategy.rightButtonTextId)
                        binding.tvConfirm.text = if (selected.size > 0)
                            btnText + "(${selected.size})" else btnText
                    }
                }
            }
        }
    }

    companion object {

        /**
         * PickerTabBinder's tab setup: the tab shows the view of its PickerTab and runs its click
         * action. items[i] requires the pager to have no more pages than there are tabs.
         */
        @JvmStatic
        fun bindTabAt(items: List<*>, tab: ColorTabLayout.Tab, i: Int) {
            // The cast throws if the list holds anything other than PickerTab.
            val item = items[i] as PickerTab
            tab.setCustomView(item.createView())
            tab.setOnClickListener(item.clickListener)
        }
    }
}
