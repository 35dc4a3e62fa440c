// Stand-in for uCrop (com.yalantis.ucrop, not served by Maven Central) with only the members the
// app calls. Instead of opening uCrop's interactive crop screen, start() crops the source image in
// the background: the largest centred rectangle of the requested aspect ratio is cut out, scaled
// down to the requested maximum size, written as JPEG to the output Uri, and the result is handed
// to the fragment's onActivityResult as uCrop would return it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {

    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";

    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";

    public static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
    public static final String EXTRA_MAX_SIZE_X = EXTRA_PREFIX + ".MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = EXTRA_PREFIX + ".MaxSizeY";

    private final Bundle mCropOptionsBundle = new Bundle();

    public static UCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new UCrop(source, destination);
    }

    private UCrop(@NonNull Uri source, @NonNull Uri destination) {
        mCropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mCropOptionsBundle.putInt(EXTRA_MAX_SIZE_X, width);
        mCropOptionsBundle.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(@NonNull Options options) {
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /**
     * Takes an options bundle as built by {@link Options#getOptionBundle()}; null is ignored.
     */
    public UCrop withOptions(@Nullable Bundle optionBundle) {
        if (optionBundle != null) {
            mCropOptionsBundle.putAll(optionBundle);
        }
        return this;
    }

    /**
     * Crops on a background thread and delivers RESULT_OK with {@link #EXTRA_OUTPUT_URI}, or
     * {@link #RESULT_ERROR} with {@link #EXTRA_ERROR}, to the fragment's onActivityResult on the
     * main thread. Nothing is delivered when the fragment is no longer added.
     */
    public void start(@NonNull Context context, @NonNull final Fragment fragment, final int requestCode) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        final Bundle options = new Bundle(mCropOptionsBundle);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent result = new Intent();
                int resultCode;
                try {
                    crop(resolver, options, result);
                    // This stub never delivers RESULT_CANCELED, which uCrop returns when the user
                    // leaves its crop screen without cropping.
                    resultCode = Activity.RESULT_OK;
                } catch (Throwable t) {
                    result.putExtra(EXTRA_ERROR, t);
                    resultCode = RESULT_ERROR;
                }
                final int code = resultCode;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.isAdded()) {
                            fragment.onActivityResult(requestCode, code, result);
                        }
                    }
                });
            }
        }, "ucrop").start();
    }

    @Nullable
    public static Uri getOutput(@NonNull Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    @Nullable
    public static Throwable getError(@NonNull Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    private static void crop(ContentResolver resolver, Bundle options, Intent result) throws IOException {
        Uri source = options.getParcelable(EXTRA_INPUT_URI);
        Uri destination = options.getParcelable(EXTRA_OUTPUT_URI);
        if (source == null || destination == null) {
            throw new IllegalArgumentException("Both input and output Uri must be specified");
        }
        float ratioX = options.getFloat(EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = options.getFloat(EXTRA_ASPECT_RATIO_Y, 0f);
        int maxWidth = options.getInt(EXTRA_MAX_SIZE_X, 0);
        int maxHeight = options.getInt(EXTRA_MAX_SIZE_Y, 0);

        // Decode bounds first, then sample down so the decoded image is not much larger than the
        // largest result asked for.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode " + source);
        }
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        in = resolver.openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        Bitmap bitmap;
        try {
            // The EXIF orientation is not applied in this stub, so a photo tagged as rotated is
            // cropped as stored; uCrop rotates the image to its EXIF orientation before cropping.
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }

        // Largest centred rectangle with the aspect ratio; without a ratio the whole image.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        if (ratioX > 0f && ratioY > 0f) {
            float target = ratioX / ratioY;
            if ((float) width / height > target) {
                int cropWidth = Math.max(1, Math.round(height * target));
                int left = (width - cropWidth) / 2;
                rect.set(left, 0, left + cropWidth, height);
            } else {
                int cropHeight = Math.max(1, Math.round(width / target));
                int top = (height - cropHeight) / 2;
                rect.set(0, top, width, top + cropHeight);
            }
        }
        int outWidth = rect.width();
        int outHeight = rect.height();
        if (maxWidth > 0 && maxHeight > 0 && (outWidth > maxWidth || outHeight > maxHeight)) {
            float scale = Math.min((float) maxWidth / outWidth, (float) maxHeight / outHeight);
            outWidth = Math.max(1, Math.round(outWidth * scale));
            outHeight = Math.max(1, Math.round(outHeight * scale));
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        Bitmap scaled = (outWidth == cropped.getWidth() && outHeight == cropped.getHeight())
                ? cropped : Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);

        // uCrop writes a file Uri by its path, other Uris through the resolver.
        OutputStream out = ContentResolver.SCHEME_FILE.equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath()) : resolver.openOutputStream(destination);
        if (out == null) {
            throw new IOException("Cannot write " + destination);
        }
        try {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot encode the cropped image");
            }
        } finally {
            out.close();
            if (scaled != cropped) {
                scaled.recycle();
            }
            if (cropped != bitmap) {
                cropped.recycle();
            }
            bitmap.recycle();
        }
        // Only the output Uri, width and height are put into the result here; uCrop also adds the
        // crop aspect ratio and the crop offsets.
        result.putExtra(EXTRA_OUTPUT_URI, destination);
        result.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, outWidth);
        result.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, outHeight);
    }

    /**
     * Crop settings; they travel as a bundle, see {@link #getOptionBundle()}.
     */
    public static class Options {

        private final Bundle mOptionBundle = new Bundle();

        public Options() {
        }

        @NonNull
        public Bundle getOptionBundle() {
            return mOptionBundle;
        }

        public void withAspectRatio(float x, float y) {
            mOptionBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            mOptionBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        public void withMaxResultSize(int width, int height) {
            mOptionBundle.putInt(EXTRA_MAX_SIZE_X, width);
            mOptionBundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }
    }
}
