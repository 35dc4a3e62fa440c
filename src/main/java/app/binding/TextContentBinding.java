/*
 * Finds the notice text and the button by id, passes them up to TextContentBindingBase, and
 * schedules a first bind. Each setter stores its value and raises its own dirty bit.
 * executeBindings then redraws only the views whose bits were raised, sending the styled text
 * through MessageBindings.bindTemplate and setting the button label directly.
 */
package app.binding;

import android.text.SpannableStringBuilder;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.message.effect.MessageBindings;

/**
 * Binds the defend_message_holder layout: styledText goes to the text view with clickable
 * links, content is the button label.
 */
public class TextContentBinding extends TextContentBindingBase {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Every bound view is found by its id; slot 0, the root, needs no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.netease.laike.R.id.defendMessageText, 1);
        sViewsWithIds.put(com.netease.laike.R.id.defendMessageButton, 2);
    }

    public TextContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the array mapBindings fills: slot 0 for the root, then the text view
        // and the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private TextContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 must be the styled text view and slot 2 the button, matching the id table above.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setStyledText(@Nullable SpannableStringBuilder styledText) {
        this.mStyledText = styledText;
        synchronized(this) {
            // Bit 0x1 marks styledText, 0x2 marks content and 0x4 marks a full rebind; OR keeps
            // the other pending bits.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setContent(@Nullable String content) {
        this.mContent = content;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x4 rather than OR-ing still covers both variables, since each check in
            // executeBindings includes this bit.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (app.res.BR.styledText == variableId) {
            setStyledText((SpannableStringBuilder) variable);
        } else if (app.res.BR.content == variableId) {
            setContent((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SpannableStringBuilder styledText = mStyledText;
        String content = mContent;
        // Example: after setContent alone the flags are 0x2. 0x2 & 0x5 is zero, so the template is
        // not reapplied, while 0x2 & 0x6 is nonzero, so the label is set.
        if ((dirtyFlags & 0x5L) != 0) {
            MessageBindings.bindTemplate(this.styledTextView, styledText);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.button.setText(content);
        }
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
