package drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Forwards Animatable calls only when the wrapped drawable is Animatable. Otherwise start and stop
 * do nothing and isRunning reports false.
 */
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
        return getWrappedDrawable() != null
                && getWrappedDrawable() instanceof Animatable
                && ((Animatable) getWrappedDrawable()).isRunning();
    }

    @Override
    public void start()
    {
        if (getWrappedDrawable() != null
                && getWrappedDrawable() instanceof Animatable)
        {
            ((Animatable) getWrappedDrawable()).start();
        }
    }

    @Override
    public void stop()
    {
        if (getWrappedDrawable() != null
                && getWrappedDrawable() instanceof Animatable)
        {
            ((Animatable) getWrappedDrawable()).stop();
        }
    }
}
