/*
 * Reads image sizes and decodes downscaled, EXIF-rotated bitmaps from files or content URIs. Size
 * queries decode only the bounds. compressImage first reads the raw bounds, then picks a target
 * box (aspect-fitted unless forced), then a power-of-two sample size through
 * calculateInSampleSize. It then decodes, scales to the exact box and rotates by the EXIF
 * orientation. Any decode or scale failure yields null instead of throwing.
 */
package app.util4;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Pair;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import logging.Logger2;

public class BitmapUtils2 {
    /**
     * Works from the bounds already in options (outWidth/outHeight), so a bounds-only decode must
     * run first. The sample size doubles while both halved dimensions stay strictly above the
     * request. For example 3000x4000 (w x h) against 750x1000: the halves are 1500x2000, at 1 both
     * exceed so it becomes 2, at 2 1000>1000 fails, so it returns 2. An image already within the
     * box gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            inSampleSize = 1;
        } else {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Largest power of two that keeps both half dimensions above the requested size
            for (inSampleSize = 1; halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth; inSampleSize *= 2) {
            }
        }
        return inSampleSize;
    }

    /**
     * Returns (width, height) in that order. The stream is only used for a bounds decode and is
     * closed in finally. Open and close failures are printed, not thrown.
     */
    public static Pair<Integer, Integer> getImageSize(ContentResolver contentResolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Pair.create(Integer.valueOf(options.outWidth), Integer.valueOf(options.outHeight));
    }

    /**
     * Same (width, height) pair as getImageSize, read by path with a bounds-only decode.
     */
    public static Pair<Integer, Integer> getImageSizeFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return Pair.create(Integer.valueOf(options.outWidth), Integer.valueOf(options.outHeight));
    }

    /**
     * When forceSize is true the output is exactly reqWidth x reqHeight, even if that distorts the
     * image. Otherwise the box is shrunk to keep the source aspect ratio, and images that already
     * fit keep their raw size. reqHeight is reused as the target height in every branch.
     */
    public static Bitmap compressImage(String path, int reqWidth, int reqHeight, boolean forceSize, boolean unusedFlag) {
        int targetWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int rawHeight = options.outHeight;
        int rawWidth = options.outWidth;
        Logger2.log("compress raw w = " + rawWidth + " h = " + rawHeight);
        if (!forceSize) {
            // Fit inside the requested box while keeping the aspect ratio
            float width = rawWidth;
            float height = rawHeight;
            float ratio = width / height;
            float maxWidth = reqWidth;
            float maxHeight = reqHeight;
            float maxRatio = maxWidth / maxHeight;
            if (rawHeight <= reqHeight && rawWidth <= reqWidth) {
                targetWidth = rawWidth;
                reqHeight = rawHeight;
            } else {
                // Example: raw 4000x3000 in a 1000x1000 box gives a ratio of 1.33, which is above
                // maxRatio 1. So reqHeight becomes 1000/4000*3000 = 750 and the target is
                // 1000x750; the sample size is 2, decoding 2000x1500 before scaling. Equal ratios
                // leave both requested sides unchanged.
                if (ratio < maxRatio) {
                    reqWidth = (int) ((maxHeight / height) * width);
                } else if (ratio > maxRatio) {
                    reqHeight = (int) ((maxWidth / width) * height);
                }
                targetWidth = reqWidth;
            }
        } else {
            targetWidth = reqWidth;
        }
        options.inSampleSize = calculateInSampleSize(options, targetWidth, reqHeight);
        // Switches the reused options from a bounds-only pass to a real pixel decode at the chosen
        // sample size.
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inTempStorage = new byte[16384];
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap scaledBitmap = null;
        try {
            // Sampling only gets to a power of two, so this scales to the exact target size.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, reqHeight, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (scaledBitmap == null) {
            return null;
        }
        // createScaledBitmap can return the same instance when no scaling is needed, so the source
        // is recycled only when a new bitmap was produced.
        if (scaledBitmap != bitmap) {
            bitmap.recycle();
        }
        try {
            // Orientation values 6, 3 and 8 are the EXIF rotate-90, rotate-180 and rotate-270
            // codes. Any other value leaves an identity matrix, though a bitmap is still created.
            // An IOException reading EXIF returns the scaled bitmap unrotated.
            int attributeInt = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (attributeInt == 6) {
                matrix.postRotate(90.0f);
            } else if (attributeInt == 3) {
                matrix.postRotate(180.0f);
            } else if (attributeInt == 8) {
                matrix.postRotate(270.0f);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            Logger2.log("compress w = " + scaledBitmap.getWidth() + " h = " + scaledBitmap.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }
}
