/*
 * Gesture listener on an ImageView's touches that finds where the drawable is drawn. It reports a
 * confirmed single tap inside that area to the photo tap listener as fractions of its width and
 * height, and a tap outside it to the view tap listener.
 */
package com.elnoren.mobile.group.widget;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Handles the taps on a photo view: a tap on the picture reaches the photo tap listener with its
 * place on the picture (0..1 across and down), a tap beside it the view tap listener.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector detector;
    private OnPhotoTapListener photoTapListener;
    private SlideLayout.OnSlideListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The attacher is the detector's listener and the view's touch listener, so every touch
        // goes through onTouch into the detector.
        detector = new GestureDetector(imageView.getContext(), this);
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(SlideLayout.OnSlideListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event makes the view keep receiving the gesture; without it no tap
        // would be detected.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Confirmed taps arrive only after the double-tap timeout, so a double tap never reports
        // as two single taps.
        RectF bounds = getDisplayRect();
        if (bounds != null && bounds.contains(e.getX(), e.getY())) {
            if (photoTapListener != null) {
                // Coordinates become 0..1 fractions. With bounds left 100 and width 400, a tap at
                // x 300 gives (300-100)/400 = 0.5.
                photoTapListener.onPhotoTap(imageView, (e.getX() - bounds.left) / bounds.width(),
                        (e.getY() - bounds.top) / bounds.height());
            }
        } else if (viewTapListener != null) {
            viewTapListener.onSlide(imageView, e.getX(), e.getY());
        }
        // Taps are consumed even when no listener is set.
        return true;
    }

    /** Where the picture is drawn in the view, or null when there is no picture. */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Starts from the drawable's own size and maps it through the image matrix, which holds
        // the FIT_CENTER scale and offset.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        // The image matrix works inside the padded content area, so the padding is added to reach
        // view coordinates like those of the event.
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }
}
