/*
 * Answers clip and attachment questions about views through one implementation chain, in which
 * each subclass overrides one method for its API level.
 */
package rl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

public class ClipCompat {

    /**
     * Api21Impl is the only instance; across the chain it overrides all three BaseImpl methods, so
     * the throwing base versions are not reached through this field.
     */
    private static final BaseImpl impl = new Api21Impl();

    public static boolean isClipChildren(ViewGroup group) {
        return impl.isClipChildren(group);
    }

    public static boolean isClipToPadding(ViewGroup group) {
        return impl.isClipToPadding(group);
    }

    public static boolean isAttachedToWindow(View view) {
        return impl.isAttachedToWindow(view);
    }

    /**
     * Each base method throws NullPointerException via throw null; subclasses must override any
     * method that is called.
     */
    private static class BaseImpl {
        private static final Integer clipToPaddingFlag = (Integer) Reflect.getStaticField(ViewGroup.class, "FLAG_CLIP_TO_PADDING");
        private static final Integer clipChildrenFlag = (Integer) Reflect.getStaticField(ViewGroup.class, "FLAG_CLIP_CHILDREN");

        public boolean isClipChildren(ViewGroup group) {
            throw null;
        }

        public boolean isClipToPadding(ViewGroup group) {
            throw null;
        }

        public boolean isAttachedToWindow(View view) {
            throw null;
        }
    }

    @RequiresApi(18)
    private static class Api18Impl extends BaseImpl {

        @Override
        public boolean isClipChildren(ViewGroup group) {
            return group.getClipChildren();
        }
    }

    @RequiresApi(19)
    private static class Api19Impl extends Api18Impl {

        @Override
        public boolean isAttachedToWindow(View view) {
            return view.isAttachedToWindow();
        }
    }

    @RequiresApi(21)
    private static class Api21Impl extends Api19Impl {

        @Override
        public boolean isClipToPadding(ViewGroup group) {
            return group.getClipToPadding();
        }
    }
}
