/*
 * Abstract data-binding base that holds typed, non-null references to a banner layout's indicator
 * view, looping view pager and root constraint layout, so callers reach those views without
 * lookups.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.LoopViewPager;

import com.netease.appcommon.ui.banner.IndicatorView;

public abstract class BannerBinding extends ViewDataBinding {
    @NonNull
    public final IndicatorView indicatorView;
    @NonNull
    public final LoopViewPager viewPager;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * The views arrive already resolved by a concrete binding; the component, root and
     * observed-field count go straight to ViewDataBinding.
     */
    protected BannerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , IndicatorView indicatorView, LoopViewPager viewPager, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        this.rootLayout = rootLayout;
    }
}
