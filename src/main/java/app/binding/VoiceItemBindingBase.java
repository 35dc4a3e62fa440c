/*
 * Declares the view fields and the bound item of a voice quick-reply row, with no binding logic of
 * its own. A subclass passes the five views through its constructor, where they are stored as
 * final fields, and implements setVoiceItem. getVoiceItem returns the protected voiceItem field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.netease.cheers.message.impl.quickreply.VoiceItemUI;

/**
 * Contract of the biz_message_dialog_item_quick_reply_voice layout: a voice bubble with its icon,
 * wave, text and the duration label.
 */
public abstract class VoiceItemBindingBase extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout voiceLayout;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final ImageView voiceIcon;
    @NonNull
    public final View voiceWave;
    @NonNull
    public final TextView voiceText;

    /**
     * Holds the item last given to the binding. It stays null until a subclass assigns it, and
     * getVoiceItem returns it as is.
     */
    @Nullable
    protected VoiceItemUI voiceItem;

    protected VoiceItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout voiceLayout, TextView durationText, ImageView voiceIcon, View voiceWave,
            TextView voiceText) {
        super(bindingComponent, root, localFieldCount);
        this.voiceLayout = voiceLayout;
        this.durationText = durationText;
        this.voiceIcon = voiceIcon;
        this.voiceWave = voiceWave;
        this.voiceText = voiceText;
    }

    @Nullable
    public VoiceItemUI getVoiceItem() {
        return voiceItem;
    }

    public abstract void setVoiceItem(@Nullable VoiceItemUI voiceItem);
}
