/*
 * Draws a flower from two parallel arrays, where ratios set each petal's length and stages its
 * colour. setPetalData swaps in the arrays and invalidates the view. onDraw spreads one rotated
 * oval per ratio evenly around the centre, then paints a yellow core over their inner ends. The
 * default size is a 48dp square unless the parent's measure spec forces another.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a user's flower: one petal per count (page views, notes and topics, followers,
 * subscriptions, reading time) around a centre, each as long as its ratio (0 to 1) of the
 * stage's range and coloured by its stage.
 */
public class ViewUserPetal extends View {
    /**
     * Indexed by stage from lightest to darkest; stages outside 0 to 3 are clamped to the nearest
     * end.
     */
    private static final int[] STAGE_COLORS = {Color.rgb(0xFF, 0xC1, 0xD6), Color.rgb(0xFF, 0x80, 0xAB),
            Color.rgb(0xF5, 0x00, 0x57), Color.rgb(0xC5, 0x11, 0x62)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Empty until data is set, so a new view draws nothing.
     */
    private float[] ratios = new float[0];
    private int[] stages = new int[0];

    public ViewUserPetal(Context context) {
        super(context);
    }

    public ViewUserPetal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewUserPetal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPetalData(float[] ratios, int[] stages) {
        // Null becomes an empty array so onDraw never sees null; non-null arrays are stored as
        // given.
        this.ratios = ratios == null ? new float[0] : ratios;
        this.stages = stages == null ? new int[0] : stages;
        invalidate();
    }

    public void setPetals(float[] ratios, int[] stages) {
        setPetalData(ratios, stages);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact size and caps at an at-most limit; at density 3 the view asks
        // for 144px.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The petal count comes from ratios alone; a petal with no matching stage is coloured as
        // stage 0.
        int count = ratios.length;
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side so petals fit a non-square view; the core radius is a fifth
        // of it.
        float max = Math.min(cx, cy);
        float core = max / 5f;
        for (int i = 0; i < count; i++) {
            float ratio = Math.max(0f, Math.min(1f, ratios[i]));
            // Runs from core at ratio 0 to max at ratio 1. For example, max 60, core 12 and ratio
            // 0.5 give 12 + 48 × 0.5 = 36.
            float length = core + (max - core) * ratio;
            int stage = i < stages.length ? stages[i] : 0;
            paint.setColor(STAGE_COLORS[Math.max(0, Math.min(STAGE_COLORS.length - 1, stage))]);
            canvas.save();
            // Petal i turns 360·i/count degrees about the centre, so four petals sit at 0, 90, 180
            // and 270.
            canvas.rotate(360f * i / count, cx, cy);
            // An upright oval half as wide as it is long, with its lower edge at the centre, so it
            // points outward after rotation.
            oval.set(cx - length / 4f, cy - length, cx + length / 4f, cy);
            canvas.drawOval(oval, paint);
            canvas.restore();
        }
        // Drawn after the petals so the core covers their inner ends.
        paint.setColor(Color.rgb(0xFF, 0xD5, 0x4F));
        canvas.drawCircle(cx, cy, core, paint);
    }
}
