/*
 * Avatar image view that clips its drawing to the largest circle centred in the view. It rebuilds
 * one reused Path on every draw, so no path is allocated per frame.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/** An AsyncImageView drawn as a circle, for avatars. */
public class CircleAsyncImageView extends AsyncImageView {
	private final Path clip = new Path();

	public CircleAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side. For example, a 100 x 60 view gets radius 30 centred
		// at (50, 30), so the left and right edges are cut away.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore limit the clip to this view's own drawing, so whatever draws on the
		// canvas afterwards is not clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
