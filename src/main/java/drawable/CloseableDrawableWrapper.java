/*
 * Wraps a drawable together with the optional pipeline reference that owns its image. close
 * releases that reference once, guarded by a lock-protected flag, and finalize closes it when no
 * caller did. getBitmap2 exposes the bitmap only when the wrapped drawable is a BitmapDrawable.
 */
package drawable;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.Closeable;

/**
 * DrawableWrapperCompat is marked as restricted API in androidx, so the lint warning is
 * suppressed.
 */
@SuppressLint("RestrictedApi")
public class CloseableDrawableWrapper extends DrawableWrapperCompat implements Closeable
{
    @Nullable
    private final CloseableReference<CloseableImage> reference;
    @GuardedBy("this")
    private boolean closed = false;

    public CloseableDrawableWrapper(@Nullable Drawable drawable, @Nullable CloseableReference<CloseableImage> reference)
    {
        super(drawable);
        this.reference = reference;
    }

    public Bitmap getBitmap2()
    {
        // Returns null for any other drawable type, animated ones included.
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    @Override
    public void close()
    {
        // Checking and setting the flag atomically makes repeated or concurrent close calls
        // release the reference exactly once.
        synchronized (this)
        {
            if (closed)
            {
                return;
            }
            closed = true;
        }

        // With a null reference, closing only flips the flag.
        if (reference != null)
        {
            reference.close();
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Finalization does nothing more for a wrapper that was already closed.
            synchronized (this)
            {
                if (closed)
                {
                    return;
                }
            }
            close();
        }
        finally
        {
            super.finalize();
        }
    }
}
