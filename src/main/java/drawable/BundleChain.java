/*
 * Draws a stroked arc whose start angle follows the time since start, so it turns once per
 * TURN_DURATION while running. start, also reached through setVisible, schedules a frame runnable
 * that invalidates and reschedules itself until stop clears running; draw reads the clock on each
 * pass. onBoundsChange fits the arc into a square centred in the bounds.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate loading ring: an arc of the given colour and stroke width that turns round the
 * centre of the bounds while running. Subclasses may fix the intrinsic size.
 */
public class BundleChain extends Drawable implements Animatable {

    /** One full turn, in milliseconds. */
    private static final long TURN_DURATION = 1000L;
    /** Length of the arc, in degrees. */
    private static final float SWEEP = 270f;
    /**
     * Delay in milliseconds between scheduled redraws while running.
     */
    private static final long FRAME_DELAY = 16L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float pathWidth;
    private boolean running;
    private long startTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            // Reschedules only while running, so after stop the loop ends at this frame at the
            // latest.
            if (running) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
        }
    };

    public BundleChain(int color, float pathWidth) {
        this.pathWidth = pathWidth;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(pathWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // The angle runs from 0 up to under 360 in each turn: 250 ms after start gives 250 % 1000
        // * 360 / 1000 = 90 degrees; a stopped ring rests at 0.
        float angle = running
                ? (SystemClock.uptimeMillis() - startTime) % TURN_DURATION * 360f / TURN_DURATION
                : 0f;
        // drawArc counts from three o'clock, so subtracting 90 puts angle 0 at the top.
        canvas.drawArc(arcBounds, angle - 90f, SWEEP, false, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The stroke is centred on the path, so the ring is inset by half its width to stay inside.
        float size = Math.min(bounds.width(), bounds.height()) - pathWidth;
        // For bounds 0,0,100,60 and a width of 8, size is 52 and the square runs from (24,4) to
        // (76,56).
        float left = bounds.exactCenterX() - size / 2;
        float top = bounds.exactCenterY() - size / 2;
        arcBounds.set(left, top, left + size, top + size);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            // start returns at once when already running, so a restart request does not reset the
            // angle of a turning ring.
            if (restart || !running) {
                start();
            }
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        // startTime anchors the angle in draw, so each fresh start begins at the top.
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(frame, startTime + FRAME_DELAY);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
