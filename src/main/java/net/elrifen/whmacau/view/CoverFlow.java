/*
 * Adds a cover-flow turn to each Gallery item as it is drawn. The centre of the content area is
 * measured on every size change. Each child's offset from that centre gives an angle, which a
 * single shared Camera turns into a matrix that rotates the child about its own middle.
 */
package net.elrifen.whmacau.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items turn about their vertical axis by their distance from the centre, up to
 * MAX_ROTATION degrees, so the centred item faces the user and its neighbours lean away.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	/**
	 * The largest turn in degrees, in either direction.
	 */
	private static final int MAX_ROTATION = 60;
	private final Camera camera = new Camera();
	private int centre;

	public CoverFlow(Context context) {
		super(context);
		// Without this call, Gallery never asks getChildStaticTransformation for a matrix, and the
		// items would not turn.
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Middle of the area inside the padding. It stays 0 until the first size change, and it is
		// set before super runs.
		centre = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Keeps the Gallery's alpha for unselected items and adds the turn: one item width off centre
	 * gives the full MAX_ROTATION.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		int width = child.getWidth();
		int rotation = 0;
		if (width > 0) {
			// Integer arithmetic, clamped to plus or minus MAX_ROTATION. For a child 200 px wide
			// whose middle is 100 px left of the centre: 100 * 60 / 200 = 30 degrees. A child of
			// width 0 gets no turn.
			rotation = (centre - (child.getLeft() + width / 2)) * MAX_ROTATION / width;
			rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, rotation));
		}
		Matrix matrix = t.getMatrix();
		// save and restore put the shared camera back to no rotation, so one child's angle does
		// not add to the next child's.
		camera.save();
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the child's middle to the origin before the rotation and back after it makes the
		// turn happen about the child's vertical centre line instead of its left edge.
		matrix.preTranslate(-width / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(width / 2f, child.getHeight() / 2f);
		// Returning true tells the Gallery to apply t when it draws the child.
		return true;
	}
}
