/*
 * Holds toolbar and status bar options for a host that listens for toolbar actions. These cover
 * layout and view ids, switches for the toolbar, the status bar holder and the navigation icon,
 * text and icon colours, and backgrounds. Ids and icons default to resources from app.theme2.R.
 * toolbarId, statusBarId, alternateNavigationIcon and alternateNavigationIconRes are final and
 * have getters only, so they never change after construction. Several setters are aliases that
 * forward to one setter, so each option has a single field.
 */
package app.systembar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.theme2.R;

/**
 * Toolbar and status bar options that ToolbarDelegate applies to its host's view.
 */
public class ToolbarBuilder<T extends ToolbarActionListener> {

    /**
     * The host is fixed in the constructor and getHost returns it unchanged.
     */
    private final T host;

    /**
     * Here R is app.theme2.R, not the app's own R class, so these ids and drawables come from that
     * package.
     */
    private final int toolbarId = R.id.toolbar;
    private int toolbarLayoutId = R.layout.toolbar;
    private boolean toolbarEnabled = true;
    private boolean statusBarHolderEnabled = true;
    private boolean navigationIconVisible = true;
    /**
     * Because this is final and false, isAlternateNavigationIcon returns false for every instance,
     * and no setter can change it.
     */
    private final boolean alternateNavigationIcon = false;
    /**
     * A caller can replace this through setNavigationIconRes. The alternate resource below cannot
     * be replaced.
     */
    private int navigationIconRes = R.drawable.ic_navigation;
    private final int alternateNavigationIconRes = R.drawable.ic_navigation_alternate;
    private final int statusBarId = R.id.status_bar_holder;

    /**
     * 0 means the toolbar keeps its own color for that element.
     */
    private int titleColor = 0;
    /**
     * Color.TRANSPARENT is also 0, so a fully transparent title, subtitle or icon colour cannot be
     * requested through these fields; it reads as the keep-own-colour value.
     */
    private int subtitleColor = 0;
    private int navigationIconColor = 0;

    /**
     * Backgrounds have no skip value and are always applied.
     */
    private Drawable toolbarBackground = new ColorDrawable(Color.TRANSPARENT);

    /**
     * Each builder creates its own ColorDrawable, so two builders share a background object only
     * if a caller passes the same one to both.
     */
    private Drawable statusBarBackground = new ColorDrawable(Color.TRANSPARENT);
    /**
     * This has no default and stays null until setTextColorList is called.
     */
    private ColorStateList textColorList = null;
    /**
     * setUp skips applying this when it is 0.
     */
    private int statusBarColor = Color.TRANSPARENT;

    public ToolbarBuilder(T host) {
        this.host = host;
    }

    public T getHost() {
        return host;
    }

    public int getToolbarId() {
        return toolbarId;
    }

    public int getToolbarLayoutId() {
        return toolbarLayoutId;
    }

    public void setToolbarLayoutId(int toolbarLayoutId) {
        this.toolbarLayoutId = toolbarLayoutId;
    }

    public boolean isToolbarEnabled() {
        return toolbarEnabled;
    }

    public void setToolbarEnabled(boolean toolbarEnabled) {
        this.toolbarEnabled = toolbarEnabled;
    }

    /**
     * setShowToolbar and setToolbarVisible both store into toolbarEnabled, so the last call among
     * the three wins.
     */
    public void setShowToolbar(boolean show) {
        setToolbarEnabled(show);
    }

    public void setToolbarVisible(boolean visible) {
        setToolbarEnabled(visible);
    }

    public boolean isStatusBarHolderEnabled() {
        return statusBarHolderEnabled;
    }

    /**
     * ActivityToolbarBuilder.setImmersive also writes this flag, storing the negation of its own
     * argument.
     */
    public void setStatusBarHolderEnabled(boolean statusBarHolderEnabled) {
        this.statusBarHolderEnabled = statusBarHolderEnabled;
    }

    public boolean isNavigationIconVisible() {
        return navigationIconVisible;
    }

    public void setNavigationIconVisible(boolean navigationIconVisible) {
        this.navigationIconVisible = navigationIconVisible;
    }

    /**
     * setShowBack and setShowBackIcon both forward to setNavigationIconVisible and share its
     * field.
     */
    public void setShowBack(boolean show) {
        setNavigationIconVisible(show);
    }

    public void setShowBackIcon(boolean show) {
        setNavigationIconVisible(show);
    }

    public boolean isAlternateNavigationIcon() {
        return alternateNavigationIcon;
    }

    public int getNavigationIconRes() {
        return navigationIconRes;
    }

    public void setNavigationIconRes(int navigationIconRes) {
        this.navigationIconRes = navigationIconRes;
    }

    public int getAlternateNavigationIconRes() {
        return alternateNavigationIconRes;
    }

    public int getStatusBarId() {
        return statusBarId;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public int getNavigationIconColor() {
        return navigationIconColor;
    }

    public void setNavigationIconColor(int navigationIconColor) {
        this.navigationIconColor = navigationIconColor;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    /**
     * Null clears the toolbar background.
     */
    public void setToolbarBackground(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
    }

    /**
     * This forwards to setToolbarBackground, so it accepts null in the same way.
     */
    public void setToolbarDrawable(Drawable toolbarBackground) {
        setToolbarBackground(toolbarBackground);
    }

    public Drawable getStatusBarBackground() {
        return statusBarBackground;
    }

    public void setStatusBarBackground(Drawable statusBarBackground) {
        this.statusBarBackground = statusBarBackground;
    }

    /**
     * This forwards to setStatusBarBackground. Unlike statusBarColor, a background has no skip
     * value.
     */
    public void setStatusBarDrawable(Drawable statusBarBackground) {
        setStatusBarBackground(statusBarBackground);
    }

    public ColorStateList getTextColorList() {
        return textColorList;
    }

    public void setTextColorList(ColorStateList textColorList) {
        this.textColorList = textColorList;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        // Passing Color.TRANSPARENT, or any value equal to 0, puts the field back to the value
        // that setUp skips.
        this.statusBarColor = statusBarColor;
    }
}
