/*
 * Draws an image filled by a sine wave. A wave bitmap is built at fixed base ratios and turned
 * into a repeating shader. At draw time a matrix scales and moves that shader to match the current
 * amplitude, wavelength, shift and level ratios. The wave is then painted, and the image is drawn
 * over it with SRC_IN, so the image shows only where the wave covers it. Attributes are read in
 * the constructor, and the shader is rebuilt on each non-zero size change. The image comes from a
 * resource or from an asynchronously loaded URL. Nothing is drawn until showWave is true, a shader
 * exists and an image is set.
 */
package com.netease.cheers.message.impl.intimacy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

import app.util4.DisplayUtils;
import app.util4.ImageUrlUtils;

import attrs.WidgetStyleableIds;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.netease.cloudmusic.core.iimage.IImage;

import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback;

import app.ServiceFacade;

public class WaveView extends View {

    public static final int DEFAULT_BACK_COLOR = Color.parseColor("#A37A87");
    public static final int DEFAULT_WAVE_COLOR = Color.parseColor("#ff5053");

    public static final ShapeType DEFAULT_SHAPE_TYPE = ShapeType.CIRCLE;

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private Paint wavePaint;
    private BitmapShader waveShader;
    private Matrix waveMatrix;

    /**
     * The water level is in pixels at half the height when the shader is built; it is also the
     * vertical pivot for amplitude scaling in onDraw.
     */
    private float waterLevel;
    private float viewWidth;
    private float amplitude;
    private Paint maskPaint;
    /**
     * This is set so that one full sine period spans the view's width.
     */
    private double angularFrequency;

    private Bitmap image;
    /**
     * The defaults 0.05 and 1.0 equal the ratios baked into the shader bitmap, so onDraw divides
     * by them to get relative scale factors.
     */
    private float amplitudeRatio = 0.05f;

    private float waveLengthRatio = 1.0f;

    private float waterLevelRatio = 0.5f;

    private float waveShiftRatio = 0.5f;


    private int backColor = DEFAULT_BACK_COLOR;

    private int waveColor = DEFAULT_WAVE_COLOR;

    private ShapeType shapeType = DEFAULT_SHAPE_TYPE;

    /**
     * SRC_IN keeps source pixels only where the destination (the wave just painted) is opaque.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private boolean showWave;

    /**
     * Starts as "", so the first non-empty URL always counts as new.
     */
    private String imageUrl = "";

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initShader() {
        // E.g. width 200 gives 2π/200, so x from 0 to 200 covers exactly one period.
        angularFrequency = 2 * Math.PI / getWidth();
        // 以默认比例生成波形，实际比例在 onDraw 中通过矩阵缩放
        amplitude = getHeight() * 0.05f;
        waterLevel = getHeight() * 0.5f;
        viewWidth = getWidth();


        Bitmap waveBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas waveCanvas = new Canvas(waveBitmap);
        Paint shaderPaint = new Paint();
        shaderPaint.setStrokeWidth(2);
        shaderPaint.setAntiAlias(true);
        // One column more than the width closes the period at x = width, and bottom = height + 1
        // makes each line reach past the bottom edge.
        final int cycleWidth = getWidth() + 1;
        final int bottom = getHeight() + 1;

        float[] waveY = new float[cycleWidth];

        for (int beginX = 0; beginX < cycleWidth; beginX++) {
            double wx = beginX * angularFrequency;
            float wy = (float) (waterLevel + amplitude * Math.sin(wx));
            waveY[beginX] = wy;
        }
        shaderPaint.setColor(waveColor);
        // Indexing at a quarter-width offset shifts the phase. E.g. with width 200 and height 100,
        // column 0 reads x = 50, where sin = 1, so its top is at y = 50 + 5 = 55.
        int wave2Shift = (int) (viewWidth / 4);
        for (int beginX = 0; beginX < cycleWidth; beginX++) {
            // Each vertical line runs from the curve down to the bottom in waveColor, which fills
            // the area under the curve and leaves the area above it transparent.
            waveCanvas.drawLine(beginX, waveY[(beginX + wave2Shift) % cycleWidth] + 0, beginX,
                    bottom, shaderPaint);
        }

        // REPEAT lets a horizontal shift wrap the wave without gaps. CLAMP stretches the edge rows
        // when it is moved vertically: transparent at the top, wave color at the bottom.
        waveShader = new BitmapShader(waveBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        wavePaint.setShader(waveShader);
    }

    private void drawWave(Canvas canvas) {
        // The full rect is painted through the shader, and pixels above the curve stay
        // transparent.
        canvas.drawRect(0, 0, getWidth(), getHeight(), wavePaint);
        maskPaint.setXfermode(xfermode);
        canvas.drawBitmap(image, 0, 0, maskPaint);
    }

    private void initPaints() {
        // Software layering renders the view into its own bitmap, so SRC_IN composites against the
        // wave just drawn and not against content behind the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        waveMatrix = new Matrix();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        maskPaint = new Paint();
    }

    private void initAttributes(AttributeSet attrs) {
        initPaints();
        // Every value below has a fallback default, and the TypedArray must be recycled after use.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, WidgetStyleableIds.WaveView, 0, 0);

        //波纹振幅的值
        amplitudeRatio = typedArray.getFloat(WidgetStyleableIds.WaveView_amplitudeRatio, 0.05f);
        //水平面的位置
        waterLevelRatio = typedArray.getFloat(WidgetStyleableIds.WaveView_waterLevelRatio, 0.5f);
        //波纹的长度
        waveLengthRatio = typedArray.getFloat(WidgetStyleableIds.WaveView_waveLengthRatio, 1.0f);
        //波浪的偏移，可以动态调整产生波浪动画
        waveShiftRatio = typedArray.getFloat(WidgetStyleableIds.WaveView_waveShiftRatio, 0.5f);

        //波浪颜色
        waveColor = typedArray.getColor(WidgetStyleableIds.WaveView_waveColor, DEFAULT_WAVE_COLOR);

        //背景颜色
        backColor = typedArray.getColor(WidgetStyleableIds.WaveView_backColor, DEFAULT_BACK_COLOR);

        //是否显示波浪
        showWave = typedArray.getBoolean(WidgetStyleableIds.WaveView_showWave, true);

        typedArray.recycle();
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size change the shader is null, and before an image is set the image is
        // null. In both cases the shader is detached and nothing is drawn.
        if (!showWave || waveShader == null || image == null) {
            wavePaint.setShader(null);
            return;
        }

        // 着色器被清除后重新设置
        if(wavePaint.getShader() == null ){
            wavePaint.setShader(waveShader);
        }

        // Scaling is relative to the baked ratios and pivots on the water line. E.g.
        // amplitudeRatio 0.1 doubles the wave height around y = waterLevel, and waveLengthRatio 2
        // stretches one period over twice the width.
        waveMatrix.setScale(
                waveLengthRatio / 1.0f,
                amplitudeRatio / 0.05f,
                0,
                waterLevel
        );
        // E.g. a shift of 0.25 on width 200 moves the wave 50 px, with REPEAT wrapping it. A
        // waterLevelRatio of 0.7 on height 100 moves it by (0.5 - 0.7) * 100 = -20, raising the
        // water line from y = 50 to y = 30.
        waveMatrix.postTranslate(
                waveShiftRatio * getWidth(),
                (0.5f - waterLevelRatio) * getHeight());
        waveShader.setLocalMatrix(waveMatrix);
        drawWave(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because Bitmap.createBitmap throws on a zero width or height.
        if (w > 0 && h > 0) {
            initShader();
        }
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        // Redraws only when the value actually changes.
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public void setImageRes(@DrawableRes int drawableRes) {
        // The drawable must be a BitmapDrawable or the cast throws. Its bitmap is used at its own
        // size, while URL images are scaled to the view.
        image = ((BitmapDrawable) getResources().getDrawable(drawableRes)).getBitmap();
    }

    public void setImageUrl(String url) {
        // An empty URL is ignored, and the current image stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A repeat of the current URL, ignoring case, starts no new load.
        if (url.equalsIgnoreCase(imageUrl)) {
            return;
        }
        imageUrl = url;
        // Requests a 30 dp square thumbnail of the URL.
        String thumbUrl = (TextUtils.isEmpty(url)) ? "" : ImageUrlUtils.resizeThumbnail(
                url,
                DisplayUtils.dpToPx(30.0f),
                DisplayUtils.dpToPx(30.0f)
        );
        post(new Runnable() {
            @Override
            public void run() {
                ServiceFacade.getService(IImage.class).loadImage(thumbUrl,
                        new ImageLoadCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory, ExecutorSupplier executorSupplier) {
                                super.onBitmapLoaded(bitmap, platformBitmapFactory, executorSupplier);
                                // Drops stale results: if another URL was set while this one
                                // loaded, imageUrl no longer equals url. Null or zero-sized
                                // bitmaps are dropped too.
                                if (url.equals(imageUrl) && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                    image = scaleBitmap(bitmap);
                                    invalidate();
                                }
                            }

                        });
            }
        });
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        // 获取图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Uses the measured size, or 30 dp when the view has not been measured yet. E.g. a 60×60
        // bitmap in a 120×120 view is scaled by 2 on each axis.
        int newWidth = getMeasuredWidth() == 0 ? DisplayUtils.dpToPx(30.0f) : getMeasuredWidth();
        int newHeight = getMeasuredHeight() == 0 ? DisplayUtils.dpToPx(30.0f) : getMeasuredHeight();

        // 设置缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 创建缩放矩阵
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 创建缩放后的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public void setWaveLengthRatio(float waveLengthRatio) {
        this.waveLengthRatio = waveLengthRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }
}
