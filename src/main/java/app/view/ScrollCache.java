/*
 * Holds scratch objects that are reused across scroll work, so they are not reallocated each time.
 * It has an index, a rect, a two-int location buffer, and two pools whose createElement gives a
 * fresh ViewBounds or the value -1.0.
 */
package app.view;

import android.graphics.RectF;

import rl.AutoFillList;

public class ScrollCache {

    public int index = 0;
    public final RectF rectF = new RectF();
    public final int[] location = new int[2];
    public final AutoFillList<ViewBounds> boundsPool = new AutoFillList<ViewBounds>(20) {
        @Override
        public ViewBounds createElement() {
            return new ViewBounds();
        }
    };
    public final AutoFillList<Double> doublePool = new AutoFillList<Double>(20) {
        @Override
        public Double createElement() {
            return -1.0;
        }
    };
}
