package attrs;

/**
 * Styleable attribute arrays and the attribute indexes into them, taken from the app's R class so
 * that they are compile-time constants, inlined into callers.
 */
public final class WidgetStyleableIds {

    public static final int[] WaveView = com.netease.laike.R.styleable.WaveView;
    public static final int WaveView_amplitudeRatio = com.netease.laike.R.styleable.WaveView_amplitudeRatio;
    public static final int WaveView_backColor = com.netease.laike.R.styleable.WaveView_backColor;
    public static final int WaveView_showWave = com.netease.laike.R.styleable.WaveView_showWave;
    public static final int WaveView_waterLevelRatio = com.netease.laike.R.styleable.WaveView_waterLevelRatio;
    public static final int WaveView_waveColor = com.netease.laike.R.styleable.WaveView_waveColor;
    public static final int WaveView_waveLengthRatio = com.netease.laike.R.styleable.WaveView_waveLengthRatio;
    public static final int WaveView_waveShiftRatio = com.netease.laike.R.styleable.WaveView_waveShiftRatio;

}
