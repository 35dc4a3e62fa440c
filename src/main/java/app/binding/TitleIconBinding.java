/*
 * Binds a title row made of a bold title text and a pressable icon whose clicks pass through a
 * debounce adapter. setTitle and setClickListener mark their dirty bits and request a rebind.
 * executeBindings sets the text and wraps the listener in an ImageClickDelegate. On a full
 * invalidation it also applies the bold style and the icon drawable. The delegate is created once
 * and reused, and only its target changes between passes.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.bind.ViewBindingAdapters;
import app.util3.BindingAdapters;
import app.util4.DebounceBindingAdaptersKt;
import app.res.BR;
import app.res.DrawableRes2;

public class TitleIconBinding extends TipTextBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Created on the first non-null listener and kept for every later rebind.
     */
    private ImageClickDelegate clickWrapper;

    /**
     * Bits: 0x1 click listener, 0x2 title, 0x4 full invalidation.
     */
    private long mDirtyFlags = -1L;

    public TitleIconBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TitleIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[2],
                        (AppCompatImageView) bindings[1]
                );
        this.iconView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.clickListener == variableId) {
                setClickListener((View.OnClickListener) variable);
        }
        else if (BR.title == variableId) {
                // The title variable is stored in the base class field text.
                setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        String text = this.text;
        // This stays null when the listener is null, so the icon's debounce click is then set to
        // null.
        ImageClickDelegate clickWrapperValue = null;



        if ((dirtyFlags & 0x5L) != 0) {


                if(clickListener != null) {
                        // read (clickListener != null) ? (clickListener) : (null)
                        clickWrapper = (clickWrapper == null) ? (new ImageClickDelegate()) : (clickWrapper);
                        // setDelegate returns the delegate itself for a non-null target, so the
                        // adapter receives the wrapper rather than the raw listener.
                        clickWrapperValue = clickWrapper.setDelegate(clickListener);
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            DebounceBindingAdaptersKt.setOnDebounceClick(this.iconView, clickWrapperValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, text);
        }
        // Constant styling runs only on a full invalidation, meaning the initial bind or an
        // explicit invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            BindingAdapters.fakeBoldText(this.titleText, true);
            ViewBindingAdapters.bindPressDrawable(this.iconView, AppCompatResources.getDrawable(iconView.getContext(), DrawableRes2.titleIcon));
        }
    }

    /**
     * Each setter ORs its bit into the flags under the lock, so several calls before a rebind
     * merge into a single pass.
     */
    public void setTitle(@Nullable String Title) {
        this.text = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
    /**
     * Forwards each click to its current target; onClick dereferences the target, which
     * executeBindings sets through a non-null setDelegate before handing the delegate out.
     */
    public static class ImageClickDelegate implements View.OnClickListener{
        private View.OnClickListener value;
        public ImageClickDelegate setDelegate(View.OnClickListener value) {
            this.value = value;
            // Returning null for a null target lets the caller pass the result straight on as no
            // listener.
            return (value == null) ? (null) : (this);
        }
        @Override
        public void onClick(View view) {
            this.value.onClick(view);
        }
    }
}
