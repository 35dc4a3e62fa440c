/*
 * Stores the views handed to its constructor and exposes static inflate methods that build the
 * layout through ViewDataBinding.inflateInternal and cast the result to this type. These inflate
 * methods take a parent and an attachToRoot flag. The caller therefore decides whether the new
 * root is added to that parent at once, and the parent also supplies the root's layout parameters.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView;

import app.R;

/**
 * Base for the official account chat layout (official_account_msg_detail_fragment): an avatar, a
 * list, a title and two guidelines. A click listener and a visibility flag come through abstract
 * setters.
 */
public abstract class RecyclerBinding3 extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView avatarView;
    @NonNull
    public final com.netease.cloudmusic.common.framework2.base.CommonRecyclerView listView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline startGuide;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline endGuide;
    @Bindable
    protected android.view.View.OnClickListener mClickListener;
    /**
     * A boxed Boolean that may hold null. This class has no getter for it or for the listener, so
     * only subclasses read them.
     */
    @Bindable
    protected Boolean mVisible;

    public abstract void setVisible(@Nullable Boolean Visible);
    public abstract void setClickListener(@Nullable android.view.View.OnClickListener ClickListener);
    /**
     * Both guidelines share a type, so swapping startGuide and endGuide at the call site would
     * compile but store each one under the other's name.
     */
    protected RecyclerBinding3(Object bindingComponent,
                               @NonNull android.view.View root,
                               int localFieldCount,
                               android.widget.ImageView AvatarView,
                               com.netease.cloudmusic.common.framework2.base.CommonRecyclerView recyclerView,
                               androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                               android.widget.TextView titleView,
                               androidx.constraintlayout.widget.Guideline startGuide,
                               androidx.constraintlayout.widget.Guideline endGuide) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = AvatarView;
        this.listView = recyclerView;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
    }

    @NonNull
    public static RecyclerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RecyclerBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent){
        // The cast succeeds only when the layout resource is bound to this class.
        return (RecyclerBinding3) ViewDataBinding.inflateInternal(inflater, R.layout.official_account_msg_detail_fragment, root, attachToRoot, bindingComponent);
    }
}
