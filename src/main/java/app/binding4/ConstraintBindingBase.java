package app.binding4;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.appcommon.ui.loop.IndicatorView;
import com.netease.appcommon.ui.loop.LoopViewPager;

/**
 * Binding of a banner: a loop pager with a page indicator over it. It declares no variables; the
 * owner fills the pager and wires the indicator.
 */
public abstract class ConstraintBindingBase extends ViewDataBinding {

    @NonNull
    public final IndicatorView indicatorView;

    @NonNull
    public final LoopViewPager loopViewPager;

    protected ConstraintBindingBase(Object bindingComponent, View root, int localFieldCount,
            IndicatorView indicatorView, LoopViewPager loopViewPager) {
        super(bindingComponent, root, localFieldCount);
        this.indicatorView = indicatorView;
        this.loopViewPager = loopViewPager;
    }
}
