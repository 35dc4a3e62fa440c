/*
 * Binds a merge layout whose views sit directly in the parent, so construction takes an array of
 * root views, maps them into four slots and makes the first root the binding root. One click
 * listener goes to the play/pause, cancel and confirm views, while the uploader is only stored.
 * Dirty bits: 0x1 uploader, 0x2 click listener, 0x4 full refresh.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.BR;
import msg.audio.AudioPlayerController;

/**
 * Binding of merge_record_player: playback of the finished recording with cancel and confirm (one
 * or more root views). The click listener goes to the play/pause, cancel and confirm buttons.
 */
public class MergeRecordPlayerBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.netease.laike.R.id.btn_play_pause, 1);
    sViewsWithIds.put(com.netease.laike.R.id.cancel, 2);
    sViewsWithIds.put(com.netease.laike.R.id.confirm, 3);
  }

  @NonNull
  public final View btnPlayPause;
  @NonNull
  public final View cancel;
  @NonNull
  public final View confirm;

  @Nullable
  private AudioPlayerController mUploader;
  @Nullable
  private View.OnClickListener mClickListener;

  public MergeRecordPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // Four slots: the root at 0 and the three id-mapped buttons at 1 to 3.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
  }

  private MergeRecordPlayerBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    // roots[0] becomes the binding root.
    super(bindingComponent, roots[0], 0);
    this.btnPlayPause = (View) bindings[1];
    this.cancel = (View) bindings[2];
    this.confirm = (View) bindings[3];
    ((View) bindings[0]).setTag(null);
    // Stores this binding on every root, so it can be found from any of them.
    setRootTag(roots);
    // The mDirtyFlags initializer has already run when the constructor body starts, so this
    // replaces -1 with the full-refresh bit 0x4 and schedules the first pass.
    invalidateAll();
  }

  // bits of bindings still to be executed
  private long mDirtyFlags = -1L;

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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the click listener can be set by variable id; the uploader is reachable only through
    // setUploader.
    if (BR.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setUploader(@Nullable AudioPlayerController uploader) {
    this.mUploader = uploader;
    synchronized(this) {
      // Bit 0x1 lies outside the 0x6 mask in executeBindings, so a rebind caused only by a new
      // uploader changes no view.
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Nullable
  public AudioPlayerController getUploader() {
    return mUploader;
  }

  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      // Bit 0x2 is inside the 0x6 mask, so the next pass hands this listener to all three buttons.
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the bits under the lock, so a setter called during the pass raises fresh
      // bits for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    View.OnClickListener clickListener = mClickListener;
    // Example: after setClickListener the bits are 0x2 and 0x2 & 0x6 is nonzero, so the buttons
    // get the listener. After only setUploader the bits are 0x1, 0x1 & 0x6 is 0, and nothing is
    // set. A null listener removes the buttons' listeners.
    if ((dirtyFlags & 0x6L) != 0) {
      this.btnPlayPause.setOnClickListener(clickListener);
      this.cancel.setOnClickListener(clickListener);
      this.confirm.setOnClickListener(clickListener);
    }
  }
}
