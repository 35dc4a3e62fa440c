package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import chat.input.ChatInputViewModel;

/**
 * Binding of the voice record panel (layout_voice_record): the hold-to-talk button, the hint above
 * it and the button that switches back to the keyboard, with the chat input view model as its
 * variable. LayoutVoiceRecordBinding is the concrete binding the message module's mapper builds.
 */
public abstract class NimTransManager extends ViewDataBinding {
    @NonNull
    public final TextView recordButton;
    @NonNull
    public final TextView recordHint;
    @NonNull
    public final ImageView toggleButton;
    @Nullable
    protected ChatInputViewModel mChatVM;

    protected NimTransManager(Object bindingComponent, View root, int localFieldCount,
                              TextView recordButton, TextView recordHint, ImageView toggleButton) {
        super(bindingComponent, root, localFieldCount);
        this.recordButton = recordButton;
        this.recordHint = recordHint;
        this.toggleButton = toggleButton;
    }

    public abstract void setChatVM(@Nullable ChatInputViewModel chatVM);

    @Nullable
    public ChatInputViewModel getChatVM() {
        return mChatVM;
    }
}
