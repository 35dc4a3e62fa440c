/*
 * Binds a message item layout whose only bound behavior is putting one click listener on the title
 * and icon views. Seven views are located, three by binding tag and four through the id table, and
 * each is either handed to the base class or kept here. setClickListener sets bit 0x2 and requests
 * a rebind, and invalidateAll sets 0x4. executeBindings reapplies the listener when either bit is
 * set. The message is stored, but no bind step reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.message.SingleMessage;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import app.res.BR;
import app.R;

public class SingleMessageItemBinding extends BaseSingleMessageItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots 3 to 6 of the mapBindings array. Slots 0 to 2 belong to the root,
        // the title and the icon, which are found by binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.label, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView iconView;

    public SingleMessageItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots in all: the three tagged views plus the four listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SingleMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (ConstraintLayout) bindings[3],
                (AppCompatTextView) bindings[5], (CommonSimpleDraweeView) bindings[4], (View) bindings[6]);
        // Tags are cleared only on the three views mapped by tag.
        this.titleView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[2];
        this.iconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
    @Override
    public void setMessage(@Nullable com.netease.cheers.message.impl.message.SingleMessage Message) {
        // Stores the message without setting a dirty bit or requesting a rebind, and
        // executeBindings does not read it, so changing the message leaves the views as they are.
        this.message = Message;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        // Mask 0x6 covers a listener change (0x2) and a full refresh (0x4). A null listener clears
        // the click handlers on both views.
        if ((dirtyFlags & 0x6L) != 0) {
            this.titleView.setOnClickListener(clickListener);
            this.iconView.setOnClickListener(clickListener);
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
            // Overwrites the initial all-ones flags with 0x4, so the first bind installs whatever
            // listener is set at that point, null included.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.message == variableId) {
            setMessage((SingleMessage) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
