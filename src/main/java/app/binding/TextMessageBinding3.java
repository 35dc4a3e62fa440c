/*
 * Binds a single chat message row. A styled text goes into the primary text view, and the
 * message's time goes into the secondary one, both through MessageBindings helpers. Each of the
 * two setters sets its own dirty bit and requests a rebind. executeBindings applies only the parts
 * whose own bit or the full-invalidation bit is set.
 */
package app.binding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.BR;

import app.message.effect.MessageBindings;

import com.netease.cheers.message.impl.message.SingleMessage;

public class TextMessageBinding3 extends SingleMessageBindingBase2 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Bits: 0x1 styled text, 0x2 message, 0x4 full invalidation set by invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public TextMessageBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are filled, the root and two text views, all found by tag because there is
        // no id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TextMessageBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[2],
                        (TextView) bindings[1]
                );
        this.primaryText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondaryText.setTag(null);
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

    /**
     * The id is matched against styled text first, then message; the value is cast without a
     * check, so a value of the wrong type throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.styledText == variableId) {
                setStyledText((SpannableStringBuilder) variable);
        }
        else if (BR.message == variableId) {
                setMessage((SingleMessage) variable);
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
        // The fields are read after the flags are cleared, so a setter running during this pass
        // sets its bit again and causes another rebind.
        SpannableStringBuilder styledText = this.styledText;
        SingleMessage message = this.message;

        // 0x5 is the styled text bit plus the invalidation bit. For example, after only setMessage
        // the flags are 0x2, and 0x5 & 0x2 is 0, so the primary text is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
            MessageBindings.bindTemplate(this.primaryText, styledText);
        }
        // 0x6 is the message bit plus the invalidation bit, so the time is refreshed for a new
        // message or a full rebind.
        if ((dirtyFlags & 0x6L) != 0) {
            MessageBindings.bindTime(this.secondaryText, message);
        }
    }

    @Override
    public void setMessage(@Nullable SingleMessage Message) {
        this.message = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    public void setStyledText(@Nullable SpannableStringBuilder StyledText) {
        this.styledText = StyledText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.styledText);
        super.requestRebind();
    }
}
