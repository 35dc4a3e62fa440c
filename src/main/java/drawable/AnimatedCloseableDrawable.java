/*
 * Wraps a drawable together with the image reference that backs it, with closing handled by the
 * parent wrapper. It forwards Animatable calls to the wrapped drawable only when that drawable
 * supports them, and does nothing otherwise. setRepeat maps one boolean onto each platform
 * animated drawable's own loop setting.
 */
package drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public class AnimatedCloseableDrawable extends CloseableDrawableWrapper implements
        Animatable
{

    public AnimatedCloseableDrawable(Drawable drawable, CloseableReference<CloseableImage> reference)
    {
        super(drawable, reference);
    }

    @Override
    public boolean isRunning()
    {
        // A static or missing drawable reports false, so callers can treat it as stopped.
        return getDrawable() != null
                && getDrawable() instanceof Animatable
                && ((Animatable) getDrawable()).isRunning();
    }

    @Override
    public void start()
    {
        if (getDrawable() != null
                && getDrawable() instanceof Animatable)
        {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop()
    {
        if (getDrawable() != null
                && getDrawable() instanceof Animatable)
        {
            ((Animatable) getDrawable()).stop();
        }
    }

    /**
     * false plays the animation once and leaves it on its last frame; true loops it. Forwarded to
     * the platform animated drawables; other wrapped drawables keep their own looping.
     */
    public void setRepeat(boolean repeat)
    {
        Drawable drawable = getDrawable();
        // The SDK check comes first so platforms older than API 28 never touch
        // AnimatedImageDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable instanceof AnimatedImageDrawable)
        {
            ((AnimatedImageDrawable) drawable).setRepeatCount(repeat ? AnimatedImageDrawable.REPEAT_INFINITE : 0);
        }
        else if (drawable instanceof AnimationDrawable)
        {
            ((AnimationDrawable) drawable).setOneShot(!repeat);
        }
    }
}
