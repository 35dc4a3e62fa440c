package app.binding4;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a seek bar row (item_beauty_dialog): the seek bar and the text showing its value.
 * It declares no variables; the owner drives both views.
 */
public abstract class SeekBarPanelBase extends ViewDataBinding {

    @NonNull
    public final TextView seekValue;

    @NonNull
    public final SeekBar seekBar;

    protected SeekBarPanelBase(Object bindingComponent, View root, int localFieldCount,
            TextView seekValue, SeekBar seekBar) {
        super(bindingComponent, root, localFieldCount);
        this.seekValue = seekValue;
        this.seekBar = seekBar;
    }
}
