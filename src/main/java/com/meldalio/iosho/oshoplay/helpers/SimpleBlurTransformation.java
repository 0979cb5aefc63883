/*
 * Glide transformation that blurs a bitmap. transform shrinks it by the sampling factor, then runs
 * blur twice: once along rows and once along columns. Each pass gives every pixel the mean of the
 * 2r+1 pixels around it on its line, repeating the edge pixel past the border. equals, hashCode
 * and updateDiskCacheKey depend on radius and sampling, so Glide caches each setting separately.
 */
package com.meldalio.iosho.oshoplay.helpers;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs an image: it is scaled down by sampling, then box-blurred
 * (one horizontal and one vertical pass) with the given radius in pixels of the scaled image.
 */
public class SimpleBlurTransformation extends BitmapTransformation {
    private static final String ID = "com.meldalio.iosho.oshoplay.helpers.SimpleBlurTransformation";
    private final int radius;
    private final int sampling;

    public SimpleBlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result stays at this reduced size, not outWidth by outHeight. For example, a 1000 by
        // 600 image with sampling 4 becomes 250 by 150; Math.max keeps at least one pixel for tiny
        // images. Sampling divides here, so it must be positive.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        // copy gives a mutable ARGB_8888 bitmap, which setPixels needs.
        Bitmap bitmap = Bitmap.createScaledBitmap(toTransform, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The inner pass runs along rows (step 1, each row starting width apart); the outer pass
        // runs down columns (step width, each column starting 1 apart).
        pixels = blur(blur(pixels, width, height, 1, width), width, height, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box-blur pass along lines of the image: step is the distance between neighbours on a
     * line, lineStep between the starts of two lines.
     */
    private int[] blur(int[] in, int width, int height, int step, int lineStep) {
        int[] out = new int[in.length];
        int lines = step == 1 ? height : width;
        int length = step == 1 ? width : height;
        // Capping the radius keeps the window within one line's length; for example, radius 25 on
        // a 10-pixel line becomes 9.
        int r = Math.min(radius, length - 1);
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            long a = 0, red = 0, green = 0, blue = 0;
            // Seeds the running sums for position 0. With r = 2 the indexes -2..2 clamp to
            // 0,0,0,1,2, so the first pixel counts three times.
            for (int i = -r; i <= r; i++) {
                int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                // Alpha uses >>> so a high alpha byte is not sign-extended; the long sums cannot
                // overflow.
                a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                // Each channel is the integer mean over n = 2r+1 samples and is packed back into
                // ARGB.
                out[start + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (green / n) << 8 | (int) (blue / n);
                // Slides the window one step: the pixel entering at i+r+1 is added and the one
                // leaving at i-r is removed, both clamped to the line, so each pixel costs
                // constant work whatever the radius.
                int p = in[start + Math.min(i + r + 1, length - 1) * step];
                int q = in[start + Math.max(i - r, 0) * step];
                a += (p >>> 24) - (q >>> 24);
                red += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
                green += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
                blue += (p & 0xff) - (q & 0xff);
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleBlurTransformation && ((SimpleBlurTransformation) o).radius == radius
                && ((SimpleBlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
