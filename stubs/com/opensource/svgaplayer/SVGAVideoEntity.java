package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA player's parsed movie (SVGAPlayer-Android, not served): the movie's view
 * box.
 */
public class SVGAVideoEntity {
    private final float viewBoxWidth;
    private final float viewBoxHeight;

    SVGAVideoEntity(float viewBoxWidth, float viewBoxHeight) {
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxHeight = viewBoxHeight;
    }

    public float getViewBoxWidth() {
        return viewBoxWidth;
    }

    public float getViewBoxHeight() {
        return viewBoxHeight;
    }
}
