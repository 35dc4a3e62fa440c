package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.LoopViewPager;

import com.netease.appcommon.ui.banner.IndicatorView;

/**
 * Binding of mine_banner_view_holder: the looping activity banner of the profile tab and its page
 * indicator.
 */
public abstract class LoopBannerBinding extends ViewDataBinding {

    // Views
    @NonNull
    public final LoopViewPager banner;
    @NonNull
    public final IndicatorView indicator;

    protected LoopBannerBinding(Object bindingComponent, View root, int localFieldCount, LoopViewPager banner, IndicatorView indicator) {
        super(bindingComponent, root, localFieldCount);
        this.banner = banner;
        this.indicator = indicator;
    }
}
