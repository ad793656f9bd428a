/*
 * A Drawable that paints one line of text in a color that can follow the view's state. Its
 * intrinsic size is the measured text, so layouts can size it. Sizes are given in sp and scaled
 * with the scaled density. The color comes from a ColorStateList; onStateChange re-picks it
 * whenever the host's state changes.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a short text (for example a count) as a drawable, sized to fit the text.
 */
public class TextDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The scaled density, so text sizes follow the user's font scale as sp do.
     */
    private final float density;
    private ColorStateList textColor = ColorStateList.valueOf(0xff333333);
    private String text = "";

    public TextDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().scaledDensity;
        // A default size of 14 sp. For example, at a scaled density of 2.0 this is 28 px.
        paint.setTextSize(14 * density);
        paint.setColor(textColor.getDefaultColor());
    }

    public void setText(String text) {
        // Null is stored as an empty string, so measuring and drawing never see null.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextColor(ColorStateList color) {
        if (color != null) {
            textColor = color;
            // Picks the color for the current state at once, instead of waiting for the next state
            // change.
            paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
            invalidateSelf();
        }
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        paint.setTextSize(size * density);
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Only a color list that varies by state makes the framework call onStateChange.
        return textColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = textColor.getColorForState(state, textColor.getDefaultColor());
        if (color != paint.getColor()) {
            paint.setColor(color);
            // Returning true only when the color actually changed tells the framework to redraw
            // just in that case.
            return true;
        }
        return false;
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so the measured text is never clipped by integer truncation.
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The font's full line height; ascent is negative, so this subtraction adds the two
        // extents.
        return fm.descent - fm.ascent;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centers the text's line box vertically in the bounds. For example, top 0, height 40,
        // ascent -15 and descent 5 give a line height of 20, an offset of (40 - 20) / 2 = 10, and
        // a baseline of 10 + 15 = 25.
        float baseline = b.top + (b.height() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        // The text is drawn from the left edge of the bounds with no horizontal centering.
        canvas.drawText(text, b.left, baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, because only the text pixels are painted and the rest of the
        // bounds stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
