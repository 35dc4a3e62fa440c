/*
 * Shows a paged emoji keyboard. A fixed list of code points is split into pages of 18 and fed to
 * an EmojiPageAdapter on a ViewPager2. One inflated indicator view per page has its selected state
 * follow the scroll position. Clicks flow out through emojiClicker, which is read only once, when
 * the view is created.
 */
package com.netease.cheers.message.impl.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.viewpager2.widget.ViewPager2

import bx.LayoutIdConstants

import com.netease.appcommon.base.FragmentBase
import com.netease.cloudmusic.INoProguard

import app.binding.FragmentEmojiBinding

import kotlin.math.roundToInt

import org.json.JSONObject

import app.log2.DebugLog

class EmojiFragment : FragmentBase(), INoProguard {

    private var binding: FragmentEmojiBinding? = null

    /**
     * Read once in initViews and handed to EmojiPageAdapter, so assigning it after the view is
     * created does not reach the adapter; a null value makes taps do nothing.
     */
    var emojiClicker: ((String) -> Unit)? = null

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // find the indicator
            binding?.indicators?.let { indicators ->
                for (i in 0 until indicators.childCount) {
                    val v = indicators.getChildAt(i)
                    // Selects the indicator nearest the visible page: at position 1 with offset
                    // 0.6, 1.6 rounds to 2, so the third indicator is selected and every other one
                    // is cleared.
                    v.isSelected = i == (position + positionOffset).roundToInt()
                }
            }

            DebugLog.d("EmojiFragment", "position:$position")
        }
    }

    /**
     * Code points that EveryEmojiViewHolder turns into text. Each run of 18 ends with 629145,
     * which EveryEmojiAdapter renders as the delete key, and 0 entries show empty text. The 90
     * entries fill exactly five pages.
     */
    private fun emojis(): List<Int> {
        return arrayListOf(
            0x1F602,
            0x1F60D,
            0x1F62D,
            0x1F618,
            0x1F60A,
            0x1F44C,
            0x1F495,
            0x1F44F,
            0x1F601,
            0x1F44D,
            0x1F629,
            0x1F64F,
            0x1F60F,
            0x1F609,
            0x1F64C,
            0x1F648,
            0x1F4AA,
            629145,
            0x1F604,
            0x1F612,
            0x1F483,
            0x1F496,
            0x1F603,
            0x1F614,
            0x1F631,
            0x1F389,
            0x1F61C,
            0x1F338,
            0x1F49C,
            0x1F499,
            0x2728,
            0x1F633,
            0x1F497,
            0x1F621,
            0x1F60E,
            629145,
            0x1F622,
            0x1F48B,
            0x1F60B,
            0x1F64A,
            0x1F634,
            0x1F3B6,
            0x1F49E,
            0x1F60C,
            0x1F525,
            0x1F4AF,
            0x1F52B,
            0x1F49B,
            0x1F481,
            0x1F49A,
            0x1F61E,
            0x1F606,
            0x1F61D,
            629145,
            0x1F62A,
            0x1F62B,
            0x1F605,
            0x1F44A,
            0x1F480,
            0x1F600,
            0x1F61A,
            0x1F63B,
            0x1F440,
            0x1F498,
            0x1F413,
            0x2615,
            0x1F44B,
            0x270B,
            0x1F38A,
            0x1F355,
            0x1F625,
            629145,
            0x1F615,
            0x1F4A5,
            0x1F494,
            0x1F624,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            629145,
        )
    }

    private fun initViews() {
        val paged = pagingEmojis()
        DebugLog.d("EmojiFragment", "$paged")
        val emojiAdapter = EmojiPageAdapter(emojiClicker)
        binding?.pager?.registerOnPageChangeCallback(pageChangeListener)
        binding?.pager?.adapter = emojiAdapter
        emojiAdapter.setPages(paged)

        val size = paged.size
        // show indicators
        val vb = binding ?: return
        // One indicator per page, inflated into the indicators container. The page listener
        // matches indicators to pages by child index, so their count and order must follow paged.
        for (i in 1..size) {
            LayoutInflater.from(vb.root.context)
                .inflate(LayoutIdConstants.EMOJI_INDICATOR, vb.indicators)
        }
    }

    /**
     * Splits emojis() into consecutive pages of 18, with a final partial page holding any
     * remainder. For 90 entries size is 5 and left is 0; for 95 entries size would be 6 and the
     * last page would hold indices 90 to 94. An empty list gives no pages.
     */
    private fun pagingEmojis(): MutableList<MutableList<Int>> {
        val emojis = emojis()
        var sp = 18 // emojis per page
        var size = emojis.size / sp
        val left = emojis.size % sp
        if (left > 0) {
            size++
        }

        val list = mutableListOf<MutableList<Int>>()
        for (i in 1..size) {
            // Only the last page runs to the list end instead of the next multiple of 18, so a
            // short final page never reads past the list.
            val cellCnt = if (i == size) emojis.size else sp
            val subList = mutableListOf<Int>()
            // sp - 18 is the start of the current page, so page 3 reads indices 36 until 54.
            for (j in sp - 18 until cellCnt) {
                subList.add(emojis[j])
            }
            sp += 18
            list.add(subList)
        }
        return list
    }

    /**
     * Always returns a new, empty JSONObject.
     */
    @Deprecated("")
    fun getFragmentAutoAppendLogs(): JSONObject = JSONObject()

    protected override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        mainBinding: ViewDataBinding?,
    ): View {
        // binding must be assigned before initViews, which reads it only through null-safe calls
        // and would otherwise set nothing up.
        binding = FragmentEmojiBinding.inflate(inflater, container, false)
        initViews()
        return binding!!.root
    }

    override fun onDestroy() {
        // Drops the page callback registered in initViews.
        binding?.pager?.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }
}
