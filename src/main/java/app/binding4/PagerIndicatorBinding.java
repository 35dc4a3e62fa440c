/*
 * Holds an IndicatorView and a LoopViewPager from one layout as final fields. A subclass finds
 * them and passes them to the protected constructor, which only stores them.
 */
package app.binding4;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.ui.loop.IndicatorView;
import com.netease.appcommon.ui.loop.LoopViewPager;

public abstract class PagerIndicatorBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final IndicatorView indicator;
    @NonNull
    public final LoopViewPager pager;

    protected PagerIndicatorBinding(Object bindingComponent, View root, int localFieldCount, IndicatorView indicator, LoopViewPager pager) {
        super(bindingComponent, root, localFieldCount);
        this.indicator = indicator;
        this.pager = pager;
    }
}
