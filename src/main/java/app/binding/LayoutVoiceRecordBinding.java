/*
 * Connects the voice record layout's three views to the superclass fields and keeps a dirty mask
 * that executeBindings only clears, so no view is written from data. setChatVM stores the view
 * model without marking anything dirty or requesting a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import chat.input.ChatInputViewModel;

/**
 * Binding of the layout_voice_record layout, built by the message module's mapper: the voice
 * record panel (NimTransManager) with its record button, hint and keyboard toggle.
 */
public class LayoutVoiceRecordBinding extends NimTransManager {

    public LayoutVoiceRecordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No id map: all three views come from tags, with four slots counting the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private LayoutVoiceRecordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is passed before slot 1; the superclass's parameter order decides which field
        // each view lands in.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1], (ImageView) bindings[3]);
        this.recordButton.setTag(null);
        this.recordHint.setTag(null);
        this.toggleButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setChatVM(@Nullable ChatInputViewModel chatVM) {
        this.mChatVM = chatVM;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // No variable id is recognised, so every setVariable call reports false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
