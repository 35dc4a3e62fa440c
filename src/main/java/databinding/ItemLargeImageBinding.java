/*
 * Binds one row of the detected large image list. bind or inflate hands the root to the
 * constructor, which maps the four id'd views into public fields and queues a first pass. setInfo
 * and setClickListener each store a variable, set a dirty bit and queue another pass. Each
 * executeBindings pass clears the bits, writes the info as five lines of text and gives both
 * buttons the one listener, whatever bits were set.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo;

/**
 * Binding of the velvorix_item_large_image layout: one detected large image, its preview, its
 * facts (url, format, sizes, page) and the view info and trace buttons, which share the click
 * listener.
 */
public class ItemLargeImageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root layout.
        sViewsWithIds = new SparseIntArray();
        // Each put ties a view id to a slot of the array mapBindings fills; the private
        // constructor casts slots 1 to 4 by these numbers, so a slot changed here must change
        // there too.
        sViewsWithIds.put(com.netease.laike.R.id.imageIv, 1);
        sViewsWithIds.put(com.netease.laike.R.id.infoText, 2);
        sViewsWithIds.put(com.netease.laike.R.id.viewInfoButton, 3);
        sViewsWithIds.put(com.netease.laike.R.id.traceInfoButton, 4);
    }

    @NonNull
    public final SimpleDraweeView imageIv;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final Button viewInfoButton;

    @NonNull
    public final Button traceInfoButton;

    /**
     * Read only during a pass, so a new value shows once executeBindings runs, not when it is set.
     */
    @Nullable
    private VelvoRixInfo mInfo;

    @Nullable
    private View.OnClickListener mClickListener;

    public ItemLargeImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 5 slots, one more than the highest slot used, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemLargeImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageIv = (SimpleDraweeView) bindings[1];
        this.infoText = (TextView) bindings[2];
        this.viewInfoButton = (Button) bindings[3];
        this.traceInfoButton = (Button) bindings[4];
        setRootTag(root);
        // Field initializers have run by now, so this replaces the all-ones start value with 0x4
        // and queues the first pass.
        invalidateAll();
    }

    @NonNull
    public static ItemLargeImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot is passed as false so root only lends layout params; the view is added
        // below only when a parent exists.
        View view = inflater.inflate(com.netease.laike.R.layout.velvorix_item_large_image, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemLargeImageBinding bind(@NonNull View view) {
        // Uses the process-wide default binding component.
        return new ItemLargeImageBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setInfo(@Nullable VelvoRixInfo info) {
        this.mInfo = info;
        synchronized(this) {
            // Bit 0x1 stands for the info; passing the same object again still sets it and queues
            // a pass.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public VelvoRixInfo getInfo() {
        return mInfo;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing, dropping earlier bits, since every pass here rebinds all
            // views anyway.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The variables are set through their setters only.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the variables are read, so a setter called during the pass sets its
            // bit again and gets one more pass.
            mDirtyFlags = 0;
        }
        VelvoRixInfo info = mInfo;
        String text = null;
        // With a null info the text stays null, so the row is emptied rather than keeping an
        // earlier item's text. Example: width 4000 and height 3000 give the third line
        // "width=4000, height=3000, viewWidth=" followed by the view sizes.
        if (info != null) {
            text = "url=" + info.getUrl() + "\n"
                    + "format=" + info.getFormat() + ", bitmapConfig=" + info.getBitmapConfig()
                    + ", frameCount=" + info.getFrameCount() + "\n"
                    + "width=" + info.getWidth() + ", height=" + info.getHeight()
                    + ", viewWidth=" + info.getViewWidth() + ", viewHeight=" + info.getViewHeight() + "\n"
                    + "fileSize=" + info.getFileSize() + ", memorySize=" + info.getMemorySize() + "\n"
                    + "page=" + info.getPage();
        }
        this.infoText.setText(text);
        // Both buttons share one listener, which must tell them apart by the clicked view; a null
        // listener takes the handler off both.
        this.viewInfoButton.setOnClickListener(mClickListener);
        this.traceInfoButton.setOnClickListener(mClickListener);
    }

    // all bindings start dirty
    private long mDirtyFlags = 0xffffffffffffffffL;
}
