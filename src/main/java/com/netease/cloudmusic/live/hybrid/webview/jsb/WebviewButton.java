package com.netease.cloudmusic.live.hybrid.webview.jsb;

import java.io.Serializable;

/**
 * One toolbar button a page asks for through setTopButton: {"id": "...", "title": "...",
 * "color": "#rrggbb"}. Plain fields, so Moshi reads it reflectively.
 */
public class WebviewButton implements Serializable {

    private String id;

    private String title;

    /**
     * Text colour as Color.parseColor reads it; empty means the toolbar title colour.
     */
    private String color;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
