package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.netease.cloudmusic.ui.tab.ColorTabLayout;

/**
 * Contract of the biz_message_dialog_quick_reply layout: the quick reply dialog's tab row and the
 * pager of its pages. It declares no variables.
 */
public abstract class TabLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final ColorTabLayout tabLayout;

    protected TabLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            ViewPager viewPager, ColorTabLayout tabLayout) {
        super(bindingComponent, root, localFieldCount);
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }
}
