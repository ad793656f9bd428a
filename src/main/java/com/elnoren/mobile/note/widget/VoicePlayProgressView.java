/*
 * An ImageView that, on top of its own drawable, draws an arc along its edges showing curLength as
 * a share of maxLength. Each setter stores its value and calls invalidate, so the caller updates
 * curLength as playback advances and the ring is redrawn. Nothing extra is drawn unless
 * showProgress is on and maxLength is positive.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The record/play button of the voice panel; while a recording plays, a ring around it shows how
 * far it has got (curLength of maxLength seconds).
 */
public class VoicePlayProgressView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean showProgress;
    private long maxLength;
    private long curLength;

    public VoicePlayProgressView(Context context) {
        super(context);
        init();
    }

    public VoicePlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        // A 6 px stroke; onDraw also insets the arc's oval by this width.
        paint.setStrokeWidth(6);
        paint.setColor(0xff0099ff);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
        invalidate();
    }

    public void setCurLength(long curLength) {
        this.curLength = curLength;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The maxLength > 0 check also prevents a division by zero in the sweep below.
        if (showProgress && maxLength > 0) {
            // Insetting by the full stroke width keeps the stroke, which is centred on the oval's
            // outline, inside the view's bounds.
            float inset = paint.getStrokeWidth();
            oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // The arc starts at -90 degrees (the top) and sweeps clockwise. curLength is clamped
            // to maxLength so the ring never exceeds a full circle. For example, cur 15 and max 60
            // give 360 * 15 / 60 = 90 degrees, a quarter ring from the top to the right side.
            canvas.drawArc(oval, -90, 360f * Math.min(curLength, maxLength) / maxLength, false, paint);
        }
    }
}
