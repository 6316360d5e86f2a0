/*
 * A ScrollView that decides for each gesture whether to take touches from its children. A touch
 * inside the set ViewPager's on-screen area makes it ask its own parent not to intercept. During
 * moves, mostly horizontal drags are left to the children, while other drags fall through to the
 * ScrollView's normal interception. The pager's area is worked out from the height of the view set
 * above it, minus the current scroll.
 */
package net.elrifen.whmacau.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomizedScrollView extends ScrollView {
	boolean runable=true;
	public void setRunable(boolean runable) {
		this.runable = runable;
	}
	public CustomizedScrollView(Context context) {
		super(context);
	}

	public CustomizedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (touchShouldBeIgnoredView(ev)) {
			// Once requested, ancestors stop intercepting for the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// The totals are reset on each down, so they measure only the current gesture.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final float curX = ev.getX();
			final float curY = ev.getY();
			// These are running totals, not the last step. Example: moves of (+5, +2) then (+4,
			// -3) give x 9 and y 5, so the drag counts as horizontal.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// mostly horizontal movement is left to the children
			if (xDistance > yDistance) {
				return false;
			}
		}
		// Vertical moves fall through to here and break, so they reach the ScrollView's own
		// interception.
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	MyScrollViewInside myScrollView;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
	}
	private View mTopToVp;

	public void setTopToVp(View topToVp) {
		mTopToVp = topToVp;
	}
	private ViewPager mViewPager;

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}
	/**
	 * When a pager is set, setTopToVp must also have been called, since its height is read.
	 * Example: a top view 300 px high with the scroll at 100 puts the pager's top at y 200 in this
	 * view's coordinates, the same coordinates the event uses.
	 */
	private boolean touchShouldBeIgnoredView(MotionEvent event) {
		
		boolean inPager = false;
		if (mViewPager != null) {
			Rect rect = new Rect();
			
			rect.top = mTopToVp.getHeight() - getScrollY();
			rect.bottom = rect.top + mViewPager.getHeight();
			rect.left = mViewPager.getLeft();
			rect.right = mViewPager.getRight();
			System.out.println(rect.bottom);
			inPager = rect.contains((int) event.getX(), (int) event.getY());
		}
		return inPager;
	}
	private float xDistance, yDistance, xLast, yLast;
	int oldY;
	int currentY;
}
