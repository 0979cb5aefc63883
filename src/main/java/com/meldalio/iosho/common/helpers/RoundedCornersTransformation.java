/*
 * Builds a new ARGB_8888 bitmap of the same size and fills a rounded-rectangle path with a shader
 * of the source. Only pixels inside the path are copied; the margin and the cut corners stay
 * transparent. key() names the radius, margin and corner type, so Picasso caches each setting
 * separately.
 */
package com.meldalio.iosho.common.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of the image, all of them or one, inside a margin.
 */
public class RoundedCornersTransformation implements Transformation {

    public enum CornerType {
        ALL, BOTTOM_LEFT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader is anchored at the origin, so each pixel inside the path keeps its position
        // from the source.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // Radii go clockwise from the top left corner: x and y of each.
        float r = radius;
        // The pairs run top left, top right, bottom right, bottom left, so BOTTOM_LEFT sets only
        // the last pair.
        float[] radii = cornerType == CornerType.BOTTOM_LEFT
                ? new float[]{0, 0, 0, 0, 0, 0, r, r}
                : new float[]{r, r, r, r, r, r, r, r};
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);

        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
    }
}
