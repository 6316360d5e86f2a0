/*
 * Zooms an image with three matrices. baseMatrix fits the drawable, suppMatrix holds the user's
 * changes, and their product drawMatrix is what the view draws. Touches go to a
 * ScaleGestureDetector and, outside a pinch, to a GestureDetector. Both change only suppMatrix and
 * then call update, which recentres or clamps the image and pushes drawMatrix. reset rebuilds the
 * fit whenever the drawable or the view size changes. Animated zooms repost themselves one frame
 * at a time.
 */
package com.zenvovel.photoviewlibrary;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view and zooms it between MIN_SCALE and MAX_SCALE: a
 * pinch scales about the fingers, a double tap animates to MID_SCALE (or back to MIN_SCALE) about
 * the tap, and a drag pans a zoomed image without leaving a gap at its edges. While zoomed it
 * keeps the drag from the parent (a ViewPager) until the image edge is reached.
 */
public class PhotoView extends ImageView {

	/**
	 * Scales are relative to the fitted image, that is, suppMatrix's own scale, not pixel sizes.
	 */
	public static final float MIN_SCALE = 1.0f;
	public static final float MID_SCALE = 2.0f;
	public static final float MAX_SCALE = 3.0f;
	private static final int ZOOM_DURATION = 200;

	private final Matrix baseMatrix = new Matrix(); // fits the drawable in the view
	private final Matrix suppMatrix = new Matrix(); // the user's zoom and pan
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for getScale, so reading the scale allocates nothing.
	 */
	private final float[] values = new float[9];
	/**
	 * Reused by getDisplayRect on every call, so a caller must read it before the next call
	 * overwrites it.
	 */
	private final RectF rect = new RectF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ImageView applies setImageMatrix only with the MATRIX scale type; the other types
		// compute their own matrix.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is the change since the last scale event, so successive calls
				// compound; zoomBy clamps the total.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector reports later scroll and double-tap events only when onDown
				// returns true.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: from 1.5 it zooms in to 2, and from 2 or 3 it zooms back out
				// to 1.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				postAnimation(new AnimatedZoom(target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > MIN_SCALE) {
					// distanceX and distanceY are the last position minus the new one, so negating
					// them moves the image with the finger.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					update();
					// at the left or right edge the parent may take the drag to page
					RectF r = getDisplayRect();
					// After update has clamped the image, a left edge at or past 0 while the
					// finger moves right (or a right edge at or inside the width while it moves
					// left) means the edge is reached, so the parent may take over.
					if ((distanceX < 0 && r.left >= 0) || (distanceX > 0 && r.right <= getWidth()))
						getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets an android:src before this class's fields exist
		if (suppMatrix != null)
			reset();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size; before layout the width is 0 and reset leaves
		// baseMatrix as identity.
		reset();
	}

	/**
	 * The zoom the user has applied: 1 is the fitted image.
	 */
	public float getScale() {
		suppMatrix.getValues(values);
		// Only the X scale is read, because every scale applied here is uniform and translations
		// leave it unchanged.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return super.onTouchEvent(event);
		// On each new touch, a zoomed image keeps the parent from intercepting; onScroll can
		// release it at an edge.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		scaleDetector.onTouchEvent(event);
		// While a pinch is in progress, finger movement must not also pan the image or count as a
		// tap.
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		// All events are consumed and super is not called, so ImageView's own click handling never
		// runs while a drawable is set.
		return true;
	}

	/**
	 * Scales about (focusX, focusY), keeping the result within MIN_SCALE and MAX_SCALE.
	 */
	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// Clamps the factor: at scale 2.5 a factor of 1.4 would reach 3.5, so it becomes 3 / 2.5 =
		// 1.2.
		if (scale * factor > MAX_SCALE)
			factor = MAX_SCALE / scale;
		else if (scale * factor < MIN_SCALE)
			factor = MIN_SCALE / scale;
		suppMatrix.postScale(factor, factor, focusX, focusY);
		update();
	}

	/**
	 * Fits the drawable in the view, centred, and drops the user's zoom.
	 */
	private void reset() {
		suppMatrix.reset();
		baseMatrix.reset();
		Drawable d = getDrawable();
		// Content size inside the padding; the fit targets a rectangle of this size at the origin.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable, no size yet, or a drawable without an intrinsic size (-1), baseMatrix
		// stays identity.
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// For example, a 400x200 image in a 200x300 view scales by 0.5 to 200x100 and is
			// offset 100 down to centre it.
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		update();
	}

	/**
	 * Centres an image smaller than the view, closes any gap at the edges of a larger one, and
	 * shows the result.
	 */
	private void update() {
		RectF r = getDisplayRect();
		float dx = 0, dy = 0;
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// A narrow image is centred: width 150 in a 200 view with left 10 gives dx = 25 - 10 = 15.
		if (r.width() <= w)
			dx = (w - r.width()) / 2 - r.left;
		else if (r.left > 0)
			dx = -r.left;
		else if (r.right < w)
			dx = w - r.right;
		if (r.height() <= h)
			dy = (h - r.height()) / 2 - r.top;
		else if (r.top > 0)
			dy = -r.top;
		else if (r.bottom < h)
			dy = h - r.bottom;
		// The correction goes into suppMatrix, so it persists into the next gesture.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/**
	 * drawMatrix is rebuilt here rather than reused from the last update, because suppMatrix may
	 * have changed since then.
	 */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			rect.setEmpty();
			return rect;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		// mapRect gives the bounding box of the drawn image in content coordinates.
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void postAnimation(Runnable runnable) {
		// postOnAnimation exists only from API 16 on; earlier versions use a 16 ms delay as
		// roughly one frame.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			SDK16.postOnAnimation(this, runnable);
		else
			postDelayed(runnable, 16);
	}

	/**
	 * One frame per run, from the scale at the start to the target over ZOOM_DURATION ms.
	 */
	private class AnimatedZoom implements Runnable {
		private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		/**
		 * Elapsed time is counted from when the animation was created, not from its first frame.
		 */
		private final long start = SystemClock.uptimeMillis();
		private final float from, to, focusX, focusY;

		AnimatedZoom(float to, float focusX, float focusY) {
			this.from = getScale();
			this.to = to;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / ZOOM_DURATION);
			// Computes the absolute target scale; the next line turns it into a relative factor.
			// From 1 to 2 with an interpolation of 0.5 the target is 1.5, and at a current scale
			// of 1.25 the factor is 1.2.
			float scale = from + (to - from) * interpolator.getInterpolation(t);
			zoomBy(scale / getScale(), focusX, focusY);
			// t reaches 1 once ZOOM_DURATION has passed, so the last frame lands exactly on the
			// target and the run stops.
			if (t < 1f)
				postAnimation(this);
		}
	}
}
