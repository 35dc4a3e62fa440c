/*
 * Extends the toolbar options with window settings for an activity host: status bar transparency
 * and light style, fitting system windows, full screen, window background and a title. Each
 * setting is a plain field with a getter and a setter. Several setters are aliases that forward to
 * a single real setter, so each value is stored in one field.
 */
package app.systembar;

import android.graphics.drawable.Drawable;

import com.netease.cloudmusic.common.framework2.base.BiPageActivity;

/**
 * Adds window options that ActivityToolbarDelegate.setUp applies.
 */
public class ActivityToolbarBuilder<T extends BiPageActivity & ToolbarActionListener> extends ToolbarBuilder<T> {

    /**
     * Every flag starts false and the background starts null, so an unconfigured builder asks for
     * none of these options.
     */
    private boolean statusBarTransparent = false;
    private boolean lightStatusBar = false;
    private boolean fitSystemWindow = false;
    private boolean fullScreen = false;
    private Drawable windowBackground = null;
    private String title = "";

    public ActivityToolbarBuilder(T activity) {
        super(activity);
    }

    public boolean isStatusBarTransparent() {
        return statusBarTransparent;
    }

    public void setStatusBarTransparent(boolean statusBarTransparent) {
        this.statusBarTransparent = statusBarTransparent;
    }

    /**
     * Immersive pages draw under a transparent status bar, with no holder keeping the content below
     * it.
     */
    public void setImmersive(boolean immersive) {
        // The two calls write different fields, one here and one in ToolbarBuilder, so their order
        // does not matter.
        setStatusBarTransparent(immersive);
        // setImmersive(true) sets statusBarTransparent to true and statusBarHolderEnabled to
        // false. setImmersive(false) does the reverse and overwrites any earlier value of either
        // field.
        setStatusBarHolderEnabled(!immersive);
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public void setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
    }

    public boolean isFitSystemWindow() {
        return fitSystemWindow;
    }

    public void setFitSystemWindow(boolean fitSystemWindow) {
        this.fitSystemWindow = fitSystemWindow;
    }

    /**
     * This forwards to setFitSystemWindow, so both spellings write the same field.
     */
    public void setFitsSystemWindows(boolean fitSystemWindow) {
        setFitSystemWindow(fitSystemWindow);
    }

    /**
     * A full-screen window has no title and hides the status bar; setUp applies it before the
     * content is set.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public Drawable getWindowBackground() {
        return windowBackground;
    }

    public void setWindowBackground(Drawable windowBackground) {
        this.windowBackground = windowBackground;
    }

    /**
     * setBackground and setBackgroundDrawable both end in setWindowBackground. The last call among
     * the three wins, and null is stored as given.
     */
    public void setBackground(Drawable windowBackground) {
        setWindowBackground(windowBackground);
    }

    public void setBackgroundDrawable(Drawable windowBackground) {
        setWindowBackground(windowBackground);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
