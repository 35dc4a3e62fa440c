/*
 * Declares the views of a player panel that a generated binding fills in: six text labels and a
 * progress bar. The constructor only stores the views it is given, and PlayerPanelBindingImpl
 * decides which mapped view goes into each field.
 */
package app.binding2;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class PlayerPanelBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView titleLabel;
    @NonNull
    public final AppCompatTextView subtitleLabel;
    @NonNull
    public final AppCompatTextView valueLabel;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final AppCompatTextView countLabel;
    @NonNull
    public final AppCompatTextView hintLabel;
    @NonNull
    public final AppCompatTextView actionLabel;

    /**
     * Views are taken in field order, title through action. localFieldCount is passed to
     * ViewDataBinding as the number of observable fields the binding tracks.
     */
    protected PlayerPanelBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleLabel, AppCompatTextView subtitleLabel, AppCompatTextView valueLabel, ProgressBar progressBar, AppCompatTextView countLabel, AppCompatTextView hintLabel, AppCompatTextView actionLabel) {
        super(bindingComponent, root, localFieldCount);
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.valueLabel = valueLabel;
        this.progressBar = progressBar;
        this.countLabel = countLabel;
        this.hintLabel = hintLabel;
        this.actionLabel = actionLabel;
    }
}
