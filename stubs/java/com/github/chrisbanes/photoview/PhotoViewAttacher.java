// Stand-in for chrisbanes PhotoView (com.github.chrisbanes.photoview.PhotoViewAttacher): pinch zoom and taps on an ImageView.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Scales the image between 1x and 3x with a pinch and reports single taps with their place in
 * the view (0..1 on each axis).
 */
public class PhotoViewAttacher {

    private static final float MIN_SCALE = 1f, MAX_SCALE = 3f;
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float next = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                        scale = next;
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
        GestureDetector tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                    // The fractions are of the whole view here; PhotoView measures them against
                    // the displayed image and sends taps outside it to the outside-tap listener
                    // instead.
                    onPhotoTapListener.onPhotoTap(imageView, e.getX() / imageView.getWidth(), e.getY() / imageView.getHeight());
                }
                return true;
            }
        });
        // Pinch and single tap only; PhotoView also pans, flings and zooms on double tap.
        imageView.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            tapDetector.onTouchEvent(event);
            return true;
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }
}
