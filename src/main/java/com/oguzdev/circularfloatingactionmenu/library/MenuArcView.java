/*
 * Draws a custom menu backdrop: a white filled disc with a soft shadow, and a thin curved line
 * inside it. onDraw recomputes both shapes from the current width and height on every pass, using
 * dp offsets from the bottom edge, so the drawing scales with the view. The paints are built once
 * in initialize, which all three constructors call.
 */
package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MenuArcView extends View {

    /**
     * Sweep of the line in degrees. Nothing in this class reassigns it, so the line is always a
     * half circle.
     */
    private float mAngle = 180f;
    private Paint arcPaint;
    private Paint arcBorder;
    private Paint arcLinePaint;

    public MenuArcView(Context context) {
        super(context);
        initialize();
    }

    public MenuArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MenuArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setStrokeWidth(50f);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        // 12 px blur with zero offset, so the glow spreads evenly around the disc.
        arcPaint.setShadowLayer(12f, 0f, 0f, getResources().getColor(R.color.bright_blue_16));
        // Shadow layers need software rendering
        setLayerType(View.LAYER_TYPE_SOFTWARE, arcPaint);

        arcBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

        arcLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcLinePaint.setStyle(Paint.Style.STROKE);
        arcLinePaint.setStrokeWidth(2f);
        arcLinePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();

        // The disc is drawn first so that the line is painted on top of it.
        drawBackgroundArc(canvas, width, height);
        drawArcLine(canvas, width, height);
    }

    private void drawArcLine(Canvas canvas, float width, float height) {
        // With a width of 720 px, the radius is about 282 px.
        float radius = (float) (width * 0.39166666666);
        float centerX = width / 2f;
        // Centred 25dp above the bottom, which is 10dp higher than the disc centre; at density 2
        // that is 50 px above the bottom.
        float centerY = height - convertDpToPx(getContext(), 25);
        RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        arcLinePaint.setColor(getResources().getColor(R.color.white_two));
        // Starts at 0 degrees (the right side) and sweeps by a negative angle, which runs
        // counter-clockwise over the top to the left side. useCenter false draws only the curve,
        // with no wedge lines.
        canvas.drawArc(rect, 0, -mAngle, false, arcLinePaint);
    }

    private void drawBackgroundArc(Canvas canvas, float width, float height) {
        float centerX = width / 2f;
        float centerY = height - convertDpToPx(getContext(), 15);
        // About 0.603 of the width, which is more than half of it: at 720 px the radius is about
        // 434 px against a half-width of 360, so the disc runs past both sides and is clipped
        // there.
        float radius = (float) (width * 0.60277777777);
        arcPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(centerX, centerY, radius, arcPaint);
    }

    /**
     * Scales by screen density; for example, 15dp at density 3 gives 45 px.
     */
    public float convertDpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }
}
