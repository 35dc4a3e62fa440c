/*
 * Page transformer that registers itself on the given ViewPager2 when it is constructed.
 * transformPage leaves every page unchanged, and the callback argument is never stored.
 */
package app.bind

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class PagerTransformer(viewPager2: ViewPager2, callback: TransformCallback? = null) :
    ViewPager2.PageTransformer {

    interface TransformCallback

    init {
        viewPager2.setPageTransformer(this)
    }

    override fun transformPage(page: View, position: Float) {
    }

    private val viewPager = viewPager2
}
