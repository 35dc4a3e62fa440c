/*
 * Abstract binding for a content layout that exposes six fixed view references as public final
 * fields, one of them the nested InputExtraBinding of an included layout. Subclasses look the
 * views up and pass them in. The constructor hands the tag, root and local field count to
 * ViewDataBinding and then only stores the views.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.ui.FitSystemWindowHackFrameLayout2;

public abstract class ContentLayoutBinding extends ViewDataBinding {
    // views
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final InputExtraBinding include;
    @NonNull
    public final LinearLayout linear;
    @NonNull
    public final FitSystemWindowHackFrameLayout2 fitSystemWindow;
    @NonNull
    public final FrameLayout frameBottom;
    @NonNull
    public final ConstraintLayout constraintRoot;

    protected ContentLayoutBinding(Object bindingTag, View root, int localFieldCount, FrameLayout frame, InputExtraBinding include, LinearLayout linear, FitSystemWindowHackFrameLayout2 fitSystemWindow, FrameLayout frameBottom, ConstraintLayout constraintRoot) {
        super(bindingTag, root, localFieldCount);
        this.frame = frame;
        this.include = include;
        this.linear = linear;
        this.fitSystemWindow = fitSystemWindow;
        this.frameBottom = frameBottom;
        this.constraintRoot = constraintRoot;
    }
}
