/*
 * Holds a bitmap together with an optional pipeline reference that keeps its memory alive. close
 * releases that reference only once, and finalize calls close when no caller did.
 */
package drawable;

import android.graphics.Bitmap;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.Closeable;
import java.io.IOException;

public class CloseableBitmap2 implements Closeable
{
    /**
     * Replaceable through setBitmap; closing never touches the bitmap, only the reference.
     */
    private Bitmap bitmap;
    @Nullable
    private final CloseableReference<CloseableImage> reference;
    @GuardedBy("this")
    private boolean closed = false;

    /**
     * With no reference, close only marks the object closed.
     */
    public CloseableBitmap2(Bitmap bitmap)
    {
        this(bitmap, null);
    }

    public CloseableBitmap2(Bitmap bitmap, @Nullable CloseableReference<CloseableImage> reference)
    {
        this.bitmap = bitmap;
        this.reference = reference;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    @Override
    public void close() throws IOException
    {
        // The flag is tested and set under the lock, so concurrent close calls release the
        // reference only once.
        synchronized (this)
        {
            if (closed)
            {
                return;
            }
            closed = true;
        }

        // The reference is released outside the lock, after the flag is already set.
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
            // An object that was already closed skips close during finalization.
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
