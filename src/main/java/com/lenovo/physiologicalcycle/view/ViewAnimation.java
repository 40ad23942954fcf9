package com.lenovo.physiologicalcycle.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 蝴蝶翅膀扇动的动画
 * <p>
 * Turns one wing about the edge where the two wings meet: 0 is the left wing, whose edge is its
 * right side, and 1 the right wing, whose edge is its left side. It flaps back and forth until it
 * is cancelled.
 */
public class ViewAnimation extends Animation {

	private static final float MAX_ANGLE = 60f;
	private final int wing;
	private final Camera camera = new Camera();
	private int width;
	private int height;

	public ViewAnimation(int wing) {
		this.wing = wing;
		setDuration(600);
		setRepeatCount(INFINITE);
		setRepeatMode(REVERSE);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.width = width;
		this.height = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float angle = MAX_ANGLE * interpolatedTime * (wing == 0 ? 1 : -1);
		float pivotX = wing == 0 ? width : 0;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-pivotX, -height / 2f);
		matrix.postTranslate(pivotX, height / 2f);
	}
}
