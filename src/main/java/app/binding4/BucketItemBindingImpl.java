/*
 * Binds a Bucket and a visibility flag to the row's views. Each setter stores its value, sets a
 * dirty bit and requests a rebind. executeBindings later takes and clears the bits under the
 * object's lock and refreshes only the views tied to those bits. The bucket drives the thumbnail,
 * the title and the count text, and the flag drives the press style of the root container.
 */
package app.binding4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.appcommon.picker.meta.Bucket;
import com.netease.cloudmusic.ui.CommonSimpleDraweeView;

import app.bind.ViewBindingAdapters;
import app.res.BindingVariables;
import app.util4.DisplayUtils;
import app.util4.ViewKt2Kt;

public class BucketItemBindingImpl extends BucketItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final FrameLayout container;

  // dirty flag: 0x1 visible, 0x2 bucket, 0x4 full rebind
  private long mDirtyFlags = -1;

  public BucketItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and returns an array of four views indexed by binding slot: 0 is the
    // container, 1 the thumbnail, 2 the title and 3 the count.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BucketItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (CommonSimpleDraweeView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
    // Each bound view has the tag it carried for lookup during mapping cleared. setRootTag then
    // stores this binding on the root view.
    this.thumbnail.setTag(null);
    this.container = (FrameLayout) bindings[0];
    this.container.setTag(null);
    this.title.setTag(null);
    this.count.setTag(null);
    setRootTag(root);
    // This runs after the field initializer's -1, so the pending set shrinks to just the
    // full-rebind bit.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x4 falls inside both masks tested in executeBindings (0x5 and 0x6), so the next pass
      // refreshes every view.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // This stays true while any setter or invalidateAll has left a bit that executeBindings has
      // not yet consumed.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BindingVariables.bucketVisible == variableId) {
      setVisible((Boolean) variable);
    }
    else if (BindingVariables.bucket == variableId) {
      setBucket((Bucket) variable);
    }
    else {
      // Unknown ids are reported as not handled, which tells the caller the variable does not
      // belong to this layout.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVisible(@Nullable Boolean Visible) {
    this.visible = Visible;
    synchronized(this) {
      // Bit 0x1 matches only the 0x5 mask, so a visibility change touches only the container's
      // press style.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.bucketVisible);
    super.requestRebind();
  }

  @Override
  public void setBucket(@Nullable Bucket Bucket) {
    this.bucket = Bucket;
    synchronized(this) {
      // Bit 0x2 matches only the 0x6 mask, so the image and both texts are refreshed and the press
      // style is not.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.bucket);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable fields are registered and there is nothing to
    // react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared in one locked step. A setter called during the pass sets
      // new bits and gets its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Boolean visible = this.visible;
    Bucket bucket = this.bucket;
    float pressStyleValue = 0f;
    boolean visibleGet = false;
    java.lang.String bucketGetUri = null;
    int bucketGetCount = 0;
    java.lang.String bucketGetName = null;
    java.lang.String bucketGetCountString = null;

    if ((dirtyFlags & 0x5L) != 0) {
      // safeUnbox maps a null Boolean to false.
      visibleGet = ViewDataBinding.safeUnbox(visible);
      if((dirtyFlags & 0x5L) != 0) {
        if(visibleGet) {
          dirtyFlags |= 0x10L;
        }
        else {
          dirtyFlags |= 0x8L;
        }
      }
      // Example: visible true gives -1f, and false or null gives 110dp converted to pixels.
      pressStyleValue = ((visibleGet) ? (-1f) : (DisplayUtils.dpToPxFloat(110f)));
    }

    if ((dirtyFlags & 0x6L) != 0) {
      if (bucket != null) {
        bucketGetUri = bucket.getUri();
        bucketGetCount = bucket.getCount();
        bucketGetName = bucket.getName();
      }
      // With a null bucket the count stays 0, so the count view shows "0" while the title and
      // image receive null.
      bucketGetCountString = java.lang.String.valueOf(bucketGetCount);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      ViewBindingAdapters.loadImageFile(this.thumbnail, bucketGetUri);
      TextViewBindingAdapter.setText(this.title, bucketGetName);
      TextViewBindingAdapter.setText(this.count, bucketGetCountString);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // The same computed value is reused here, so the press style reflects the flag read at the
      // start of this pass.
      ViewKt2Kt.setPressStyle(this.container, 0, pressStyleValue);
    }
  }
}
