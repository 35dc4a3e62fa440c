package bottomsheet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import app.theme2.DialogDefaults;

/**
 * Mutable settings read by SlidingController when it builds a sheet. Setters store values
 * unchecked. Fields with no setter always keep their defaults.
 */
public class BottomSheetConfig {

    private int cornerRadius = 0;
    /**
     * Null margins leave the container's layout margins untouched; only non-null values are
     * applied.
     */
    private Integer leftMargin = null;
    private Integer topMargin = null;
    private Integer rightMargin = null;
    private Integer bottomMargin = null;
    private Animation enterAnimation = null;
    private Animation exitAnimation = null;
    /**
     * Applied only when greater than 0. It is set after the background drawable, so it replaces
     * it.
     */
    private int backgroundRes = 0;
    /**
     * Tinted onto the outside view unless it is Color.TRANSPARENT (0). That is the default, so by
     * default nothing is tinted.
     */
    private int backgroundColor = 0;
    /**
     * When non-null and the gravity allows a top swipe, this becomes the icon of the visible close
     * button.
     */
    private Drawable imageDrawable = null;
    private boolean dimBehind = false;
    private boolean fullScreen = false;
    private boolean hasStatusBar = false;
    private boolean animated = false;
    private boolean titleVisible = false;
    private boolean immersive = false;
    private int extraPadding = 0;
    private int keyline = 0;
    private int style = 1;
    private int windowAnimation = DialogDefaults.windowAnimation;
    /**
     * Default sheet size: full width, content height.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Gravity decides the swipe directions. Exact CENTER turns swipe-to-dismiss off.
     */
    private int gravity = Gravity.BOTTOM;
    private int windowFlags = DialogDefaults.windowFlags;
    /**
     * Defaults to opaque black; null clears the custom view's background.
     */
    private Drawable background = new ColorDrawable(Color.BLACK);
    /**
     * False turns off swiping in SlidingController.
     */
    private boolean cancelable = true;
    /**
     * Negative means unset. Values of 0 or more become the close button's top margin.
     */
    private int maxHeight = -1;
    /**
     * Outside taps dismiss only when both this and backDismiss are true.
     */
    private boolean outsideDismiss = true;
    private boolean backDismiss = true;
    private float dimAmount = -1f;
    private boolean slideable = true;
    private boolean shadowVisible = true;
    /**
     * These are the same flags setImmersiveMode applies when it is switched on.
     */
    private int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
    }

    public void setTopMargin(Integer topMargin) {
        this.topMargin = topMargin;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setEnterAnimation(Animation animation) {
        this.enterAnimation = animation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setExitAnimation(Animation animation) {
        this.exitAnimation = animation;
    }

    public void setLeftMargin(Integer leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setRightMargin(Integer rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setOutsideDismiss(boolean dismiss) {
        this.outsideDismiss = dismiss;
    }

    public void setBackDismiss(boolean dismiss) {
        this.backDismiss = dismiss;
    }

    public void setBottomMargin(Integer bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setWindowAnimation(int anim) {
        this.windowAnimation = anim;
    }

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
    }

    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;
    }

    public Animation getEnterAnimation() {
        return enterAnimation;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setExtraPadding(int pad) {
        this.extraPadding = pad;
    }

    public boolean isOutsideDismiss() {
        return outsideDismiss;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public int getKeyline() {
        return keyline;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public Integer getLeftMargin() {
        return leftMargin;
    }

    public void setDimAmount(float dim) {
        this.dimAmount = dim;
    }

    public Integer getTopMargin() {
        return topMargin;
    }

    public int getWindowFlags() {
        return windowFlags;
    }

    public int getHeight() {
        return height;
    }

    public void setWindowFlags(int flags) {
        this.windowFlags = flags;
    }

    public int getSystemUiFlags() {
        return systemUiFlags;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    public int getExtraPadding() {
        return extraPadding;
    }

    public int getWindowAnimation() {
        return windowAnimation;
    }

    public int getStyle() {
        return style;
    }

    public boolean isDimBehind() {
        return dimBehind;
    }

    public void setSlideable(boolean slide) {
        this.slideable = slide;
    }

    public void setCancelable(boolean cancel) {
        this.cancelable = cancel;
    }

    public int getGravity() {
        return gravity;
    }

    public int getWidth() {
        return width;
    }

    public Integer getRightMargin() {
        return rightMargin;
    }

    public Integer getBottomMargin() {
        return bottomMargin;
    }

    public void setBackground(Drawable dw) {
        this.background = dw;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isSlideable() {
        return slideable;
    }

    public boolean isBackDismiss() {
        return backDismiss;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public boolean isStatusBarShown() {
        return hasStatusBar;
    }
    public float getDimAmount() {
        return dimAmount;
    }

}
