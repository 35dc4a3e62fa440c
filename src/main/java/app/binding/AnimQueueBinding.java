/*
 * Holds typed references to the views of one inflated layout, plus two bindable values: a click
 * listener and a nullable Boolean visibility flag. The static inflate methods build the layout
 * through ViewDataBinding.inflateInternal and cast the result to this type, and the protected
 * constructor stores each view it is handed. The plain getters here read the values back. Writing
 * them must go through the abstract setters, so any rebinding logic lives in a concrete subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.ui.InputConstraintLayout;
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;
import com.netease.cloudmusic.im.queue.anim.ui.AnimCanvasView;

import app.R;

/**
 * Base for the message_detail_fragment layout: an animation canvas, an included content layout, the input area,
 * a list and three guidelines.
 */
public abstract class AnimQueueBinding extends ViewDataBinding {

    // views
    @NonNull
    public final com.netease.cloudmusic.im.queue.anim.ui.AnimCanvasView animCanvas;
    @NonNull
    public final android.widget.FrameLayout container;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline startGuide;
    @NonNull
    public final android.view.View divider;
    /**
     * This is a nested binding object for the included layout rather than a plain view, so the
     * included layout's own views are reached through it.
     */
    @NonNull
    public final ContentLayoutBinding includedBinding;
    @NonNull
    public final com.netease.cheers.message.impl.ui.InputConstraintLayout inputLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView closeIcon;
    @NonNull
    public final com.netease.cloudmusic.common.framework2.base.CommonRecyclerView recyclerView;
    @NonNull
    public final android.widget.ImageView emojiIcon;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline topGuide;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline bottomGuide;
    @NonNull
    public final android.widget.TextView titleView;
    /**
     * Read back through getClickListener and written only through the abstract setter, which a
     * subclass has to implement.
     */
    @Bindable
    protected android.view.View.OnClickListener mClickListener;
    /**
     * A boxed Boolean, so it can hold null as well as true or false; getVisible returns it
     * unchanged, null included.
     */
    @Bindable
    protected Boolean mVisible;

    /**
     * Left abstract so the concrete binding decides how a new value is stored and when the views
     * are refreshed.
     */
    public abstract void setVisible(@Nullable Boolean Visible);
    public abstract void setClickListener(@Nullable android.view.View.OnClickListener ClickListener);

    @Nullable
    public Boolean getVisible() {
        return mVisible;
    }

    @Nullable
    public android.view.View.OnClickListener getClickListener() {
        return mClickListener;
    }
    /**
     * A subclass calls this after it has located the views; localFieldCount tells ViewDataBinding
     * how many observable slots this binding reserves. The parameter IncludedBinding is stored
     * under the field includedBinding.
     */
    protected AnimQueueBinding(Object bindingComponent,
                               @NonNull android.view.View root,
                               int localFieldCount,
                               com.netease.cloudmusic.im.queue.anim.ui.AnimCanvasView animCanvas,
                               android.widget.FrameLayout container,
                               androidx.constraintlayout.widget.Guideline startGuide,
                               android.view.View divider,
                               ContentLayoutBinding IncludedBinding,
                               com.netease.cheers.message.impl.ui.InputConstraintLayout inputLayout,
                               androidx.appcompat.widget.AppCompatImageView closeIcon,
                               com.netease.cloudmusic.common.framework2.base.CommonRecyclerView recyclerView,
                               android.widget.ImageView emojiIcon,
                               androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                               androidx.constraintlayout.widget.Guideline topGuide,
                               androidx.constraintlayout.widget.Guideline bottomGuide,
                               android.widget.TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.animCanvas = animCanvas;
        this.container = container;
        this.startGuide = startGuide;
        this.divider = divider;
        this.includedBinding = IncludedBinding;
        this.inputLayout = inputLayout;
        this.closeIcon = closeIcon;
        this.recyclerView = recyclerView;
        this.emojiIcon = emojiIcon;
        this.rootLayout = rootLayout;
        this.topGuide = topGuide;
        this.bottomGuide = bottomGuide;
        this.titleView = titleView;
    }

    /**
     * Uses the process-wide default binding component from DataBindingUtil, so callers that have
     * not set one need only the inflater.
     */
    @NonNull
    public static AnimQueueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout is inflated with no parent and with attachToRoot false, so the caller must add
     * the returned root view to a container itself. The cast succeeds only when the layout
     * resource is bound to this class.
     */
    @Deprecated
    @NonNull
    public static AnimQueueBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent){
        return (AnimQueueBinding) ViewDataBinding.inflateInternal(inflater, R.layout.message_detail_fragment, null, false, bindingComponent);
    }
}
