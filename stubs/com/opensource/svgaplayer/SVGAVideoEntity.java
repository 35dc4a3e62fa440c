package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA player's parsed movie (SVGAPlayer-Android, not served): the movie's view
 * box, frame rate and frame count.
 */
public class SVGAVideoEntity {
    private final float viewBoxWidth;
    private final float viewBoxHeight;
    private final int fps;
    private final int frames;

    SVGAVideoEntity(float viewBoxWidth, float viewBoxHeight, int fps, int frames) {
        this.viewBoxWidth = viewBoxWidth;
        this.viewBoxHeight = viewBoxHeight;
        this.fps = fps;
        this.frames = frames;
    }

    public float getViewBoxWidth() {
        return viewBoxWidth;
    }

    public float getViewBoxHeight() {
        return viewBoxHeight;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
