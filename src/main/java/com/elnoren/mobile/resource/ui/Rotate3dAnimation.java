/*
 * Interpolates the angle linearly and builds each frame's matrix with a Camera: a z translation,
 * then a turn about Y, then shifts that make (centerX, centerY) the pivot instead of the view's
 * top-left corner.
 */
package com.elnoren.mobile.resource.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through the point (centerX, centerY), from one angle to
 * another, moving it depthZ away from the viewer on the way (towards it when reverse is false):
 * the flip between the folder picker's move and create panels.
 */
class Rotate3dAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    /**
     * Created in initialize, which the animation framework calls before any frame is applied.
     */
    private Camera camera;

    Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        // Example: with depthZ 310, both directions give 155 at the halfway point; reverse starts
        // at 0, otherwise it starts at 310.
        float z = reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime);
        Matrix matrix = t.getMatrix();
        // save and restore keep this frame's translate and rotate out of the camera's state, so
        // transforms do not build up across frames.
        camera.save();
        camera.translate(0.0f, 0.0f, z);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // preTranslate moves the pivot to the origin before the camera transform and postTranslate
        // moves it back, so the turn happens about (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
