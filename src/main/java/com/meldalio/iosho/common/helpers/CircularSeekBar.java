/*
 * Each frame draws three layers in order: the full track arc, the progress arc over it, then the
 * pointer disc at the end of the progress. All three share one rectangle, inset so that neither
 * the pointer nor the stroke is cut off at the view's edge. setMax and setProgress only store the
 * value and ask for a redraw. onDraw works out every position again from the current size.
 */
package com.meldalio.iosho.common.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meldalio.iosho.R;

/**
 * Round progress bar: a circle track with the played part drawn over it as an arc from the start
 * angle, clockwise, and a round pointer at its end. Colours, widths, angles, max and progress come
 * from the cs_* attributes of the layout.
 */
public class CircularSeekBar extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleRect = new RectF();
    private float startAngle, endAngle, pointerRadius;
    private int max, progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.cs_CircularSeekBar);
        circlePaint.setColor(a.getColor(R.styleable.cs_CircularSeekBar_cs_circle_color, Color.DKGRAY));
        progressPaint.setColor(a.getColor(R.styleable.cs_CircularSeekBar_cs_circle_progress_color, Color.WHITE));
        pointerPaint.setColor(a.getColor(R.styleable.cs_CircularSeekBar_cs_pointer_color, Color.WHITE));
        circlePaint.setStrokeWidth(a.getDimension(R.styleable.cs_CircularSeekBar_cs_circle_stroke_width, 4 * density));
        progressPaint.setStrokeWidth(a.getDimension(R.styleable.cs_CircularSeekBar_cs_circle_progress_stroke_width, 4 * density));
        // The pointer attribute is a diameter, so it is halved. The default of 12 dp gives a 6 dp
        // radius.
        pointerRadius = a.getDimension(R.styleable.cs_CircularSeekBar_cs_pointer_stroke_width, 12 * density) / 2;
        // Both angles default to 270. Equal angles give a full circle, starting at the top,
        // because the canvas y axis points down.
        startAngle = a.getFloat(R.styleable.cs_CircularSeekBar_cs_start_angle, 270f);
        endAngle = a.getFloat(R.styleable.cs_CircularSeekBar_cs_end_angle, 270f);
        max = a.getInt(R.styleable.cs_CircularSeekBar_cs_max, 100);
        progress = a.getInt(R.styleable.cs_CircularSeekBar_cs_progress, 0);
        a.recycle();
        circlePaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The sweep from start to end angle; equal angles mean the whole circle.
     */
    private float totalSweep() {
        // Adding 360 keeps the result positive when end is less than start. For example, start 270
        // and end 90 give (90 - 270 + 360) % 360 = 180.
        float sweep = (endAngle - startAngle + 360f) % 360f;
        return sweep == 0 ? 360f : sweep;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The larger of the pointer radius and half the track stroke decides the inset, so
        // whichever sticks out further still fits.
        float inset = Math.max(pointerRadius, circlePaint.getStrokeWidth() / 2);
        circleRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Progress above max is capped at max, and a max of 0 or less gives no sweep instead of
        // dividing by zero. For example, a full circle with max 100 and progress 25 gives 360 * 25
        // / 100 = 90.
        float sweep = max > 0 ? totalSweep() * Math.min(progress, max) / max : 0;
        canvas.drawArc(circleRect, startAngle, totalSweep(), false, circlePaint);
        canvas.drawArc(circleRect, startAngle, sweep, false, progressPaint);
        // The pointer sits where the progress ends, on the ellipse of the rectangle's half width
        // and half height. With start 270 and sweep 90 the angle is 360, so cos is 1, sin is 0,
        // and the pointer lands at the middle of the right edge.
        double angle = Math.toRadians(startAngle + sweep);
        canvas.drawCircle(circleRect.centerX() + (float) (circleRect.width() / 2 * Math.cos(angle)),
                circleRect.centerY() + (float) (circleRect.height() / 2 * Math.sin(angle)), pointerRadius, pointerPaint);
    }
}
