/*
 * Binds a layout to a QuickReplyViewModel and a click listener. A voices-empty LiveData on the
 * view model switches between two groups of views, and one shared delegate forwards clicks from
 * the title and the subtitle. Each setter records which input changed as a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the lock and updates
 * only the views those bits cover. The LiveData is observed through local field slot 0, so its
 * changes come back through onFieldChange, which sets its own bit. Backgrounds are drawn only on a
 * full invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.netease.cheers.message.impl.ui.SimpleImpressRecyclerVIew;

import quickreply.QuickReplyViewModel;
import app.res.BR;
import app.R;
import app.dimen.Shapes;
import app.util4.ViewStyler;

public class ImpressBinding extends BaseImpressBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    /**
     * Created lazily on the first bind that has a non-null listener and reused afterwards, so the
     * views keep the same listener object across rebinds.
     */
    private ClickDelegate clickDelegate;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ImpressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns six views indexed by their binding tags; with no
        // includes and no id table, every view is found by its tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ImpressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root layout, which is kept here; indices 1 to 5 go to the base class. The
        // local field count of 1 reserves the single observable slot used for the voices-empty
        // LiveData.
        super(bindingComponent, root, 1, (TextView) bindings[5], (TextView) bindings[3], (View) bindings[1],
                (TextView) bindings[2], (SimpleImpressRecyclerVIew) bindings[4]);
        // The tags were only needed to find the views during mapping, so they are cleared once the
        // references are held.
        this.TitleView.setTag(null);
        this.SubtitleView.setTag(null);
        this.divider.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.countView.setTag(null);
        this.impressRecyclerView.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to exactly 0x8, replacing the all-ones initial value. Since 0x8 passes
        // masks 0xb, 0xc and 0x8, the first bind recomputes the visibilities, the listeners and
        // the backgrounds.
        invalidateAll();
    }

    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            // Bit 0x4 marks the listener. Only mask 0xc covers it, so a listener change rewires
            // the clicks without touching the visibilities.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    public void setViewModel(@Nullable QuickReplyViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks a new view model. Mask 0xb includes it, so the next bind re-reads the
            // voices-empty LiveData and registers it again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock, so a setter that runs during this bind
        // marks a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QuickReplyViewModel ViewModel = this.viewModel;
        android.view.View.OnClickListener ClickListener = this.clickListener;
        int titleVisibility = 0;
        int subtitleVisibility = 0;
        ClickDelegate delegate = null;

        // Mask 0xb covers a LiveData change (0x1), a new view model (0x2) or a full refresh (0x8).
        // For example, setViewModel sets 0x2: this block runs, 0x2 & 0xc is 0 so the listeners are
        // left alone, and the backgrounds are skipped.
        if ((dirtyFlags & 0xbL) != 0) {
            LiveData<java.lang.Boolean> ViewModelVoicesEmpty = null;
            if(ViewModel != null) {
                ViewModelVoicesEmpty = ViewModel.getVoicesEmpty();
            }
            // Passing null when there is no view model clears slot 0's earlier registration, so an
            // old view model's LiveData stops triggering binds.
            updateLiveDataRegistration(0, ViewModelVoicesEmpty);

            // safeUnbox turns a missing view model, a null LiveData value or false into false, so
            // the unknown case shows the title group.
            boolean ViewModelVoicesEmptyUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelVoicesEmpty != null ? ViewModelVoicesEmpty.getValue() : null);
            if((dirtyFlags & 0xbL) != 0) {
                if(ViewModelVoicesEmptyUnboxed) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x10L;
                }
            }

            // For example, voicesEmpty true gives the title GONE and the subtitle VISIBLE, while
            // false or null gives the reverse.
            titleVisibility = ViewModelVoicesEmptyUnboxed ? android.view.View.GONE : android.view.View.VISIBLE;
            subtitleVisibility = ViewModelVoicesEmptyUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // With a null listener, delegate stays null and the click listeners on both views below
        // are cleared.
        if ((dirtyFlags & 0xcL) != 0 && ClickListener != null) {
            if (clickDelegate == null) {
                clickDelegate = new ClickDelegate();
            }
            // setListener returns the delegate itself here, because the listener passed in is
            // non-null.
            delegate = clickDelegate.setListener(ClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.TitleView.setVisibility(titleVisibility);
            this.SubtitleView.setVisibility(subtitleVisibility);
            // The divider and countView follow the subtitle and the recycler view follows the
            // title, so exactly one of the two groups is shown.
            this.divider.setVisibility(subtitleVisibility);
            this.countView.setVisibility(subtitleVisibility);
            this.impressRecyclerView.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.TitleView.setOnClickListener(delegate);
            this.SubtitleView.setOnClickListener(delegate);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The backgrounds depend only on color resources and never on bound data, so they are
            // applied only under bit 0x8, once per full invalidation.
            ViewStyler.applyBackground(this.TitleView, Shapes.solid(ViewDataBinding.getColorFromResource(this.TitleView, R.color.gradient_start), ViewDataBinding.getColorFromResource(this.TitleView, R.color.gradient_end)).withCorner(Shapes.corner(20.0f)), null);
            ViewStyler.applyBackground(this.SubtitleView, Shapes.solid(ViewDataBinding.getColorFromResource(this.SubtitleView, R.color.gradient_start), ViewDataBinding.getColorFromResource(this.SubtitleView, R.color.gradient_end)).withCorner(Shapes.corner(20.0f)), null);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the voices-empty LiveData, is observed, so every other slot reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return updateVisibilityFlag((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean updateVisibilityFlag(androidx.lifecycle.LiveData<java.lang.Boolean> visibilityFlag, int fieldId) {
        // Only a whole-value change, signalled with BR._all, sets bit 0x1; returning true makes
        // ViewDataBinding schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Lets code that sets variables by BR id reach the typed setters. It returns false for ids
     * this layout does not declare, and a value of the wrong type fails its cast with a
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((QuickReplyViewModel) variable);
        }
        else if (BR.listener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    // Forwards clicks to the listener that was set last
    public static class ClickDelegate implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener value;
        public ClickDelegate setListener(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null listener lets the caller clear the view listeners instead
            // of attaching a delegate with nothing to forward to.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
