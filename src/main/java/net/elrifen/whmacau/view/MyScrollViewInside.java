/*
 * Stacks its children vertically and pages between them. Drags scroll the content with the finger,
 * and on release a VelocityTracker picks the next or previous child for a fast fling, or the
 * nearest child otherwise. A Scroller then animates to that child, and computeScroll advances the
 * animation on each frame. A nonzero height replaces the last child's laid-out height and limits
 * downward drags. Page positions use childViewHeight, the measured height of the last child laid
 * out, so all pages are treated as that height.
 */
package net.elrifen.whmacau.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import net.elrifen.whmacau.util.Tools;

public class MyScrollViewInside extends ViewGroup{
	/**
	 * Zero means no override of the last child's height.
	 */
	private int height=0;
	private Context ctx;
	private Scroller scroller;
	private GestureDetector detector;
	/**
	 * Index of the page last targeted by moveToDest; flings step from it.
	 */
	private int curId=0;
	private boolean isFling=false;
	private int childViewHeight;//子view的高度
	private int childTotalHeight;//所有子view的总高度
	int mTouchSlop;
	private int screenHeight;
	/**
	 * Called with the target page index before the scroll animation starts.
	 */
	interface MyScrollviewListener{
		void moveToDest(int curId);
	}
	public MyScrollviewListener getListener() {
		return listener;
	}

	public void setListener(MyScrollviewListener listener) {
		this.listener = listener;
	}

	private MyScrollviewListener listener;

	public MyScrollViewInside(Context context) {
		super(context);
		this.ctx=context;
		this.scrollable=false;
		init(context);
	}

	int mMinimumVelocity;
	int mMaximumVelocity;
	/**
	 * The fling velocity limits read here bound the release velocity in onTouchEvent.
	 */
	private void init(Context context) {
		scroller = new Scroller(getContext());
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setWillNotDraw(false);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	private boolean scrollable;
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
	/**
	 * requestLayout makes onLayout apply the new height to the last child.
	 */
	public void setHeight(int height){
		this.height=height;
		this.requestLayout();
		this.invalidate();
	}
	public void setHeightAndMove(int height){
		this.height=height;
		this.requestLayout();
		this.invalidate();
	}

	public void setCustomizedScrollView(CustomizedScrollView customizedScrollView) {
		this.csv = customizedScrollView;
	}

	CustomizedScrollView csv;
	@SuppressWarnings("deprecation")
	private void init() {

		scroller = new Scroller(ctx);
		detector=new GestureDetector(ctx, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
									float distanceX, float distanceY) {
				scrollBy(0, (int) distanceY);
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
								   float velocityX, float velocityY) {
				Tools.loglong("velocityX:" + velocityX);
				isFling=true;
				if(velocityY>0 && curId>0){
					moveToDest(curId-1);
				}else if(velocityY<0 && curId<getChildCount()-1){
					moveToDest(curId+1);
				}else{
					moveToDest();
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		int mTotalHeight=0;
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);

			int measuredHeight = childView.getMeasuredHeight();
			int measuredWidth = childView.getMeasuredWidth();
			// Example: a last child measured at 800 with height 1200 is laid out 1200 tall, but
			// the running total still grows by 800.
			if(i==childCount-1 && height!=0){
				/**
				 * 自定义，如果有高度设置，就以设置为准则。
				 */
				childViewHeight=measuredHeight;
				childView.layout(0, mTotalHeight, measuredWidth,
						mTotalHeight + height);
				mTotalHeight += measuredHeight;
			}else{
				childViewHeight=measuredHeight;
				childView.layout(0, mTotalHeight, measuredWidth,
						mTotalHeight + measuredHeight);
				mTotalHeight += measuredHeight;
			}

		}
		childTotalHeight=mTotalHeight;
	}

	private void releaseVelocityTracker(){
		if(mVelocityTracker!=null){
			mVelocityTracker.recycle();
			mVelocityTracker=null;
		}
	}
	VelocityTracker mVelocityTracker;
	private void obtainVelocityTracker(MotionEvent evt){
		if(mVelocityTracker==null){
			mVelocityTracker=VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(evt);
	}

	float mLastMotionY;


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on a down declines the whole gesture, so its later events are not
		// delivered here.
		if(event.getAction()==MotionEvent.ACTION_DOWN && event.getEdgeFlags()!=0)
			return false;
		// Every event is added to the tracker before any filtering, including ones ignored below.
		obtainVelocityTracker(event);

			final int action = event.getAction();
			float y = event.getY();
			// touches near the top are ignored while the view is scrolled near the top, but a
			// release there still snaps to a page
			if(action!=MotionEvent.ACTION_UP && event.getY()<60 && getScrollY()<60){
				return false;
			}
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!scroller.isFinished()) {
						scroller.abortAnimation();// 停止滚动
					}
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// Positive when the finger moves up. Example: from y 500 to 470 gives 30, and
					// the content scrolls down by 30.
					int scrollY = (int)(mLastMotionY - y);
					mLastMotionY = y;
					if (scrollY<0) {
						// Pulling past the top stops once the scroll reaches about -200.
						if(getScrollY()>-200)
							scrollBy(0, scrollY);
					}else if(scrollY>0 && (height==0 || getScrollY()<=height-scrollY)){
						scrollBy(0, scrollY );
					}
					break;
				case MotionEvent.ACTION_UP:
					scrollable=false;
					final VelocityTracker velocityTracker = mVelocityTracker;
					// The velocity is in pixels per second, capped at the maximum. A positive
					// value means the finger moved down, which selects the previous page.
					velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int initialVelocity = (int) velocityTracker.getYVelocity();
					if ((Math.abs(initialVelocity) > mMinimumVelocity)
							&& getChildCount() > 0) {
						if(initialVelocity>0 && curId>0){
							moveToDest(curId-1);
						}else if(initialVelocity<0 && curId<getChildCount()-1){
							moveToDest(curId+1);
						}else{
							moveToDest();
						}
					} else {
						moveToDest();
					}
					releaseVelocityTracker();
					break;
			}

		return true;
	}
	/**
	 * Rounds to the nearest page. Example: childViewHeight 800 and scroll 1300 give (1300 + 400) /
	 * 800 = 2, clamped to the last index. A scroll of -150 gives 0.
	 */
	private void moveToDest() {
		int dest = (getScrollY()+childViewHeight/2)/childViewHeight;
		if(dest>getChildCount()-1)
			dest=getChildCount()-1;
		moveToDest(dest);
	}
	/**
	 * The last page is aligned so its bottom meets this view's bottom. Example: three 800 px
	 * pages, a view 1000 tall, height 0, and dest 2 give 2400 - 1000 = 1400, minus the current
	 * scroll. The duration is half the distance in ms, so 600 px takes 300 ms.
	 */
	public void moveToDest(int dest) {
		curId=dest;
		if(listener!=null){
			listener.moveToDest(dest);
		}
		int distance=0;
		if(dest==getChildCount()-1){
			if(height!=0)
				distance=(dest)*childViewHeight+height-this.getHeight() - getScrollY();
			else
				distance=(dest+1)*childViewHeight-this.getHeight() - getScrollY();
		}
		else{
			distance =dest*childViewHeight-getScrollY();
		}
		scroller.startScroll(0, getScrollY(), 0, distance, Math.abs(distance)/2);
		invalidate();
	}
	/**
	 * Same targeting as moveToDest(int), but the caller gives the duration in ms.
	 */
	public void moveToDest(int dest,int time) {
		curId=dest;
		if(listener!=null){
			listener.moveToDest(dest);
		}
		int distance=0;
		if(dest==getChildCount()-1){
			if(height!=0)
				distance=(dest)*childViewHeight+height-this.getHeight() - getScrollY();
			else
				distance=(dest+1)*childViewHeight-this.getHeight() - getScrollY();
		}
		else{
			distance =dest*childViewHeight-getScrollY();
		}
		scroller.startScroll(0, getScrollY(), 0, distance,time);
		invalidate();
	}
	@Override
	public void computeScroll() {
		// While the animation runs, each frame jumps to the scroller's current y and invalidates
		// again, until computeScrollOffset reports it finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}
	int oldY=0;
	int currentY;
}
